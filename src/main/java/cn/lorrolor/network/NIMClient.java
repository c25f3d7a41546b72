package cn.lorrolor.network;

import cn.lorrolor.network.imAPI.Inner2outer;
import cn.lorrolor.network.imAPI.Inner2outerImp;
import cn.lorrolor.network.imAPI.NIMCallback;
import cn.lorrolor.network.imAPI.config.NIMClientConfig;
import cn.lorrolor.network.message.NIMMessage;

/** The IM client: one Inner2outerImp for the process. */
public class NIMClient implements Inner2outer {

    private static final NIMClient INSTANCE = new NIMClient();
    private final Inner2outerImp imp = new Inner2outerImp();

    public static NIMClient getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(NIMClientConfig clientConfig, NIMCallback nimCallback) {
        imp.init(clientConfig, nimCallback);
    }

    @Override
    public void publishMessage(String sid, NIMMessage nimMessage) {
        imp.publishMessage(sid, nimMessage);
    }

    @Override
    public void disconnectAllConnection() {
        imp.disconnectAllConnection();
    }
}
