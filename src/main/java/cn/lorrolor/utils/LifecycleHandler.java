/*
 * Tracks the app's activities through the Application activity lifecycle callbacks to decide
 * whether the app is in the foreground and whether the chat screen is showing, and tells
 * registered listeners when either changes. Each start or stop updates static counters and then
 * calls notifyForeBackAlter, which compares the new state with the one saved on the previous pass
 * and also reports a push device status. Resuming or stopping the chat activity toggles
 * sInChatWindow and calls notifyChatWindowAlter. init registers the singleton with the Application
 * and subscribes the IM lifecycle manager's status listener.
 */
package cn.lorrolor.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lorrolor.imcloud.imfsm.NAPPLifecycleManager;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.push.PushManagerFactory;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.NLogger.NLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 作用:监听所有app声明周期改变
 * <p>
 *
 * @see #init(Application)
 * @see #registerListener(OnActivityAlterListener)
 * @see #removeListener(OnActivityAlterListener)
 * @see #isInChatWindow()
 */
public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "app声明周期测试";

    /**
     * 存放所有的监听对象，注意内存泄漏
     */
    private static final Set<OnActivityAlterListener> LISTENERS = new CopyOnWriteArraySet<>();

    /**
     * Eagerly built singleton; init registers this same instance, so all counters and flags below
     * belong to one object.
     */
    private static final LifecycleHandler INSTANCE = new LifecycleHandler();

    // 标志的计数
    private static int resumed;
    /**
     * paused and resumed are counted, but only started and stopped decide the foreground state.
     */
    private static int paused;
    private static int started;
    private static int stopped;
    /**
     * State seen on the previous notifyForeBackAlter pass; it starts false, so the first start
     * with listeners registered reports onAppBackToFore.
     */
    private boolean isLastInForeground;

    /**
     * Static, yet written only by this singleton's callbacks: set when the chat activity resumes
     * and cleared when it stops.
     */
    private static boolean sInChatWindow;

    //app切换到后台的时间
    private long sLastAlteredIntoBackgroundTime;

    /**
     * Activity names whose start and stop still change the counters, but trigger no foreground or
     * background notification and leave the background time untouched.
     */
    private List<String> unCheckList = new ArrayList<>();

    /**
     * 是否为白名单中activity
     */
    private boolean isWhiteList;

    /**
     * 作用: 注册activity声明周期回调，并注册SDK前后台状态监听。
     */
    public static LifecycleHandler getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (application == null) {
            throw new NullPointerException("application is null");
        }
        // Activities that started before this registration are not counted, so a later stop of one
        // raises stopped without a matching start.
        application.registerActivityLifecycleCallbacks(INSTANCE);
        //注册SDK声明周期状态（前后台状态）
        registerListener(NAPPLifecycleManager.getInstance().appStatusListener);
    }

    public interface OnActivityAlterListener {
        void onAppBackToFore();

        void onAppForeToBack();

        void onEnterChatWindow();

        void onLeaveChatWindow();
    }

    /**
     * 用来判断是否处于聊窗界面
     * 聊窗的名字
     */
    private String chatWindowName = "cn.lorrolor.newchatwindow.ChatActivity";

    /**
     * 注册
     * 作用:注册App声明周期状态
     *
     * @param listener 回调
     * @see #init(Application)
     * @see #registerListener(OnActivityAlterListener)
     * @see #removeListener(OnActivityAlterListener)
     * @see #isInChatWindow()
     */
    public void registerListener(OnActivityAlterListener listener) {
        // The copy-on-write set ignores duplicates, and since notifications walk a snapshot, a
        // listener may remove itself during a callback; a null entry is skipped when notifying.
        LISTENERS.add(listener);
    }

    /**
     * 作用:移除回调
     *
     * @param listener 回调
     * @see #init(Application)
     * @see #registerListener(OnActivityAlterListener)
     * @see #removeListener(OnActivityAlterListener)
     * @see #isInChatWindow()
     */
    public void removeListener(OnActivityAlterListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * 作用:是否处于聊窗
     *
     * @see #init(Application)
     * @see #registerListener(OnActivityAlterListener)
     * @see #removeListener(OnActivityAlterListener)
     * @see #isInChatWindow()
     */
    public boolean isInChatWindow() {
        return sInChatWindow;
    }

    /**
     * 获取app 最后一次切换到后台的时间
     */
    public long getLastAlteredIntoBackgroundTime() {
        return sLastAlteredIntoBackgroundTime;
    }

    /**
     * Private so only INSTANCE exists; it also resets the static counters.
     */
    private LifecycleHandler() {
        resumed = 0;
        paused = 0;
        started = 0;
        stopped = 0;
        //添加无需检查的activity
        unCheckList.add("cn.lorrolor.album.ShowAlbumActivity");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Keyed by local class name, so instances of one activity class share one map entry.
        NAPPLifecycleManager.getInstance().mActiivtyMap.put(activity.getLocalClassName(), activity);
        // isWhiteList is set here for the created activity, and start and stop set it again for
        // the activity they receive.
        isWhiteList = false;
        if (unCheckList.size() == 0) {
            return;
        }
        for (String name : unCheckList) {
            if (name.equals(activity.getLocalClassName())) {
                isWhiteList = true;
                break;
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counted even for whitelisted activities, so isApplicationInForeground stays accurate and
        // only the notification is suppressed.
        started++;
        isWhiteList = unCheckList.contains(activity.getLocalClassName());
        if (!isWhiteList) {
            notifyForeBackAlter();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // chatWindowName is compared against getLocalClassName(), the same key form used for the
        // activity map.
        if (activity.getLocalClassName().equals(chatWindowName)) {
            sInChatWindow = true;
            NLogger.t("聊窗监听").d(" 进入聊窗");
            notifyChatWindowAlter();
        }
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopped++;
        // Recomputed from the stopping activity rather than reused from onActivityStarted, because
        // another activity's start may have changed it in between.
        isWhiteList = unCheckList.contains(activity.getLocalClassName());
        if (activity.getLocalClassName().equals(chatWindowName)) {
            if (!isWhiteList) {
                sInChatWindow = false;
                NLogger.t("聊窗监听").d(" 退出聊窗");
                notifyChatWindowAlter();
            }
        }
        if (!isWhiteList) {
            // Recorded before notifying, so listeners handling onAppForeToBack can already read
            // the new time through getLastAlteredIntoBackgroundTime.
            sLastAlteredIntoBackgroundTime = System.currentTimeMillis();
            notifyForeBackAlter();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        NAPPLifecycleManager.getInstance().mActiivtyMap.remove(activity.getLocalClassName());
    }

    /**
     * 作用:判断应用处于前台还是后台,true *前台 ,false *后台.
     *
     * @see #init(Application)
     * @see #registerListener(OnActivityAlterListener)
     * @see #removeListener(OnActivityAlterListener)
     * @see #isInChatWindow()
     */
    public boolean isApplicationInForeground() {
        // Example: A starts (1,0) and launches B; B starts (2,0), then A stops (2,1), still
        // foreground; pressing home stops B (2,2) and the app counts as background.
        return started > stopped;
    }

    public void notifyForeBackAlter() {
        if (LISTENERS.size() > 0) {
            // Snapshot of the previous state. With no listener registered this block is skipped
            // and isLastInForeground keeps its old value, so the next pass with listeners compares
            // against that.
            boolean wasInForeground = isLastInForeground;
            for (OnActivityAlterListener listener : LISTENERS) {
                if (listener != null) {
                    if (isApplicationInForeground()) {
                        if (!wasInForeground) {
                            listener.onAppBackToFore();
                        }
                        // Set inside the loop; every listener compares against the state saved
                        // before the pass, so all of them see the change.
                        isLastInForeground = true;
                    } else {
                        if (wasInForeground) {
                            // This unbraced if guards the clientType check below; since
                            // isLastInForeground is cleared after the first listener,
                            // leaveConversation runs at most once per pass, and only with a
                            // non-empty converId and clientType 2.
                            if(isLastInForeground && GlobalUtilFactory.getGlobalUtil() != null && !TextUtils.isEmpty(GlobalUtilFactory.getGlobalUtil().converId))
                            if (GlobalUtilFactory.clientType == 2) {
                                SDKCoreManager.getInstance().leaveConversation(GlobalUtilFactory.getGlobalUtil().converId);
                            }
                            listener.onAppForeToBack();
                        }
                        isLastInForeground = false;
                    }

                }
            }
        }
        // Runs whether or not listeners exist: background reports status 1, while foreground
        // reports 0 only when the IM layer says it is available.
        if (!isApplicationInForeground()) {
            //推送信息
            updatePushStatus(1);
        } else {
            //重新上线
            if (NAPPLifecycleManager.getInstance().isImAvaliable()) {
                updatePushStatus(0);
            }
        }
    }

    /**
     * -1 matches no status passed here, so the first updatePushStatus call always goes through.
     */
    private int lastStatus = -1;

    public void updatePushStatus(int status) {
        // Repeated statuses are dropped; lastStatus is saved even when no push manager exists and
        // only PUSH_CHANNEL is set.
        if (lastStatus == status) {
            return;
        }
        lastStatus = status;
        if (PushManagerFactory.getInstance() != null) {
            PushManagerFactory.getInstance().reportDeviceStatus(status, 1000L);
        } else {
            GlobalUtilFactory.PUSH_CHANNEL = 1;
        }
    }

    private void notifyChatWindowAlter() {
        if (LISTENERS.size() > 0) {
            for (OnActivityAlterListener listener : LISTENERS) {
                if (listener != null) {
                    // The flag is read on each iteration, and each listener gets the call that
                    // matches it.
                    if (isInChatWindow()) {
                        listener.onEnterChatWindow();
                    } else {
                        listener.onLeaveChatWindow();
                    }
                }
            }
        }
    }
}
