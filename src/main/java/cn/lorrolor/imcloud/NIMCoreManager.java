/*
 * Connects the SDK to the IM cloud and relays IM events back to it. A lazily created singleton
 * builds an NIMClientConfig from the site's server table, user identity and machine id, then
 * starts NIMClient with itself as the callback and records success in isInit. Callbacks forward
 * login status, messages, send results and offline events to NAPPLifecycleManager or
 * SDKCoreManager, and update shared GlobalUtil fields. publishMessage retries initialisation
 * whenever isInit is false, and disconnectXNIMCC resets it to false.
 */
package cn.lorrolor.imcloud;

import android.os.Build;
import android.text.TextUtils;

import cn.lorrolor.imcloud.imfsm.NAPPLifecycleManager;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.NIMClient;
import cn.lorrolor.network.imAPI.NIMCallback;
import cn.lorrolor.network.imAPI.config.NIMClientConfig;
import cn.lorrolor.network.message.NIMMessage;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.NLogger.NLogger;
import com.lorrolor.statistics.NStatisticsManager;

import java.util.Map;

/**
 * im云连接入口
 */

public class NIMCoreManager implements NIMCallback {
    private static NIMCoreManager imManager = null;
    /**
     * Becomes true only once NIMClient.init returns. Every early return in initXNIMCC leaves it
     * false, so the next publishMessage tries setup again.
     */
    public boolean isInit = false;


    private NIMCoreManager() {

    }

    /**
     * The inner null test stops two threads that both passed the outer test from each creating an
     * instance.
     */
    public static NIMCoreManager getInstance() {
        if (imManager == null) {
            synchronized (NIMCoreManager.class) {
                if (imManager == null) {
                    imManager = new NIMCoreManager();
                }
            }
        }
        return imManager;
    }

    public void init() {
        initXNIMCC();
    }

    /**
     * 初始化im云
     */
    private void initXNIMCC() {
        try {
            // A missing site id, server table, im_http URL, GlobalUtil or machine id each ends
            // setup silently, with isInit still false.
            if (TextUtils.isEmpty(GlobalUtilFactory.siteId)) {
                return;
            }
            Map<String, String> titleMap = SDKCoreManager.getInstance().getServer("IM连接");
            if (titleMap != null) {
                String http_baseUrl = titleMap.get("im_http");
                if (TextUtils.isEmpty(http_baseUrl)) {
                    return;
                }
                String mqtt_bankUrl;
                // Below API 23 the TCP address is used, otherwise im_server. Either may be absent,
                // and that choice sets the connection type below.
                if (Build.VERSION.SDK_INT < 23) {
                    mqtt_bankUrl = titleMap.get("im_server_tcp");//TCP
                } else {
                    mqtt_bankUrl = titleMap.get("im_server");
                }
                // 设置统计上报地址
                try {
                    // The statistics URL is set on its own; a failure here is printed and does not
                    // stop connection setup.
                    String Terminalsummary = titleMap.get("NTerminalsummary");
                    if (!TextUtils.isEmpty(Terminalsummary)) {
                        NStatisticsManager.getInstance().setUrl(Terminalsummary);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
                if (util == null || TextUtils.isEmpty(util.getMachineId())) {
                    return;
                }
                // Example: machine id "abc" gives the client id "AD_abcV_3_3_0".
                String clientid = "AD_" + util.getMachineId() + "V_3_3_0";
                NIMClientConfig config = new NIMClientConfig();

                config.set_userId(SDKCoreManager.getInstance().getNtid());
                config.set_userName(SDKCoreManager.getInstance().getUserName());
                config.set_appkey(GlobalUtilFactory.platformId);
                config.set_token(SDKCoreManager.getInstance().getToken());

                config.set_portraitUri("");
                config.set_http_serverUrl(http_baseUrl);
                config.set_mqtt_brokerUrl(mqtt_bankUrl);
                config.set_mqtt_clientId(clientid);
                //选择一种工作方式
                if (!TextUtils.isEmpty(mqtt_bankUrl)) {
                    config.setConnectionType(0);
                } else {
                    config.setConnectionType(1);
                }
                //设置版本号
                config.setVersion("V_3_3_0");
                //客户端登录唯一id
                config._device.id = util.getMachineId();
                //客户端类型
                if (GlobalUtilFactory.clientType == 1) {
                    config._device.type = 1;
                } else {
                    config._device.type = 2;
                }
                config.setCa("");
                NIMClient.getInstance().init(config, this);
                // Set only after init returns without throwing.
                isInit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** 退出im云 */
    public void disconnectXNIMCC() {
        // The login flag is cleared first, so it stays false even if disconnecting throws before
        // isInit is reset.
        try {
            // 清除登录标识
            GlobalUtilFactory.appHasLogin = false;
            if (NIMClient.getInstance() != null) {
                NIMClient.getInstance().disconnectAllConnection();
            }
            // the next publish connects again
            isInit = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * im 在线状态
     * @param siteid
     * @param status
     */
    @Override
    public void onLoginStatus(String siteid, int status) {
        //发送给sdk 登录状态
        NAPPLifecycleManager.getInstance().onIMStatus(siteid, status);
    }

    @Override
    public void onMessageArrived(NIMMessage imMessage) {
        // The site id travels with the content, together with the message's connection type, to
        // SDKCoreManager.
        String content = imMessage.getContentString();//消息内容
        String siteid = imMessage.getSiteid();//站点id
        SDKCoreManager.getInstance().receiveMessage(siteid, content, imMessage.getConnectionType());

    }

    @Override
    public void onMessageSendStatus(String msgId, boolean isSuccess, long time) {
        SDKCoreManager.getInstance().onSendMsgStatus(msgId, isSuccess, time);
    }

    /** 被挤下线了 */
    @Override
    public void clientOffline() {
        //被挤下线了,清除登录标识
        GlobalUtilFactory.appHasLogin = false;
        SDKCoreManager.getInstance().clientOffline();

    }

    /**
     * 获取im时间，对服务器时间校准
     * @param time
     */
    @Override
    public void onServerTime(long time) {
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        if (globalUtil != null) {
            // Stores server time minus local time, so adding it to local time gives server time.
            // For example, a server 1000 ms ahead gives +1000. Nothing is stored when there is no
            // GlobalUtil.
            globalUtil.serverTime_correct = time - System.currentTimeMillis();
            NLogger.t("IM时间校正").i("IM来源的时间校正差: " + globalUtil.serverTime_correct);
        }
    }

    /**
     * 是否输入监控开关
     * @param isShow
     */
    @Override
    public void onTypingSwitch(boolean isShow) {
        // Overwrites the shared flag on SDKCoreManager each time the server sends the switch.
        SDKCoreManager.getInstance().typingSwitch = isShow;
    }

    public void publishMessage(NIMMessage message) {
        try {
            // Initialises lazily. If setup returns early, publishing is still attempted, and any
            // exception from either step is only printed.
            if (!isInit) {
                initXNIMCC();
            }
            NIMClient.getInstance().publishMessage(GlobalUtilFactory.siteId, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
