/*
 * Keeps one NIMLogicManager per siteid (the app key) and sends init, publish and disconnect calls
 * to it. init decides whether to reuse the site's manager, leave it alone while a recent attempt
 * may still be running, or disconnect it and build a new one. connectionGetuserMap remembers which
 * user id each manager was built for, keyed by the manager's hashCode as a string. When a manager
 * is reused, the callback gets login status 10 and no new connect is made.
 */
package cn.lorrolor.network.imAPI;

import android.text.TextUtils;

import cn.lorrolor.network.NIMLogicManager;
import cn.lorrolor.network.imAPI.config.NIMClientConfig;
import cn.lorrolor.network.message.NIMMessage;

import com.lorrolor.nttools.NLogger.NLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对外部的接口
 */

public class Inner2outerImp implements Inner2outer {
    /**
     * Set by init; publishMessage and connect report through it.
     */
    private NIMCallback nimCallback;

    // 当前业务逻辑中用到的是appKey是站点的siteid，且唯一。
    private String siteid;
    // key为siteid
    private Map<String, NIMLogicManager> siteid2ConnectionMap = new ConcurrentHashMap<>();
    private Map<String, String> connectionGetuserMap = new ConcurrentHashMap<>();

    public Inner2outerImp() {
        // A manager created less than 10 s ago for the same user is not torn down if it is not yet
        // enabled.
        reConnectInterval = 10 * 1000;
    }

    private final int reConnectInterval;
    private long lastConnectTime;
    private boolean isConnecting;


    @Override
    public void init(NIMClientConfig clientConfig, NIMCallback nimCallback) {

        if (clientConfig == null || nimCallback == null) {
            NLogger.t("IMCC-连接").e("参数为空!!!");
            return;
        }
        this.nimCallback = nimCallback;
        siteid = clientConfig.get_appkey();

        if (TextUtils.isEmpty(siteid)) {
            NLogger.t("IMCC-连接").e("siteid参数为空!!!");
            if (nimCallback != null) {
                nimCallback.clientOffline();
            }
            return;
        }

        NLogger.t("IMCC-连接").i("传入配置: " + clientConfig.toString());

        // userId must not be null when a manager already exists, because equals is called on it
        // below.
        NIMLogicManager nimLogicManager = siteid2ConnectionMap.get(siteid);
        String userId = clientConfig.get_userId();
        isConnecting = false;

        long currentTimeMillis = System.currentTimeMillis();
        if (nimLogicManager != null) {
            String hashCodeMaper = connectionGetuserMap.get(String.valueOf(nimLogicManager.hashCode()));
            // Example: user u1 is created at t=0. Another init for u1 at t=4 s, while
            // enableConnection is false, returns and does nothing. The same call at t=12 s
            // disconnects that manager and builds a new one.
            if ((currentTimeMillis - lastConnectTime) < reConnectInterval) {
                if (userId.equals(hashCodeMaper)) {
                    isConnecting = true;
                }
            }

            // A different user on the same site always falls through to clearConnection and a new
            // manager.
            if (userId.equals(hashCodeMaper)) {
                if (nimLogicManager.enableConnection) {
                    connect(siteid, true);
                    return;
                } else {
                    if (isConnecting)
                        return;
                }
            }
            clearConnection(siteid, nimLogicManager);
        }
        // These are set before createConnection, so the next init measures its 10 s window from
        // this moment.
        isConnecting = true;
        lastConnectTime = currentTimeMillis;
        createConnection(clientConfig, nimCallback, siteid);
        connect(siteid, false);
    }

    /**
     * 创建连接
     */
    private void createConnection(NIMClientConfig clientConfig, NIMCallback nimCallback, String siteid) {

        NLogger.t("IMCC-连接").i("创建新连接，userid：%s", siteid);
        NIMLogicManager nimLogicManager = new NIMLogicManager();
        nimLogicManager.initManager(clientConfig, nimCallback);
        siteid2ConnectionMap.put(siteid, nimLogicManager);
        connectionGetuserMap.put(String.valueOf(nimLogicManager.hashCode()), clientConfig.get_userId());
    }

    /**
     * 清除连接
     */
    private void clearConnection(String siteid, NIMLogicManager nimLogicManager) {
        // The manager is disconnected before its map entry is removed; its connectionGetuserMap
        // entry stays.
        nimLogicManager.disconnectAll(-1);
        siteid2ConnectionMap.remove(siteid);
    }

    /**
     * 连接；复用已有连接时直接回调登录状态
     */
    private void connect(String siteid, boolean isReuse) {
        if (isReuse) {
            nimCallback.onLoginStatus(siteid, 10);
        } else {
            try {
                // A missing manager throws here, and the error is only printed with no callback.
                siteid2ConnectionMap.get(siteid).connectNIM();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void publishMessage(String sid, NIMMessage nimMessage) {
        NLogger.t("IMCC-消息").i("用户调用 发送消息 : " + nimMessage.toString());
        try {
            // This uses the siteid field rather than the sid parameter. A missing manager gives an
            // exception, and the message is reported as not sent.
            siteid2ConnectionMap.get(siteid).sendMessage(nimMessage);
        } catch (Exception e) {
            e.printStackTrace();
            if (nimCallback != null) {
                // The message is reported as failed with its message id and 0 as the last
                // argument.
                nimCallback.onMessageSendStatus(nimMessage.getMessageid(), false, 0);
            }
        }
    }

    @Override
    public void disconnectAllConnection() {
        NLogger.t("IMCC-连接").e("用户主动  断开连接!!!!!!");
        // Every manager is disconnected with argument 0, then the site map is emptied, while
        // connectionGetuserMap is left as it is.
        for ( Map.Entry<String, NIMLogicManager> entry : siteid2ConnectionMap.entrySet() ) {
            entry.getValue().disconnectAll(0);
        }
        siteid2ConnectionMap.clear();
    }
}
