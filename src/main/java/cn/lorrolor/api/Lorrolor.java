package cn.lorrolor.api;

import cn.lorrolor.api.impl.XNSDKUICore;
import cn.lorrolor.api.inf.LorrolorAPI4User;

/** The host's entry to the chat SDK: its API, implemented by XNSDKUICore. */
public class Lorrolor {

    private Lorrolor() {
    }

    public static LorrolorAPI4User getInstance() {
        return XNSDKUICore.getInstance();
    }
}
