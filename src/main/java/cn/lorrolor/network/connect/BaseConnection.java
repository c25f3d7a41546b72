/*
 * Runs one IM session over an MQTT long connection, an HTTP short connection, or both, picked by
 * config.getConnectionType(): 0 tries long first and falls back to short, 1 uses short only, and 2
 * uses long only. connectIM starts an attempt. The handshake callbacks from IMMqttConnection and
 * IMHttpConnection funnel into onConnectResult, which sets the two success flags, starts
 * keepalive, configures reConnectTask, and retries or falls back on failure. Send paths publish
 * over MQTT while mqttConnectionSuccess holds and otherwise go through HTTP. Several steps block
 * the calling thread: longConnection sleeps 5 s and each failure in onConnectResult sleeps 3 s.
 */
package cn.lorrolor.network.connect;

import android.text.TextUtils;

import cn.lorrolor.network.connect.http.IMHttpConnection;
import cn.lorrolor.network.connect.http.IMShortConnectionListener;
import cn.lorrolor.network.connect.mqtt.IMLongConnectionListener;
import cn.lorrolor.network.connect.mqtt.IMMqttConnection;
import cn.lorrolor.network.imAPI.config.NIMClientConfig;
import cn.lorrolor.network.message.IMMessageRouter;
import cn.lorrolor.network.message.NIMMessage;
import cn.lorrolor.network.message.protocal.NetWorkMessageProbuf;
import cn.lorrolor.network.scheduleTask.KeepaliveTask;
import cn.lorrolor.network.scheduleTask.ReConnectTask;
import cn.lorrolor.network.utils.NConnectionCallback;

import com.lorrolor.nttools.MD5Util;
import com.lorrolor.nttools.NLogger.NLogger;
import com.lorrolor.statistics.NStatisticsBean;
import com.lorrolor.statistics.NStatisticsManager;

import org.json.JSONObject;

/**
 * Acts as the listener for both link objects, the message router and the scheduled tasks, since
 * the constructor passes them this.
 */
public class BaseConnection implements IMShortConnectionListener, IMLongConnectionListener {
    //是否已经连接mqtt
    public boolean mqttConnectionSuccess;
    //是否已经http 连接成功
    public boolean httpConnectSuccess;
    //是否是用户主动断开
    private boolean isUserDisconnect;
    //是否正在连接
    private boolean isConnecting;
    //是否正在长连接
    private boolean isLongConnecting;
    //是否正在短连接
    private boolean isShortConnecting;
    //当前状态, 0:未连接 / 11：连接失败 / 20：已连接
    private int currentStatus;
    //组件配置
    private NIMClientConfig config;
    //消息路由
    private IMMessageRouter imMessageRouter;
    //上一次的MQTT状态
    private int lastMqttStatus;
    //会话id
    public String sessionId;

    /**
     * Set by connectIM and read in onConnectResult to log how long the whole connect took.
     */
    private long connIMStart;

    /**
     * Counts failed long-connection attempts. It is reset on long success and whenever the long
     * path gives up and falls back.
     */
    private int longConnectTimes;
    /**
     * Counts consecutive short-connection failures. After the 100th failure the counter resets and
     * the connection is marked failed with status 11.
     */
    private int shortConnectTimes;
    private IMHttpConnection httpConnection;
    /**
     * Replaced with a fresh instance by reTryLongConnection and reConnect, so other code should
     * not keep a reference to it.
     */
    private IMMqttConnection mqttConnection;
    private ReConnectTask reConnectTask;
    private KeepaliveTask keepaliveTask;

    /**
     * False only in connection type 2. It gates shortConnection, sendMessageByShortConnection and
     * onNeedRelogin, so all HTTP traffic stops in that mode.
     */
    private boolean shortC2IM = true;

    /****************************状态监听器********************************/
    public IMConnectionListener imConnectionListener;

    public BaseConnection(NIMClientConfig config, IMConnectionListener imConnectionListener) {
        this.imConnectionListener = imConnectionListener;
        this.config = config;
        mqttConnectionSuccess = false;
        httpConnectSuccess = false;
        isConnecting = false;
        currentStatus = 0;
        // The same device id, user id and version always give the same sessionId, and that id is
        // handed to every MQTT connection built later.
        sessionId = "android" + MD5Util.encode(config.get_device().id + config.get_userId()) + config.getVersion();
        //初始化消息路由器
        imMessageRouter = new IMMessageRouter(config, this);
        httpConnection = new IMHttpConnection(config, this);
        mqttConnection = new IMMqttConnection(config, sessionId, this);
        reConnectTask = new ReConnectTask(this);
        keepaliveTask = new KeepaliveTask(this);
    }

    ////////////////////////////////////////////////////////////IM连接部分////////////////////////////////////////////////////////////////////

    /**
     * 连接IM
     */
    public void connectIM() {
        // isConnecting is cleared only inside onConnectResult, so repeated calls are ignored until
        // some result has been reported.
        if (isConnecting) {
            return;
        }
        connIMStart = System.currentTimeMillis();
        //重置是否用户主动断开标志位
        isUserDisconnect = false;
        // The router keeps its own copy of the user-disconnect flag, so both copies have to be
        // reset together.
        imMessageRouter.setIsUserDisconnect(false);
        isConnecting = true;
        //是否需要连接长连接
        if (config.getConnectionType() == 0) {
            // In type 0 the fallback to the short connection happens in the failure branch of
            // onConnectResult, not here.
            longConnection(false);
        } else if (config.getConnectionType() == 1) {
            shortConnection();
        } else if (config.getConnectionType() == 2) {
            //只使用长连接，不使用短连接
            shortC2IM = false;
            // shortC2IM is cleared before the attempt starts, so that a failure here skips the
            // short fallback.
            longConnection(false);
        }
    }

    /**
     * isReconnect is passed through to onConnectResult. When it is true, a long failure skips the
     * retry check and falls back straight away.
     */
    private void longConnection(boolean isReconnect) {
        if (isUserDisconnect) {
            return;
        }
        //如果正在长连接中则返回
        if (isLongConnecting) {
            return;
        }
        // Both callbacks clear this flag, and so does the 5-second timeout below.
        isLongConnecting = true;
        if (mqttConnection != null) {
            try {
                NLogger.t("IMCC-连接").i("长连接开始..." + isReconnect);
                // Success reports connectType 0 at position 0 and failure reports position 1. The
                // position value only ends up in the log.
                mqttConnection.longHandshakeConnection(new NConnectionCallback() {
                    @Override
                    public void onSuccessed(JSONObject jsonObject) {
                        NLogger.t("IMCC-连接").i("长连接连接成功...");
                        mqttConnectionSuccess = true;
                        isLongConnecting = false;
                        onConnectResult(true, 0, isReconnect, jsonObject, 0);
                        NStatisticsManager.getInstance().upDateStatisticsInfo(new NStatisticsBean(), 24);
                    }

                    @Override
                    public void onFailed() {
                        NLogger.t("IMCC-连接-长").e("长连接连接失败...");
                        isLongConnecting = false;
                        onConnectResult(false, 0, isReconnect, null, 1);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Blocks the calling thread for 5 s whatever the callback does. If no link is up
            // afterwards and currentStatus is still 0, a failure is reported from position 2.
            Thread.sleep(5000);
            isLongConnecting = false;
            if (!mqttConnectionSuccess && currentStatus == 0 && !httpConnectSuccess) {
                //5秒之后仍没有任何响应，则判定为本次连接失败
                NLogger.t("IMCC-连接").i("长连接 8s 无响应... 判定为本次连接失败");
                onConnectResult(false, 0, false, null, 2);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 短连接
     */
    private void shortConnection() {
        if (isShortConnecting) return;
        if ((httpConnection == null) || (!shortC2IM)) return;
        // Nothing is done if either link is already up.
        if (!mqttConnectionSuccess && !httpConnectSuccess) {
            isShortConnecting = true;
            NLogger.t("IMCC-连接").i("短连接开始...");
            // Message type 0 with no message builds the login payload that is sent as the short
            // handshake.
            JSONObject loginMessage = imMessageRouter.creater.messageToJson(0, null);
            // A return code of 2 counts as success. The success state itself is expected through
            // onShortConnectSuccessed. Any other code is reported as a short-connection failure
            // (type 1, position 3), which retries.
            int code = httpConnection.shortConnectIM(loginMessage);
            // Cleared before onConnectResult runs, because its retry branch calls shortConnection
            // again, and that call would return at once if the flag were still set.
            isShortConnecting = false;
            if (code == 2) {
                NLogger.t("IMCC-连接-短").i("短连接 连接成功...");
            } else {
                onConnectResult(false, 1, false, null, 3);
            }
        }
    }

    /**
     * connectType 0 means long and 1 means short. The method is synchronized, so a second result
     * waits through any 3 s sleep in progress, and the short retry path re-enters it recursively
     * on the same thread.
     */
    private synchronized void onConnectResult(boolean result, int connectType, boolean isReconnect, JSONObject jsonObject, int position) {
        NLogger.t("IMCC-连接").i("isUserDisconnect: " + isUserDisconnect);
        // Results that arrive after the user disconnects are dropped, and isConnecting is cleared.
        if (isUserDisconnect) {
            isConnecting = false;
            return;
        }
        long connEndTime = System.currentTimeMillis();
        try {
            NLogger.t("请求时间").i("IM 连接总耗时: " + (connEndTime - connIMStart));
            NLogger.t("IMCC-连接").i("IM连接结果：%s; 连接类型：%s ; 连接位置：%d", result, connectType, position);
            // jsonObject is null on every failure call. The resulting exception is caught here so
            // that logging cannot stop the state handling below.
            NLogger.t("IMCC-连接").i("IM握手消息：%s;", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result) {
            // A long success clears the HTTP flag, so at most one of the two success flags is true
            // after this branch.
            if (connectType == 0) {
                mqttConnectionSuccess = true;
                httpConnectSuccess = false;
                longConnectTimes = 0;
                mqttConnection.setLongConnectionStatus(true);
                reConnectTask.updateReConnectStatus(false);
            } else if (1 == connectType) {
                //短连接
                mqttConnectionSuccess = false;
                httpConnectSuccess = true;
                // The reconnect task is set to true on short success only in type 0. In type 1 it
                // is left untouched.
                if (config.getConnectionType() == 0) {
                    reConnectTask.updateReConnectStatus(true);
                }
            }
            // Keepalive, status 20 and the onIMStatus notification depend on the handshake
            // payload. A success with null JSON sets only the flags above.
            if (jsonObject != null) {
                // optLong returns 0 when the key is absent, so the listener can receive a server
                // time of 0.
                long serverTime = jsonObject.optLong("serverTime");
                imConnectionListener.onServerTime(serverTime);
                if (jsonObject.has("messageSwitch")) {
                    try {
                        //是否关闭正在输入开关 , 默认是开启
                        boolean isTypingSwitchOpen = true;
                        String messageSwitch = jsonObject.optString("messageSwitch");
                        // messageSwitch holds a JSON document inside a string and is parsed a
                        // second time. A parse error is caught and the rest of the setup still
                        // runs.
                        JSONObject switchObj = new JSONObject(messageSwitch);
                        if (switchObj.has("orderSwitch")) {
                            //是否开启下单
                            boolean orderSwitch = "on".equals(switchObj.optString("orderSwitch"));
                        }
                        if (switchObj.has("typingSwitch")) {
                            //是否开启正在输入的
                            isTypingSwitchOpen = "on".equals(switchObj.optString("typingSwitch"));
                            imConnectionListener.onTypingSwitch(isTypingSwitchOpen);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                long versionId = jsonObject.optLong("versionid", 0);
                imMessageRouter.setIMConnectSuccessed(versionId);
                keepaliveTask.startKeepalive();
                currentStatus = 20;
                imConnectionListener.onIMStatus(mqttConnectionSuccess || httpConnectSuccess);
                if (jsonObject.has("messagestat") && jsonObject.has("freq")) {
                    boolean isStatisticEnable = jsonObject.optInt("messagestat") == 1;
                    // freq arrives in seconds and is converted to milliseconds; for example, 30
                    // becomes 30000.
                    int statFreq = jsonObject.optInt("freq") * 1000;
                    NStatisticsManager.getInstance().setStatisticEnable(isStatisticEnable, statFreq, serverTime);
                }
                if (connectType == 0) {
                    NStatisticsManager.getInstance().upDateStatisticsInfo(new NStatisticsBean(), 13);
                } else {
                    NStatisticsManager.getInstance().upDateStatisticsInfo(new NStatisticsBean(), 14);
                    NStatisticsManager.getInstance().upDateStatisticsInfo(new NStatisticsBean(), 25);
                }
            }
        } else {
            //连接失败
            if (connectType == 0) {
                // Tears down the failed MQTT link and waits 3 s before deciding between a retry
                // and the fallback.
                disConnectLongConnection();

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                longConnectTimes += 1;

                // A failure from a reconnect attempt (isReconnect true) never takes the retry
                // branch.
                if ((longConnectTimes < 1) && !isReconnect) {
                    NLogger.t("IM-连接").i("长连接重试");
                    reConnect();
                } else {
                    longConnectTimes = 0;
                    //不再重试长连接, 改用短连接
                    if (shortC2IM) {
                        // In types 0 and 1 the fallback runs synchronously inside this
                        // synchronized method, and its own failures recurse back into this method.
                        shortConnection();
                    } else {
                        // In type 2 there is no fallback, and the listener is told the combined
                        // state of the flags.
                        imConnectionListener.onIMStatus(mqttConnectionSuccess || httpConnectSuccess);
                    }
                }
            } else if (1 == connectType) {//短连接
                //短连接失败, 延时后重试
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                shortConnectTimes += 1;
                // Each retry costs a 3 s sleep plus the request, so 100 failures block the thread
                // for at least 300 s before status 11 is reached.
                if (shortConnectTimes < 100) {
                    shortConnection();
                } else {
                    shortConnectTimes = 0;
                    mqttConnectionSuccess = false;
                    httpConnectSuccess = false;
                    currentStatus = 11;
                    imConnectionListener.onIMStatus(mqttConnectionSuccess || httpConnectSuccess);
                }
            }
        }
        // Runs on every path and lets connectIM start again.
        isConnecting = false;
    }

    // 释放长连接资源
    private void disConnectLongConnection() {
        mqttConnectionSuccess = false;
        // Sets the MQTT object's state field directly after disconnecting it, without going
        // through a callback.
        mqttConnection.initiativeDisconnect();
        mqttConnection.currentConnectState = 3;
    }

    /**
     * Reached when MQTT reports state 2. The HTTP link takes over unless it is already up.
     */
    private void longConnectionException() {
        mqttConnection.setLongConnectionStatus(false);
        disConnectLongConnection();
        if (!httpConnectSuccess) {
            //启动短连接
            NLogger.t("IMCC-连接").e("长连接有问题,使用短连接");
            shortConnection();
        }
    }

    /**
     * Discards the current MQTT object and builds a new one with the same sessionId. Because it
     * ends in longConnection, the caller blocks for 5 s. With a null config the reconnect task's
     * status is set to false instead.
     */
    public void reTryLongConnection(boolean isReConnect) {
        disConnectLongConnection();
        if (config != null) {
            NLogger.t("IMCC-恢复").i("恢复长连接执行中...11111");
            mqttConnection.initiativeDisconnect();
            mqttConnection.clearSoure();
            mqttConnection = null;
            mqttConnection = new IMMqttConnection(config, sessionId, this);
            longConnection(isReConnect);
        } else {
            NLogger.t("IMCC-恢复").i("恢复长连接执行中...参数为空");
            reConnectTask.updateReConnectStatus(false);
        }
    }

    /**
     * 重新创建长连接并连接
     */
    private void reConnect() {

        // Same rebuild as reTryLongConnection, except that it always passes isReconnect as false
        // and does nothing when mqttConnection is null.
        if (config == null) {
            return;
        }

        if (mqttConnection == null) {
            return;
        }

        mqttConnection.initiativeDisconnect();
        mqttConnection.clearSoure();
        mqttConnection = null;
        mqttConnection = new IMMqttConnection(config, sessionId, this);
        longConnection(false);
    }

    ////////////////////////////////////////////////////////////发送消息部分//////////////////////////////////////////////////////////////////////

    private void sendMessageByShortConnection(int type, NIMMessage nimMessage) {
        if (!shortC2IM) {
            return;
        }
        // Clearing the long flag here routes later sends through HTTP until a long handshake
        // succeeds again.
        if (mqttConnectionSuccess) {
            mqttConnectionSuccess = false;
        }
        if (httpConnection != null) {
            JSONObject messageBody = imMessageRouter.creater.messageToJson(type, nimMessage);
            // A keepalive has no message, so its id is built from the current time plus a fixed
            // suffix.
            String messageId = nimMessage == null? System.currentTimeMillis() + "android_keepalive": nimMessage.getMessageid();
            httpConnection.sendMessage(type, messageId, messageBody);
        }
        // In type 0, each HTTP send also passes true to
        // reConnectTask.checkLongConnectionAvailable.
        if (config.getConnectionType() == 0) {
            reConnectTask.checkLongConnectionAvailable(true);
        }
    }

    private void sendKeepLiveByShortConnection() {
        sendMessageByShortConnection(1, null);
    }

    /**
     * 短连接消息返回部分注册 发送消息的回调
     *
     */

    @Override
    public void onShortConnectionException() {

    }

    @Override
    public void onShortConnectSuccessed(JSONObject result) {
        // Position 4 marks a short handshake that succeeded through the HTTP callback.
        onConnectResult(true, 1, false, result, 4);
    }

    @Override
    public void onSendMessageSuccessed(NIMMessage message) {
        if (keepaliveTask != null) {
            // Any successful send counts as activity for the keepalive timer. The pull-message
            // interval counter is also reset.
            keepaliveTask.setLastExcuteTime(System.currentTimeMillis());
        }
        imMessageRouter.receiveMessage(message);
        imMessageRouter.pullMessageTask.setIntervalCount(0);
    }

    @Override
    public void onNeedRelogin(int type, String messageId, JSONObject messageBody) {
        if (!shortC2IM) {
            return;
        }
        // Clears both links and the router state, then logs in again over HTTP on this thread.
        mqttConnectionSuccess = false;
        httpConnectSuccess = false;
        currentStatus = 20;
        imMessageRouter.destory();
        if (keepaliveTask != null) {
            keepaliveTask.stopKeepalive();
        }
        if (reConnectTask != null) {
            reConnectTask.updateReConnectStatus(false);
        }
        shortConnection();
        // The original message is resent only if onShortConnectSuccessed set httpConnectSuccess
        // before shortConnection returned, and only when its id is non-empty.
        if (httpConnectSuccess && !TextUtils.isEmpty(messageId)) {
            httpConnection.sendMessage(type, messageId, messageBody);
        }
    }

    public void sendMessageOuter2Inner(NIMMessage nimMessage) {
        // Sends through the router rather than picking a link directly like sendMessage does.
        imMessageRouter.sendMessage(nimMessage);
    }

    /**
     * 直接发送消息
     */
    public void sendMessage(NIMMessage nimMessage) {
        try {
            if (config == null) {
                NLogger.t("IMCC-消息").e("发消息error, config为空！");
                return;
            }
            // In type 0, MQTT is used when it is up and HTTP otherwise. In type 1, an inline login
            // is attempted first, and the message is dropped if that login has not succeeded.
            if (config.getConnectionType() == 0) {
                if (mqttConnectionSuccess) {
                    NLogger.t("IMCC-消息").i("......长连接发送消息......");
                    mqttConnection.publish(nimMessage);
                } else {
                    //启动短连接
                    NLogger.t("IMCC-消息").i("......短连接发送消息01......");
                    sendMessageByShortConnection(nimMessage.getType(), nimMessage);
                }
            } else if (config.getConnectionType() == 1) {
                if (httpConnectSuccess) {
                    NLogger.t("IMCC-消息").i("......短连接发送消息02......");
                    sendMessageByShortConnection(nimMessage.getType(), nimMessage);
                } else {
                    shortConnection();
                    if (httpConnectSuccess) {
                        NLogger.t("IMCC-消息").i("......短连接发送消息03......");
                        sendMessageByShortConnection(nimMessage.getType(), nimMessage);
                    }
                }
            } else if (config.getConnectionType() == 2) {
                NLogger.t("IMCC-消息").i("......长连接发送消息......");
                mqttConnection.publish(nimMessage);
            } else {
                // Any other connection type only logs, and the message is not sent.
                NLogger.t("IMCC-消息").e("发消息error,config.getConnectionType=" + config.getConnectionType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息, form为0时才允许走长连接
     */
    public void sendMessage(NIMMessage nimMessage, int form) {
        // Unlike the one-argument overload, this has no null-config check and no exception guard.
        // Every type other than 0 and 2 takes the HTTP path.
        if (config.getConnectionType() == 0) {
            // Any form value other than 0 forces HTTP even while MQTT is up.
            if (mqttConnectionSuccess && form == 0) {
                NLogger.t("IMCC-消息").i("......长连接发送消息......");
                mqttConnection.publish(nimMessage);
            } else {
                //启动短连接
                NLogger.t("IMCC-消息").i("......短连接发送消息......");
                sendMessageByShortConnection(nimMessage.getType(), nimMessage);
            }
        } else if (config.getConnectionType() == 2) {
            NLogger.t("IMCC-消息").i("......长连接发送消息......");
            mqttConnection.publish(nimMessage);
        } else {
            if (httpConnectSuccess) {
                sendMessageByShortConnection(nimMessage.getType(), nimMessage);
            } else {
                shortConnection();
                if (httpConnectSuccess) {
                    sendMessageByShortConnection(nimMessage.getType(), nimMessage);
                }
            }
        }
    }

    /*******************************************************长连接消息回调*********************************************************/

    @Override
    public void onLongConnectionSendMsgFailed(NIMMessage message) {
        NLogger.t("IMCC-消息").e("长连接发送消息失败, 尝试短连接发送  消息内容: %s", message.toString());
        // Marks the long link down and resends over HTTP unless the user has disconnected. In type
        // 2 the resend returns at once because shortC2IM is false.
        mqttConnectionSuccess = false;
        if (!isUserDisconnect) {
            sendMessageByShortConnection(message.getType(), message);
        }
        try {
            // A null content string throws here, and the exception is caught, so the fallback send
            // above is not affected.
            if (message.getContentString().contains("sequId")) {
                NStatisticsManager.getInstance().upDateStatisticsInfo(new NStatisticsBean(), 21);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLongConnectionSendMsgSuccessed(NIMMessage message) {
        if (keepaliveTask != null) {
            keepaliveTask.setLastExcuteTime(System.currentTimeMillis());
        }
        reConnectTask.checkLongConnectionAvailable(false);
        try {
            String messageStr = message.getContentString();
            if (!TextUtils.isEmpty(messageStr) && messageStr.contains("sequId")) {
                NStatisticsManager.getInstance().upDateStatisticsInfo(new NStatisticsBean(), 22);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClientOffline() {
        imConnectionListener.onClientOffline();
    }

    @Override
    public void onClientOfflineByshort() {
        imConnectionListener.onClientOffline();
    }

    @Override
    public void onUpdataMqttStatus(int mqttConnectState) {
        NLogger.t("IMCC-MQTT").i("MQTT 当前状态 : " + (mqttConnectState == 1 ? "已连接" : "未连接") + "  isUserDisconnect: " + isUserDisconnect + "  httpConnectSuccess: " + httpConnectSuccess);
        // Only changes are acted on. lastMqttStatus starts at 0, so a first report of 0 is
        // ignored.
        if (lastMqttStatus == mqttConnectState) {
            return;
        }
        lastMqttStatus = mqttConnectState;
        // Only state 2 triggers the short fallback and sets the reconnect task to true. Other
        // state changes are just recorded.
        if (mqttConnectState == 2 && !isUserDisconnect) {
            mqttConnectionSuccess = false;
            longConnectionException();
            reConnectTask.updateReConnectStatus(true);
        }
    }

    @Override
    public NetWorkMessageProbuf.NetworkMessage createMessage4Send(NIMMessage message) {
        // Returns null when the router or its creater is missing.
        if ((imMessageRouter != null) && (imMessageRouter.creater != null)) {
            return imMessageRouter.creater.messageToProbuf(message);
        }
        return null;
    }

    @Override
    public NIMMessage createMessage4Receive(NetWorkMessageProbuf.NetworkMessage networkMessage) {
        if ((imMessageRouter != null) && (imMessageRouter.creater != null)) {
            return imMessageRouter.creater.probufToMessage(networkMessage);
        }
        return null;
    }

    @Override
    public void receiveMessage(NIMMessage message) {
        // Incoming MQTT traffic is passed to reConnectTask.checkLongConnectionAvailable(false)
        // before routing.
        reConnectTask.checkLongConnectionAvailable(false);
        imMessageRouter.receiveMessage(message);
    }

    public void sendKalive() {
        if (isUserDisconnect) {
            return;
        }
        try {
            // The long link is preferred. When neither link is up, no keepalive is sent.
            if (mqttConnectionSuccess) {
                NLogger.t("IMCC-keepalive").i("long connection send keepalive!!!");
                mqttConnection.sendKalive();
            } else if (httpConnectSuccess) {
                NLogger.t("IMCC-keepalive").i("short connection send send  kalive ... ");
                sendKeepLiveByShortConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type 0 marks a user disconnect, -1 releases a stale link before a new one, and 1 suppresses
     * onDisconnected. Neither isConnecting nor the HTTP connection object is touched.
     */
    public void disconnectAll(int type) {
        if (0 == type) { //用户主动断开
            // Once set, longConnection, onConnectResult, sendKalive and the long-failure resend
            // ignore work. Only connectIM clears the flag.
            isUserDisconnect = true;
            imMessageRouter.setIsUserDisconnect(true);
            NLogger.t("IMCC-连接").e("用户主动断开连接!!!");
        } else if (-1 == type) {
            NLogger.t("IMCC-连接").e("创建新连接前,释放上一次不可用连接!!!");
        }
        // Every type except 1 reports onDisconnected with code 20, and onConnectLost is always
        // called.
        if (1 != type) {
            imConnectionListener.onDisconnected(config.get_appkey(), 20);
        }
        imConnectionListener.onConnectLost();
        currentStatus = 0;
        //长连接是否连接成功标志位
        mqttConnectionSuccess = false;
        //短连接是否连接成功标志位
        httpConnectSuccess = false;
        if (keepaliveTask != null) {
            keepaliveTask.stopKeepalive();
        }
        if (reConnectTask != null) {
            reConnectTask.updateReConnectStatus(false);
        }
        if (mqttConnection != null) {
            mqttConnection.initiativeDisconnect();
        }
        if (imMessageRouter != null) {
            imMessageRouter.destory();
        }
        NLogger.t("IMCC-连接").e("用户断开连接成功... ");
    }
}
