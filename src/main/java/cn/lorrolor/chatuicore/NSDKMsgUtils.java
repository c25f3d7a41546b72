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
import cn.lorrolor.filecenter.NtUploadFileManager;
import cn.lorrolor.dbcenter.XNDbHelper;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.imcloud.imfsm.NAPPLifecycleManager;
import cn.lorrolor.interacHistory.NtInteractMananger;
import cn.lorrolor.interacHistory.bean.NConverListBean;
import cn.lorrolor.imcloud.imfsm.NAPPTaskData;
import cn.lorrolor.conversation.msgutil.MsgUtils;
import cn.lorrolor.network.message.NIMMessage;
import cn.lorrolor.utils.base.GlobalUtil;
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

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
                String id = SDKCoreManager.getInstance().sendTextMsg(text, msgType, customResId);
                windowSent(id, text, msgType, customResId);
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
                if (msg.msgType == 55 && chatUICoreListener != null) {
                    chatUICoreListener.onNotifyInviteEvaluate();
                }
                windowAdd(toWindowMsg(msg));
                if (_onReceiveNMsgListener != null) {
                    _onReceiveNMsgListener.onReceiveNMsg(msg.templateId, msg.msgID, text, msg.msgTime);
                }
                if (unread > 0 && _OnUnreadmsgListener != null) {
                    _OnUnreadmsgListener.onUnReadMsg(msg.templateId, msg.fromUser, text, msg.msgTime, unread, false);
                }
                if (unread > 0 && _OnUnreadNMsgListener != null) {
                    _OnUnreadNMsgListener.onUnReadNMsg(msg.templateId, getConversationManager().templateName, msg.fromUser,
                            msg.userName, msg.msgID, text, msg.msgTime, total, !TextUtils.isEmpty(GlobalUtilFactory.platformId)
                            && GlobalUtilFactory.hasBeenListType == 0 && String.valueOf(msg.templateId).contains(GlobalUtilFactory.platformId));
                }
            }
        });
    }

    public void notifySendResult(final String msgId, final String text, final boolean success) {
        main.post(new Runnable() {
            @Override
            public void run() {
                windowSendResult(msgId, success);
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
    public void setOnUnreadNMsgListener(OnUnreadNMsgListener l) {
        _OnUnreadNMsgListener = l;
        unreadMsgListenersList.clear();
        if (l != null) {
            unreadMsgListenersList.add(l);
        }
    }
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

    // ---- the chat window: its message list and what it asks of the core ----

    /** The open window's messages, oldest first; sent, received and system rows. */
    private final List<NMsg> windowMsgs = new ArrayList<>();
    private XNChatUICoreListener chatUICoreListener;
    private UIIMStatusCallback uiimStatusCallback;
    private NotifyCloseChatActivity notifyCloseChatActivity;
    private cn.lorrolor.api.inf.outer.OnChatVideoMsgListener chatVideoMsgListener;
    public final List<OnUnreadNMsgListener> unreadMsgListenersList = new ArrayList<>();
    /** Takes the function-bar items without a screen of their own (album, emoji). */
    public OnDefaultPlusFuncClickListener _onDefaultPlusFuncClickListener;

    public interface OnDefaultPlusFuncClickListener {
        void onDefaultPlusFunctionClick(String functionName);
    }
    /** When the welcome (logo) rows were put in; the logo row is stamped just before it. */
    public long welcomeTipTime;
    private long startChatWindowTime;
    /** How many history rows the window has read from the database. */
    private int historyShown;

    /** The window's side of the IM link. */
    public interface UIIMStatusCallback {
        void onIMStatus(boolean status);
    }

    public void setNChatUICoreListener(XNChatUICoreListener listener) {
        chatUICoreListener = listener;
    }

    public void setUIIMStatusCallback(UIIMStatusCallback callback) {
        uiimStatusCallback = callback;
    }

    public void setOnNotifyCloseChatActivity(NotifyCloseChatActivity notify) {
        notifyCloseChatActivity = notify;
    }

    public void setOnChatVideoMsgListener(cn.lorrolor.api.inf.outer.OnChatVideoMsgListener listener) {
        chatVideoMsgListener = listener;
    }

    public OnCustomButtonListener getOnCustomButtonListener() {
        return _customButtonListener;
    }

    public void setStartChatWindowTime(long time) {
        startChatWindowTime = time;
    }

    /** Loads the site's window settings (off the main thread), then tells the window. */
    public void getSettingsInfo(final String siteId) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                XNChatUICoreListener l = chatUICoreListener;
                if (l != null) {
                    l.onNotifySettingsInfo();
                }
            }
        });
    }

    /** Records the window's page for the host's trail collectors. */
    public void sendDefaultTrail(String pageName) {
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        if (util != null) {
            util.startPageTitle = pageName;
        }
    }

    /** Brings the IM link up if it is down, and tells the window whether it is up. */
    public void loginIM() {
        boolean up = NAPPLifecycleManager.getInstance().isImAvaliable();
        if (!up) {
            SDKCoreManager.getInstance().autoLoginIM(2);
        }
        final UIIMStatusCallback cb = uiimStatusCallback;
        if (cb == null) {
            return;
        }
        if (up) {
            cb.onIMStatus(true);
            return;
        }
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 200 && !NAPPLifecycleManager.getInstance().isImAvaliable(); i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                final boolean status = NAPPLifecycleManager.getInstance().isImAvaliable();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onIMStatus(status);
                    }
                });
            }
        });
    }

    /**
     * Asks for an agent of the window's template. The stand-in's agents take a conversation with
     * its first message, so the window learns the agent from the conversation (the queue from the
     * server's queue event, see serverEvent).
     */
    /** The server's last queue event ({num, tip}), shown again when the window asks for its agent while queuing. */
    private JSONObject queueEvent = new JSONObject();

    public void requestWaiter(int from) {
        NConversationManager manager = getConversationManager();
        XNChatUICoreListener l = chatUICoreListener;
        if (l == null) {
            return;
        }
        if (manager.isQueuing) {
            l.onNotifyQueueInfo(manager.waiterId, queueEvent.optInt("num"), 1, 0, queueEvent.optString("tip"), manager.waitername);
        } else {
            l.onNotifyConversationInfo(manager.waitername, 1, 1);
        }
    }

    /** The visitor leaves the queue (0 gives up, 1 goes to leave a message); the server is told. */
    public void exitQueue(int reason) {
        NConversationManager manager = getConversationManager();
        if (manager.isQueuing) {
            manager.isQueuing = false;
            try {
                SDKCoreManager.getInstance().publishBody(new JSONObject().put("event", "exitqueue").put("reason", reason));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A server event on the IM link instead of a chat message (content {"event": ...}): "queue"
     * ({num, tip}) puts the visitor in the queue, "typing" shows the agent typing while the
     * handshake's typing switch is on, "enterleavemsg" sends the visitor to leave a message, "video"
     * ({taskid, orientation, channelId}) is the agent's video call. Returns false for a chat message.
     */
    public boolean serverEvent(String content) {
        final JSONObject event;
        try {
            event = new JSONObject(content);
        } catch (Exception e) {
            return false;
        }
        String type = event.optString("event");
        if (type.isEmpty()) {
            return false;
        }
        NConversationManager manager = getConversationManager();
        XNChatUICoreListener l = chatUICoreListener;
        if ("queue".equals(type)) {
            manager.isQueuing = true;
            queueEvent = event;
            if (l != null) {
                l.onNotifyQueueInfo(manager.waiterId, event.optInt("num"), 1, 0, event.optString("tip"), manager.waitername);
            }
        } else if ("typing".equals(type) && SDKCoreManager.getInstance().typingSwitch && l != null) {
            NMsg msg = new NMsg();
            msg.msgID = "msgPredict";
            msg.msgType = 10086;
            msg.superMsgType = 2;
            msg.msgTime = MsgUtils.getMsgTime();
            msg.msgContent = "";
            l.notifyPredict(msg);
        } else if ("enterleavemsg".equals(type) && l != null) {
            l.notifyEnterLeavmsg();
        } else if ("video".equals(type) && chatVideoMsgListener != null && GlobalUtilFactory.getGlobalUtil() != null) {
            GlobalUtilFactory.getGlobalUtil().videoTaskId = event.optString("taskid");
            final cn.lorrolor.api.inf.outer.OnChatVideoMsgListener video = chatVideoMsgListener;
            main.post(new Runnable() {
                @Override
                public void run() {
                    video.onStartChatVideo(event.optInt("orientation"), event.optString("channelId"));
                }
            });
        }
        return true;
    }

    public void leaveConversation() {
        SDKCoreManager.getInstance().leaveConversation(GlobalUtilFactory.currentConverid);
    }

    /** The goods of the window's start (the host gives their id): fetched from the site's goods service, shown as a card. */
    public void getGoodsInfo(final String goodsId) {
        getConversationManager().goodsId = goodsId;
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> server = SDKCoreManager.getInstance().getServer("商品");
                if (server == null) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("siteid", GlobalUtilFactory.siteId);
                params.put("goodsid", goodsId);
                try {
                    JSONObject goods = new JSONObject(NHttpUitls.getInstance().doGet(server.get("goods_server"), params).get("10")).optJSONObject("data");
                    XNChatUICoreListener l = chatUICoreListener;
                    if (goods != null && l != null) {
                        l.showGoods(goods.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Whether the database holds messages of the window's template that are not shown yet. */
    public boolean hashHistoryMsg() {
        return dbHistory().size() > historyShown;
    }

    /**
     * Shows up to count older messages from the database above the window's rows (first: the
     * window just opened); returns whether there were any.
     */
    public synchronized boolean showHistoryMsgForDb(int count, boolean first) {
        if (first) {
            historyShown = 0;
        }
        List<NMsg> all = dbHistory();
        int end = all.size() - historyShown;
        int start = Math.max(0, end - count);
        if (end <= 0) {
            windowRefresh(null, 3);
            return false;
        }
        List<NMsg> older = new ArrayList<>();
        for (NMsg m : all.subList(start, end)) {
            NMsg w = toWindowMsg(m);
            if (!windowMsgs.contains(w)) {
                older.add(w);
            }
        }
        historyShown = all.size() - start;
        synchronized (windowMsgs) {
            windowMsgs.addAll(0, older);
        }
        windowRefresh(null, 3);
        return true;
    }

    private List<NMsg> dbHistory() {
        XNDbHelper db = NDbManger.getInstance().getNDBHelper();
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        if (db == null || util == null) {
            return new ArrayList<>();
        }
        List<NMsg> msgs = db.getMsgs(NDbManger.getInstance().getTableName(), util.templateId);
        Collections.sort(msgs, new java.util.Comparator<NMsg>() {
            @Override
            public int compare(NMsg a, NMsg b) {
                return Long.compare(a.msgTime, b.msgTime);
            }
        });
        return msgs;
    }

    /**
     * Reads the template's latest conversation from the server's history into the local database
     * (the window then shows it with the local history); returns how many messages were new.
     */
    public int getHistoryFromNetByTemplateId(final String templateId) {
        final XNDbHelper db = NDbManger.getInstance().getNDBHelper();
        final String table = NDbManger.getInstance().getTableName();
        final String user = SDKCoreManager.getInstance().getNtid();
        if (db == null || table == null || TextUtils.isEmpty(templateId) || TextUtils.isEmpty(user)) {
            return 0;
        }
        final List<NMsg> fetched = new ArrayList<>();
        final NtInteractMananger history = NtInteractMananger.getInstance();
        history.setInteractHistoryListener(new NtInteractMananger.InteractHistoryListener() {
            @Override
            public void notifyConversationList(List<NConverListBean> list) {
                for (NConverListBean conversation : list) {
                    if (conversation.converid != null && conversation.converid.startsWith(templateId)) {
                        history.getHistoryMsgByConverid(GlobalUtilFactory.siteId, conversation.converid, 1, 20, 1);
                        return;
                    }
                }
            }

            @Override
            public void notifyMessageList(List<NMsg> list) {
                fetched.addAll(list);
            }
        });
        try {
            history.getCoversationListByUserid(GlobalUtilFactory.siteId, user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NMsg> known = db.getMsgs(table, templateId);
        int added = 0;
        for (NMsg m : fetched) {
            if (m.msgID != null && !known.contains(m)) {
                m.templateId = templateId;
                db.insertMsg(table, m);
                added++;
            }
        }
        return added;
    }

    /** A centred row of the window (logo, queue, offline, evaluation, ...): one per id. */
    public void sendSystemMsg(String id, String content) {
        sendSystemMsg(id, content, MsgUtils.getMsgTime());
    }

    public void sendSystemMsg(String id, String content, long time) {
        NMsg msg = new NMsg();
        msg.msgID = id;
        msg.msgType = 11;
        msg.superMsgType = 0;
        msg.msgContent = content;
        msg.msgTime = time;
        msg.sendStatus = 1;
        synchronized (windowMsgs) {
            windowMsgs.remove(msg);
        }
        windowAdd(msg);
    }

    /** A text row the window puts in itself (e.g. "historytip"), not sent when toNet is false. */
    public void sendTextMsg(String text, String id, boolean toNet) {
        if (toNet) {
            sendTextMsg2Net(text, 0, 0);
            return;
        }
        NMsg msg = new NMsg();
        msg.msgID = id;
        msg.msgType = 11;
        msg.superMsgType = 0;
        msg.msgContent = text;
        msg.msgTime = MsgUtils.getMsgTime();
        msg.sendStatus = 1;
        synchronized (windowMsgs) {
            windowMsgs.remove(msg);
        }
        windowAdd(msg);
    }

    /** Removes the rows with these ids. */
    public void removeSameMsg(String... ids) {
        boolean removed = false;
        synchronized (windowMsgs) {
            for (Iterator<NMsg> it = windowMsgs.iterator(); it.hasNext(); ) {
                if (Arrays.asList(ids).contains(it.next().msgID)) {
                    it.remove();
                    removed = true;
                }
            }
        }
        if (removed) {
            windowRefresh(null, 3);
        }
    }

    /** The visitor asks the robot for a person. */
    public void sendRobotSwitchMsg() {
        sendTextMsg2Net("转人工", 0, 0);
    }

    /**
     * A chosen fast response: 11 text; 12 picture ({imgUrl, imgName}) and 17 file ({fileUrl,
     * fileName}) are on the file server already, so they go out as that message without an upload.
     */
    public void sendFastResponse(int type, String content) {
        if (type != 12 && type != 17) {
            sendTextMsg2Net(content, 0, 0);
            return;
        }
        final NMsg msg = sendingRow(type);
        try {
            String part = type == 12 ? "img" : "file";
            JSONObject reply = new JSONObject(content);
            msg.msgContent = reply.optString(part + "Name");
            msg.sourceUrl = msg.thumbUrl = reply.optString(part + "Url");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        msg.filePath = msg.videoPath = msg.thumbPath = msg.picPath = "";
        windowAdd(msg);
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                uploadAndSend(msg);
            }
        });
    }

    /** Rows still sending when the window (re)opens are marked failed, so they can be resent. */
    public void changeMsgStatus() {
        synchronized (windowMsgs) {
            for (NMsg m : windowMsgs) {
                if (m.sendStatus == 0) {
                    m.sendStatus = 2;
                }
            }
        }
        windowRefresh(null, 3);
    }

    public void clearUnreadMsgMap() {
        getConversationManager().setUnReadNewMsg(null, null);
    }

    public void clearMsgquene() {
        synchronized (windowMsgs) {
            windowMsgs.clear();
        }
    }

    public void clearHistoryList() {
        historyShown = 0;
    }

    public void removeIMCallback() {
        uiimStatusCallback = null;
        chatUICoreListener = null;
    }

    /** Sends a failed row again under its id (text again as text, a custom message with its type; files are uploaded again). */
    public void reSendMsg(final NMsg msg) {
        msg.sendStatus = 0;
        windowRefresh(msg, 2);
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                if (msg.msgType == 11) {
                    int type = msg.subMsgType > 100 ? msg.subMsgType : 0;
                    String text = type > 100 ? msg.msgContent : textOf(msg);
                    String id = SDKCoreManager.getInstance().sendTextMsg(text, type, msg.customResId);
                    synchronized (windowMsgs) {
                        windowMsgs.remove(msg);
                    }
                    windowSent(id, text, type, msg.customResId);
                } else {
                    uploadAndSend(msg);
                }
            }
        });
    }

    /** Sends a picture (12), voice (13), video (14) or file (17) at path: shown at once, uploaded, then sent. */
    public void sendMediaMsg(int msgType, String path, int duration) {
        final NMsg msg = sendingRow(msgType);
        msg.duration = duration;
        msg.filePath = path;
        msg.videoPath = msgType == 14 ? path : "";
        msg.thumbPath = path;
        msg.picPath = "";
        msg.msgContent = new java.io.File(path).getName();
        msg.filesize = String.valueOf(new java.io.File(path).length());
        windowAdd(msg);
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                uploadAndSend(msg);
            }
        });
    }

    /** Uploads the row's file and sends it; a row without a local file (a fast response) is on the file server already. */
    private void uploadAndSend(NMsg msg) {
        NtUploadFileManager.FileType type = msg.msgType == 12 ? NtUploadFileManager.FileType.PICTURE
                : msg.msgType == 13 ? NtUploadFileManager.FileType.VOICE
                : msg.msgType == 14 ? NtUploadFileManager.FileType.VEDIO : NtUploadFileManager.FileType.FILE;
        boolean sent = false;
        try {
            String reply = TextUtils.isEmpty(msg.filePath)
                    ? new JSONObject().put("url", msg.sourceUrl).put("name", msg.msgContent).toString()
                    : NtUploadFileManager.getInstance().upLoadFile(msg.filePath, type);
            JSONObject file = reply == null ? null : new JSONObject(reply);
            if (file != null && !TextUtils.isEmpty(file.optString("url"))) {
                msg.sourceUrl = file.optString("sourceurl", file.optString("url"));
                msg.thumbUrl = file.optString("url");
                sent = publishFile(msg, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!sent) {
            msg.sendStatus = 2;
            windowRefresh(msg, 2);
        }
    }

    /** A row the visitor sends (msgType), shown as sending. */
    private static NMsg sendingRow(int msgType) {
        NMsg msg = new NMsg();
        msg.msgID = MsgUtils.getMsgId();
        msg.msgTime = MsgUtils.getMsgTime();
        msg.msgType = msgType;
        msg.superMsgType = 1;
        msg.sendStatus = 0;
        return msg;
    }

    /** The IM message of an uploaded file; its receipt marks the row sent. */
    private boolean publishFile(NMsg msg, JSONObject file) throws Exception {
        SDKCoreManager core = SDKCoreManager.getInstance();
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        if (util == null || TextUtils.isEmpty(core.getNtid())) {
            return false;
        }
        JSONObject from = new JSONObject().put("type", 2).put("userid", core.getNtid())
                .put("showname", core.getUserName() == null ? "" : core.getUserName());
        JSONObject body = new JSONObject()
                .put("converid", util.converId == null ? "" : util.converId)
                .put("messageid", msg.msgID)
                .put("msgtype", msg.msgType)
                .put("message", file.optString("name", msg.msgContent))
                .put("url", file.optString("url"))
                .put("sourceurl", msg.sourceUrl)
                .put("size", file.opt("size"))
                .put("extension", file.optString("extension"))
                .put("duration", msg.duration)
                .put("templateid", util.templateId == null ? "" : util.templateId)
                .put("createat", msg.msgTime)
                .put("fromuser", from);
        NIMMessage im = new NIMMessage();
        im.setType(5);
        im.setMessageid(msg.msgID);
        im.setContent(new JSONObject().put("body", body).toString());
        NAPPTaskData.updateChatStatus(true);
        cn.lorrolor.imcloud.NIMCoreManager.getInstance().publishMessage(im);
        return true;
    }

    /** A row for a text the visitor sent (id null: it could not go out, so it shows failed). */
    private void windowSent(String id, String text, int msgType, int customResId) {
        NMsg msg = new NMsg();
        msg.msgID = id != null ? id : MsgUtils.getMsgId();
        msg.msgTime = MsgUtils.getMsgTime();
        msg.msgType = 11;
        msg.subMsgType = msgType > 100 ? msgType : 0;
        msg.customResId = customResId;
        msg.superMsgType = 1;
        msg.sendStatus = id != null ? 0 : 2;
        msg.msgContent = msgType > 100 ? text : textArray(text);
        windowAdd(msg);
        if (id == null) {
            notifySendResult(msg.msgID, text, false);
        }
    }

    private void windowSendResult(String msgId, boolean success) {
        NMsg found = null;
        synchronized (windowMsgs) {
            for (NMsg m : windowMsgs) {
                if (m.msgID != null && m.msgID.equals(msgId)) {
                    m.sendStatus = success ? 1 : 2;
                    found = m;
                }
            }
        }
        XNChatUICoreListener l = chatUICoreListener;
        if (l != null) {
            l.notifySendStatus(success);
        }
        if (found != null) {
            windowRefresh(found, 2);
        }
    }

    private void windowAdd(NMsg msg) {
        synchronized (windowMsgs) {
            if (windowMsgs.contains(msg)) {
                return;
            }
            windowMsgs.add(msg);
        }
        windowRefresh(msg, 2);
    }

    /** Hands the window a copy of its rows (location 2 a new row at the end, 3 a refresh). */
    private void windowRefresh(final NMsg msg, final int location) {
        final XNChatUICoreListener l = chatUICoreListener;
        if (l == null) {
            return;
        }
        final List<NMsg> copy;
        synchronized (windowMsgs) {
            copy = new ArrayList<>(windowMsgs);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            l.onNotifyFreshListview(copy, msg, null, location);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onNotifyFreshListview(copy, msg, null, location);
                }
            });
        }
    }

    /** The window's form of a message the core keeps: text as [{"text":...}], files with their urls and paths. */
    NMsg toWindowMsg(NMsg core) {
        NMsg w = new NMsg();
        w.msgID = core.msgID;
        w.msgType = core.msgType;
        w.superMsgType = core.superMsgType;
        w.sendStatus = core.sendStatus;
        w.msgTime = core.msgTime;
        w.userName = core.userName;
        w.duration = core.duration;
        w.customResId = core.customResId;
        w.template_auto = core.template_auto;
        w.xn_cmtid = core.xn_cmtid;
        w.template_data = core.template_data;
        w.hyperurl = core.hyperurl;
        w.hyperhtml = core.hyperhtml;
        w.converID = core.converID;
        w.templateId = core.templateId;
        JSONObject body;
        try {
            body = new JSONObject(core.msgContent);
        } catch (Exception e) {
            body = null;
        }
        if (body == null) {
            boolean parts = core.msgContent != null && core.msgContent.trim().startsWith("[");
            w.msgContent = core.msgType == 11 && core.customResId == 0 && !parts ? textArray(core.msgContent) : core.msgContent;
            return w;
        }
        String message = body.optString("message");
        w.msgContent = core.msgType == 11 ? textArray(message) : message;
        w.sourceUrl = body.optString("sourceurl", body.optString("url"));
        w.thumbUrl = body.optString("url");
        w.thumbPath = body.optString("picthumbpath");
        w.picPath = body.optString("picpath");
        w.filePath = body.optString("filepath", body.optString("path"));
        w.videoPath = "";
        w.filesize = body.optString("size");
        if (body.has("duration")) {
            w.duration = body.optInt("duration");
        }
        return w;
    }

    private static String textArray(String text) {
        return new JSONArray().put(new JSONObject(java.util.Collections.singletonMap("text", text == null ? "" : text))).toString();
    }

    private static String textOf(NMsg msg) {
        try {
            return new JSONArray(msg.msgContent).getJSONObject(0).optString("text");
        } catch (Exception e) {
            return msg.msgContent;
        }
    }

    // ---- messages and settings of the SDK's screens ----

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
