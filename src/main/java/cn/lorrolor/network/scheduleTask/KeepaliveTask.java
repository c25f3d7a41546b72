package cn.lorrolor.network.scheduleTask;

import cn.lorrolor.network.connect.BaseConnection;

import com.lorrolor.statistics.NSTimer;

/** Sends a keepalive over the link that is up once nothing else was sent for INTERVAL. */
public class KeepaliveTask implements Runnable {

    public static long INTERVAL = 30 * 1000;

    private final BaseConnection connection;
    private volatile long lastExcuteTime;
    private volatile boolean running;

    public KeepaliveTask(BaseConnection connection) {
        this.connection = connection;
    }

    public void startKeepalive() {
        lastExcuteTime = System.currentTimeMillis();
        running = true;
        NSTimer.addRunable(this, 1000);
    }

    public void stopKeepalive() {
        running = false;
        NSTimer.removeRunable(this);
    }

    public void setLastExcuteTime(long time) {
        lastExcuteTime = time;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        if (running && now - lastExcuteTime >= INTERVAL) {
            lastExcuteTime = now;
            connection.sendKalive();
        }
    }
}
