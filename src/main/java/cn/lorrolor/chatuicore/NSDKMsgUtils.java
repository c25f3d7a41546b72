package cn.lorrolor.chatuicore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.lorrolor.api.inf.inner.OnRefreshCurrentMsgListener;
import cn.lorrolor.api.inf.outer.CustomGoodsUICallback;
import cn.lorrolor.api.inf.outer.GetUmengTokenListener;
import cn.lorrolor.api.inf.outer.OnBackBtnClickListener;
import cn.lorrolor.api.inf.outer.OnClientOffline;
import cn.lorrolor.api.inf.outer.OnCloseBtnClickListener;
import cn.lorrolor.api.inf.outer.OnCustomButtonListener;
import cn.lorrolor.api.inf.outer.OnDealWithUMNotifiMsgListener;
import cn.lorrolor.api.inf.outer.OnGoodsBtnClickListener;
import cn.lorrolor.api.inf.outer.OnHyperPageListener;
import cn.lorrolor.api.inf.outer.OnHyperUrlListener;
import cn.lorrolor.api.inf.outer.OnMsgLongClickListener;
import cn.lorrolor.api.inf.outer.OnPlusFunctionClickListener;
import cn.lorrolor.api.inf.outer.OnReceiveNMsgListener;
import cn.lorrolor.api.inf.outer.OnSendMsgResultListener;
import cn.lorrolor.api.inf.outer.OnShowCustomMsgListener;
import cn.lorrolor.api.inf.outer.OnUnreadMsgListener;
import cn.lorrolor.api.inf.outer.OnUnreadNMsgListener;
import cn.lorrolor.api.inf.outer.OnUrlClickListener;
import cn.lorrolor.api.inf.outer.XNGoodsListener;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.conversation.cManager.ConversationInfo;
import cn.lorrolor.conversation.send.NConversationAssociate;
import cn.lorrolor.conversation.send.RemoteSummaryConversation;
import cn.lorrolor.dbcenter.NDbManger;
import cn.lorrolor.dbcenter.XNDbHelper;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.imcloud.NIMCoreManager;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.manager.inf.outer.LorrolorCoreCallback;
import cn.lorrolor.manager.inf.outer.LorrolorGetTemplateIdsCallbak;
import cn.lorrolor.nsettings.LocalConfig;
import cn.lorrolor.push.PushManagerFactory;
import cn.lorrolor.trailcollector.TrailCollector;
import cn.lorrolor.utils.base.GlobalConfig;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.entity.LorrolorChatListBean;
import cn.lorrolor.utils.entity.NMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's facade between the host API (XNSDKUICore), the chat window and the core
 * (SDKCoreManager): keeps the host's listeners and calls them on the main thread.
 */
public class NSDKMsgUtils {

    private static final NSDKMsgUtils INSTANCE = new NSDKMsgUtils();
    private final Handler main = new Handler(Looper.getMainLooper());

    public int notifyIcon;
    public boolean openNotifications = true;
    public OnUnreadMsgListener _OnUnreadmsgListener;
    public OnUnreadNMsgListener _OnUnreadNMsgListener;
    public OnReceiveNMsgListener _onReceiveNMsgListener;
    public OnSendMsgResultListener _sendMsgResultListener;
    public OnGoodsBtnClickListener _goodsBtnClickListener;
    public OnShowCustomMsgListener _onShowCustomMsgListener;
    public OnDealWithUMNotifiMsgListener _onDealWithUMNotifiMsgListener;
    public GetUmengTokenListener _umengTokenListener;
    public OnMsgLongClickListener _msgLongClickListener;
    public OnUrlClickListener _urlClickListener;
    public OnHyperUrlListener _hyperUrlListener;
    public OnHyperPageListener _hyperPageListener;
    public OnPlusFunctionClickListener _OnPlusFunctionClickListener;
    public OnBackBtnClickListener _backBtnClickListener;
    public OnCloseBtnClickListener _closeBtnClickListener;
    public CustomGoodsUICallback _customGoodsUICallback;
    public XNGoodsListener _xnGoodsListener;
    public OnCustomButtonListener _customButtonListener;
    public OnClientOffline _clientOfflineListener;
    public LorrolorGetTemplateIdsCallbak _getTemplateIdsCallbak;
    public int accountMode;
    public boolean accountSynchronization;
    public final List<TrailCollector> trails = Collections.synchronizedList(new ArrayList<TrailCollector>());

    public static NSDKMsgUtils getInstance() {
        return INSTANCE;
    }

    public int init(Context context, GlobalConfig config, LorrolorCoreCallback callback) {
        return SDKCoreManager.getInstance().init(context, config, callback);
    }

    public String getFlashServer(Context context) {
        return SDKCoreManager.getInstance().getFlashServer(context);
    }

    public int login(String uid, String uname, int type, LorrolorCoreCallback callback) {
        return SDKCoreManager.getInstance().login(uid, uname, callback, true);
    }

    public int logout() {
        return SDKCoreManager.getInstance().logout();
    }

    public int destroyNSDK() {
        SDKCoreManager.getInstance().logout();
        GlobalUtilFactory.isInitSDK = false;
        return 0;
    }

    public void changeSiteId() {
        NIMCoreManager.getInstance().disconnectXNIMCC();
        NIMCoreManager.getInstance().isInit = false;
    }

    public int startTrail(TrailCollector... params) {
        if (params != null) {
            trails.addAll(Arrays.asList(params));
        }
        return 0;
    }

    public String getUserId() {
        return SDKCoreManager.getInstance().getUserId();
    }

    public String getUserName() {
        return SDKCoreManager.getInstance().getUserName();
    }

    public NConversationManager getConversationManager() {
        return SDKCoreManager.getInstance().getConversationManager();
    }

    public ConversationInfo getCurrentConversationInfo() {
        return getConversationManager().conversationInfo;
    }

    /** Sends text off the caller's thread (msgType 0 = text, 101-103 = custom with its layout). */
    public void sendTextMsg2Net(final String text, final int msgType, final int customResId) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                SDKCoreManager.getInstance().sendTextMsg(text, msgType, customResId);
            }
        });
    }

    public void saveConfig(String key, String value, String spName) {
        SDKCoreManager.getInstance().saveConfig(key, value, spName);
    }

    public void setAccountMode(int mode) {
        accountMode = mode;
    }

    public void setAcountSynchronization(boolean synchronization) {
        accountSynchronization = synchronization;
    }

    /** Reads the conversation list from the local database and hands it to l on the main thread. */
    public void showHistoryCurrentMsg(final OnRefreshCurrentMsgListener l) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                XNDbHelper db = NDbManger.getInstance().getNDBHelper();
                final List<LorrolorChatListBean> list = db == null ? new ArrayList<LorrolorChatListBean>()
                        : db.getConversationList(NDbManger.getInstance().getCustListTableName());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        l.OnRefreshCurrentMsg(list);
                    }
                });
            }
        });
    }

    public void deleteSettingInfoItem(final String settingId) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                XNDbHelper db = NDbManger.getInstance().getNDBHelper();
                if (db != null) db.deleteConversation(NDbManger.getInstance().getCustListTableName(), settingId);
            }
        });
    }

    public void clearSettingIdMsgCount(final String settingId) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                XNDbHelper db = NDbManger.getInstance().getNDBHelper();
                if (db != null) {
                    db.upDateLastMsg(settingId, null, NDbManger.getInstance().getCustListTableName(), null, null,
                            null, null, 3, true);
                }
            }
        });
    }

    /** Registers the device's push id (pId) for the logged-in visitor with the push service. */
    public void registerPush(final String pId, final String pAlias, final int token) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                PushManagerFactory.register(pId, pAlias, token, SDKCoreManager.getInstance().getNtid());
            }
        });
    }

    /** A push notification's title: handed to the host's handler when it has one. */
    public void pushUmengMessageInfo(String title) {
        if (_onDealWithUMNotifiMsgListener != null && !TextUtils.isEmpty(title)) {
            _onDealWithUMNotifiMsgListener.onDealWithUMNotifiMsg(title);
        }
    }

    public int totalUnread(XNDbHelper db, String listTable) {
        int total = 0;
        for (LorrolorChatListBean b : db.getConversationList(listTable)) {
            try {
                total += Integer.parseInt(b.unReadMsgCount);
            } catch (Exception ignored) {
            }
        }
        return total;
    }

    public void notifyReceived(final NMsg msg, final String text, final int unread, final int total) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (_onReceiveNMsgListener != null) {
                    _onReceiveNMsgListener.onReceiveNMsg(msg.templateId, msg.msgID, text, msg.msgTime);
                }
                if (unread > 0 && _OnUnreadmsgListener != null) {
                    _OnUnreadmsgListener.onUnReadMsg(msg.templateId, msg.fromUser, text, msg.msgTime, unread, false);
                }
                if (unread > 0 && _OnUnreadNMsgListener != null) {
                    _OnUnreadNMsgListener.onUnReadNMsg(msg.templateId, text, msg.msgTime, total);
                }
            }
        });
    }

    public void notifySendResult(final String msgId, final String text, final boolean success) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (_sendMsgResultListener != null) {
                    _sendMsgResultListener.onSendMsgResult(msgId, text, success);
                }
            }
        });
    }

    public void notifyClientOffline() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (_clientOfflineListener != null) {
                    _clientOfflineListener.onClientOffline();
                }
            }
        });
    }

    public void setOnUnreadMsgListener(OnUnreadMsgListener l) { _OnUnreadmsgListener = l; }
    public void setOnUnreadNMsgListener(OnUnreadNMsgListener l) { _OnUnreadNMsgListener = l; }
    public void setOnGetTemplateIdInfos(LorrolorGetTemplateIdsCallbak l) { _getTemplateIdsCallbak = l; }
    public void setOnReceiveNMsgListener(OnReceiveNMsgListener l) { _onReceiveNMsgListener = l; }
    public void removeReceiveNMsgListener() { _onReceiveNMsgListener = null; }
    public void setSendMsgResultListener(OnSendMsgResultListener l) { _sendMsgResultListener = l; }
    public void removeSendMsgResultListener() { _sendMsgResultListener = null; }
    public void setOnGoodsBtnClickListener(OnGoodsBtnClickListener l) { _goodsBtnClickListener = l; }
    public void setOnShowCustomMsgListener(OnShowCustomMsgListener l) { _onShowCustomMsgListener = l; }
    public void setOnDealWithUMNotifiMsgListener(OnDealWithUMNotifiMsgListener l) { _onDealWithUMNotifiMsgListener = l; }
    public void setUmengTokenListener(GetUmengTokenListener l) { _umengTokenListener = l; }
    public void setOnMsgLongClickListener(OnMsgLongClickListener l) { _msgLongClickListener = l; }
    public void removeMsgLongClickListener() { _msgLongClickListener = null; }
    public void setOnUrlClickListener(OnUrlClickListener l) { _urlClickListener = l; }
    public void removeUrlClickListener() { _urlClickListener = null; }
    public void setOnHyperMsgListener(OnHyperUrlListener l) { _hyperUrlListener = l; }
    public void removeHyperMsgListener() { _hyperUrlListener = null; }
    public void setOnHyperPageListener(OnHyperPageListener l) { _hyperPageListener = l; }
    public void setOnPlusFunctionClickListener(OnPlusFunctionClickListener l) { _OnPlusFunctionClickListener = l; }
    public void removePlusFunctionClickListener() { _OnPlusFunctionClickListener = null; }
    public void setOnBackBtnClickListener(OnBackBtnClickListener l) { _backBtnClickListener = l; }
    public void removeBackBtnClickListener() { _backBtnClickListener = null; }
    public void setOnCloseBtnClickListener(OnCloseBtnClickListener l) { _closeBtnClickListener = l; }
    public void removeCloseBtnClickListener() { _closeBtnClickListener = null; }
    public void setCustomGoodsUI(CustomGoodsUICallback l) { _customGoodsUICallback = l; }
    public void removeCustomGoodsUI() { _customGoodsUICallback = null; }
    public void setXNGoodsListener(XNGoodsListener l) { _xnGoodsListener = l; }
    public void removeXNGoodsListener() { _xnGoodsListener = null; }
    public void setOnCustomButtonListener(OnCustomButtonListener l) { _customButtonListener = l; }
    public void removeOnCustomButtonListener() { _customButtonListener = null; }
    public void setOnClientOfflineListener(OnClientOffline l) { _clientOfflineListener = l; }

    // ---- messages and settings of the SDK's screens (#11) ----

    /** Answers a transfer: option 1 cancel (or the asker's timeout), 3 refuse (the receiver's timeout). */
    public void sendConversationAssociateOption(String converId, int option, String taskId, int coopType, String reason) {
        try {
            SDKCoreManager.getInstance().publishBody(NConversationAssociate.option(converId, option, taskId, coopType, reason));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The agent's summary of the conversation converId (ConversationSumUploadActivity). */
    public void sendSummary(String converId, List<RemoteSummaryConversation.NtSummary> summaries, String description) {
        try {
            SDKCoreManager.getInstance().publishBody(RemoteSummaryConversation.body(converId, summaries, description));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendHyperText(String text, int type, String data) {
        SDKCoreManager.getInstance().sendHyperText(text, type, data);
    }

    /** Keeps the settings screen's choices: whether the window shows the agent's name. */
    public void saveLocalConfig(LocalConfig config) {
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        if (util != null) {
            util.isShowKFName = config.isShowKFName;
        }
    }
}
