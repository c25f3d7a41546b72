/*
 * Collects raw signals (activity lifecycle callbacks, network recovery and IM connection status)
 * and turns them into numbered events for NAPPEventHandler. receiveNewEvent hands every event to a
 * one-thread executor, so handleEvent calls run one at a time, in the order received, off the
 * caller's thread. onIMStatus also keeps the IM availability flag, updates push status and passes
 * the status on to registered listeners. A map of activities can be closed in bulk.
 */
package cn.lorrolor.imcloud.imfsm;

import android.app.Activity;

import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.manager.io.OnImStatusChangeListener;
import cn.lorrolor.utils.LifecycleHandler;
import cn.lorrolor.utils.NetworkNotifier;

import com.lorrolor.nttools.NLogger.NLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * APP生命周期帮助类
 */

public class NAPPLifecycleManager implements NIMEvent {
    private static final String TAG = "APP生命周期";
    private static NAPPLifecycleManager instance = new NAPPLifecycleManager();
    private boolean sIsImAvaliable;
    private NAPPLifecycleManager() {
    }

    public static NAPPLifecycleManager getInstance() {
        if(instance == null){
            instance = new NAPPLifecycleManager();
        }
        return instance;
    }

    public  final LifecycleHandler.OnActivityAlterListener
            appStatusListener = new LifecycleHandler.OnActivityAlterListener(){

        @Override
        public void onAppForeToBack() {
            receiveNewEvent(6);
        }

        @Override
        public void onAppBackToFore() {
            receiveNewEvent(5);
        }

        @Override
        public void onEnterChatWindow() {
            receiveNewEvent(3);
        }

        @Override
        public void onLeaveChatWindow() {
            // Statistics messages are cleared on the caller's thread before the leave event is
            // queued.
            SDKCoreManager.getInstance().clearStatisticsMsgList();
            receiveNewEvent(4);
        }
    };
    public final NetworkNotifier.OnNetStatusChangeListener
            netWorkListener = new NetworkNotifier.OnNetStatusChangeListener(){
        @Override
        public void onNetStatusChanged(boolean add) {
            // Only a network gain raises event 11; a loss is ignored.
            if (add){
                receiveNewEvent(11);

            }
        }
    };

    /**
     * Copy-on-write set: listeners may register or unregister while notifyImStatus iterates, and a
     * duplicate registration is stored once.
     */
    private final Set<OnImStatusChangeListener> imStatusListener = new CopyOnWriteArraySet<>();
    public void onIMStatus(String siteid, int status){
        NLogger.t(TAG)
                .i("IM连接状态--NIMLifecycleManager: siteid =  " + siteid + "  status = " + status);
        // Only status 10 counts as connected; any other value marks IM unavailable, queues event 8
        // and sets push status 1. The flag is set before notifyImStatus runs, so listeners receive
        // the new value.
        if(status == 10){
            //IM连接
            sIsImAvaliable = true;
            NAPPTaskData.updateChatStatus(false);
            receiveNewEvent(7);
            // Push status 0 is set only for a connection made while in the foreground; a
            // background connection leaves it unchanged.
            if(LifecycleHandler.getInstance().isApplicationInForeground()){
                //前台
                LifecycleHandler.getInstance().updatePushStatus(0);
            }

        }else {
            //IM断开
            sIsImAvaliable = false;
            receiveNewEvent(8);
            LifecycleHandler.getInstance().updatePushStatus(1);
        }
        notifyImStatus(status);
    }


    public void registerListener(OnImStatusChangeListener l){
        if(l != null){
            imStatusListener.add(l);
        }

    }
    public void unregisterListener(OnImStatusChangeListener l){
        if(l != null){
            imStatusListener.remove(l);
        }
    }
    public boolean isImAvaliable(){
        return sIsImAvaliable;
    }

    /**
     * 事件处理线程
     */
    private ExecutorService mES = Executors.newFixedThreadPool(1);

    public void receiveNewEvent(final int event){
        NLogger.t(TAG)
                .i("接收业务事件: " +  NIMEvent.Helper.name(event));
        mES.execute(new Runnable() {
            @Override
            public void run() {
                NAPPEventHandler.getInstance().handleEvent(event);
            }
        });

    }
    private void notifyImStatus(int status){
        for (OnImStatusChangeListener imStatusChangeListener : imStatusListener) {
            if (imStatusChangeListener != null){
                imStatusChangeListener.onImStatus(sIsImAvaliable, status);
            }
        }
    }
    public Map<String, Activity> mActiivtyMap = new HashMap<>();
    //关闭之前创建的Activity
    public void closeAllActivity() {
        if (mActiivtyMap.size() != 0) {
            for (Activity liveActivity : mActiivtyMap.values()) {
                // Every non-null activity is finished except one whose local class name equals the
                // login activity string; entries stay in the map.
                if (liveActivity != null && !liveActivity.getLocalClassName().equals("cn.lorrolor.customerservice.activity.LoginActivityLorrolor")) {
                    liveActivity.finish();
                }
            }
        }
    }
}
