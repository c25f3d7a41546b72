package cn.lorrolor.network.imAPI;

import cn.lorrolor.network.imAPI.config.NIMClientConfig;
import cn.lorrolor.network.message.NIMMessage;

/** The IM component's entry points. */
public interface Inner2outer {
    void init(NIMClientConfig clientConfig, NIMCallback nimCallback);

    void publishMessage(String sid, NIMMessage nimMessage);

    void disconnectAllConnection();
}
