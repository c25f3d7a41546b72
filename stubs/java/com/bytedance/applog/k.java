// Stand-in for the obfuscated AppLog InitConfig (Volcengine applog SDK, not served): only the
// members the app calls.
package com.bytedance.applog;

public class k {

    /** Receives the SDK's log lines. */
    public interface Logger {
        void log(String message, Throwable throwable);
    }

    final String appId;
    final String channel;
    int uriConfig;
    Logger logger;
    boolean autoStart;

    public k(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /** The region of the SDK's servers. */
    public k b(int uriConfig) {
        this.uriConfig = uriConfig;
        return this;
    }

    public k a(Logger logger) {
        this.logger = logger;
        return this;
    }

    /** Start collecting at once. */
    public k a(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }
}
