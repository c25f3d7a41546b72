package cn.lorrolor.network.scheduleTask;

import cn.lorrolor.network.connect.BaseConnection;

import com.lorrolor.statistics.NSTimer;

/**
 * Brings the MQTT link back while the connection runs without it: once switched on, it retries
 * the long connection every INTERVAL until a long success switches it off.
 */
public class ReConnectTask implements Runnable {

    public static long INTERVAL = 10 * 1000;

    private final BaseConnection connection;
    private volatile boolean needReconnect;
    private volatile boolean retrying;
    private volatile long lastTry;

    public ReConnectTask(BaseConnection connection) {
        this.connection = connection;
    }

    public void updateReConnectStatus(boolean reconnect) {
        needReconnect = reconnect;
        if (reconnect) {
            lastTry = System.currentTimeMillis();
            NSTimer.addRunable(this, 1000);
        } else {
            NSTimer.removeRunable(this);
        }
    }

    /** longDown: something was sent without the long link (true), or it just worked (false). */
    public void checkLongConnectionAvailable(boolean longDown) {
        if (longDown) {
            if (!needReconnect) {
                updateReConnectStatus(true);
            }
        } else if (needReconnect && !retrying) {
            updateReConnectStatus(false);
        }
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        if (!needReconnect || retrying || now - lastTry < INTERVAL) {
            return;
        }
        retrying = true;
        lastTry = now;
        try {
            connection.reTryLongConnection(true);
        } finally {
            lastTry = System.currentTimeMillis();
            retrying = false;
        }
    }
}
