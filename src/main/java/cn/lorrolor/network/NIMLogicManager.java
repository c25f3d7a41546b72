package cn.lorrolor.network;

import cn.lorrolor.network.connect.BaseConnection;
import cn.lorrolor.network.connect.IMConnectionListener;
import cn.lorrolor.network.imAPI.NIMCallback;
import cn.lorrolor.network.imAPI.config.NIMClientConfig;
import cn.lorrolor.network.message.NIMMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM link of one site: owns a BaseConnection, connects and sends off the caller's thread (both
 * block on the network), and turns the connection's reports into NIMCallback calls.
 */
public class NIMLogicManager implements IMConnectionListener {

    /** True while the link is up (login status 10 was reported). */
    public volatile boolean enableConnection;
    private NIMClientConfig config;
    private NIMCallback callback;
    private BaseConnection connection;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public void initManager(NIMClientConfig config, NIMCallback callback) {
        this.config = config;
        this.callback = callback;
        connection = new BaseConnection(config, this);
    }

    public void connectNIM() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connection.connectIM();
            }
        }, "nim-connect").start();
    }

    public void sendMessage(final NIMMessage message) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                connection.sendMessageOuter2Inner(message);
            }
        });
    }

    public void disconnectAll(int type) {
        enableConnection = false;
        connection.disconnectAll(type);
        sender.shutdown();
    }

    @Override
    public void onServerTime(long serverTime) {
        callback.onServerTime(serverTime);
    }

    @Override
    public void onTypingSwitch(boolean isOpen) {
        callback.onTypingSwitch(isOpen);
    }

    @Override
    public void onIMStatus(boolean isAvailable) {
        enableConnection = isAvailable;
        callback.onLoginStatus(config.get_appkey(), isAvailable ? 10 : 11);
    }

    @Override
    public void onClientOffline() {
        enableConnection = false;
        callback.clientOffline();
    }

    @Override
    public void onDisconnected(String appkey, int status) {
        enableConnection = false;
        callback.onLoginStatus(appkey, status);
    }

    @Override
    public void onConnectLost() {
        enableConnection = false;
    }

    @Override
    public void onMessageArrived(NIMMessage message) {
        callback.onMessageArrived(message);
    }

    @Override
    public void onMessageSendStatus(String msgId, boolean isSuccess, long time) {
        callback.onMessageSendStatus(msgId, isSuccess, time);
    }
}
