package cn.lorrolor.api.inf.inner;

import java.util.List;

import cn.lorrolor.utils.entity.LorrolorChatListBean;

/** The conversation list read from the local database. */
public interface OnRefreshCurrentMsgListener {
    void OnRefreshCurrentMsg(List<LorrolorChatListBean> currentMsg);
}
