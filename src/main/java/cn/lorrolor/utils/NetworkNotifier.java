/*
 * Passes network connectivity changes to registered listeners. The first add call registers one
 * BroadcastReceiver for CONNECTIVITY_ACTION on the application context. Each broadcast is turned
 * into a single connected or disconnected flag by hasConnected, which is passed to every listener.
 * Listeners are static and shared across the process; remove and clear drop listeners but leave
 * the receiver registered.
 */
package cn.lorrolor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.NLogger.NLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * Description: 负责网络通知
 */
public class NetworkNotifier {

    /**
     * Set only after registration succeeds, so a failed attempt is retried on the next add.
     */
    private static boolean sHasInit;
    /**
     * A plain HashSet. The receiver walks a copy of it, so a listener may add or remove listeners
     * while a broadcast is being delivered.
     */
    private static final Set<OnNetStatusChangeListener>
            mOnNetStatusChangeListeners = new HashSet<>();

    /**
     * Static and registered at most once, so it lives as long as the process; it holds no state
     * and hands all work to onNetStatusChanged.
     */
    private static final BroadcastReceiver mNetStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetStatusChanged(context);
        }
    };

    private NetworkNotifier() {
    }

    /**
     * 网络监听
     */
    private static synchronized void init() {
        // synchronized keeps two concurrent add calls from both registering the receiver.
        if (!sHasInit) {
            try {
                IntentFilter filter = new IntentFilter();
                //网络状态改变监听
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // If appContext is still null this throws; the catch logs it and leaves sHasInit
                // false.
                GlobalUtilFactory.appContext.registerReceiver(mNetStatusReceiver, filter);
                sHasInit = true;
            } catch (Exception e) {
                NLogger.e("网络监听初始化失败");
                sHasInit = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * add network state change listener.
     *
     * @param listener 监听回调
     */
    public static void add(OnNetStatusChangeListener listener) {
        // The listener is added before init, so it is already in the set when the first broadcast
        // arrives; the set ignores duplicates.
        mOnNetStatusChangeListeners.add(listener);
        init();
    }

    /**
     * remove network state change listener.
     *
     * @param listener 监听回调
     */
    public static void remove(OnNetStatusChangeListener listener) {
        mOnNetStatusChangeListeners.remove(listener);
    }

    public static void clear() {
        mOnNetStatusChangeListeners.clear();
    }

    /**
     * 网络是否已连接
     *
     * @return 网络是否已连接
     */
    public static boolean hasConnected() {
        // Uses the global application context; before that is set, this returns true through the
        // null-context default.
        return hasConnected(GlobalUtilFactory.appContext);
    }

    private static void onNetStatusChanged(Context context) {
        // notify the status to every listener
        boolean hasConnect = hasConnected(context);
        // Connectivity is read once per broadcast, so every listener sees the same value.
        for (OnNetStatusChangeListener listener
                : mOnNetStatusChangeListeners.toArray(new OnNetStatusChangeListener[0])) {
            listener.onNetStatusChanged(hasConnect);
        }
    }

    private static boolean hasConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取代表联网状态的NetWorkInfo对象
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null)
                    return networkInfo.isConnected();
                return false;
            }
        }
        // With no context or no ConnectivityManager the answer defaults to connected; only a
        // missing or unconnected active network yields false.
        return true;
    }

    /**
     * 网络状态的监听回调的接口 <br/>
     * <p>
     * Description: 当网络状态改变时，回调是否已连接网络。
     */
    public interface OnNetStatusChangeListener {
        void onNetStatusChanged(boolean hasNet);
    }
}
