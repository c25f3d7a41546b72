package cn.lorrolor.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.lorrolor.account.NtAccountManager;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.conversation.msgutil.MsgUtils;
import cn.lorrolor.conversation.send.NConversationAssociate;
import cn.lorrolor.conversation.receive.RemoteNotifySendMessage;
import cn.lorrolor.dbcenter.NDbManger;
import cn.lorrolor.dbcenter.XNDbHelper;
import cn.lorrolor.imcloud.NIMCoreManager;
import cn.lorrolor.imcloud.imfsm.NAPPLifecycleManager;
import cn.lorrolor.imcloud.imfsm.NAPPTaskData;
import cn.lorrolor.leavemsg.LeaveMsgActivity;
import cn.lorrolor.manager.inf.outer.LorrolorCoreCallback;
import cn.lorrolor.network.message.NIMMessage;
import cn.lorrolor.popHyper.PopHyperActivity;
import cn.lorrolor.servercenter.NServersManager;
import cn.lorrolor.settings.NSettingsMangerFactory;
import cn.lorrolor.utils.LifecycleHandler;
import cn.lorrolor.utils.NetworkNotifier;
import cn.lorrolor.utils.base.GlobalConfig;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.XNExplorerActivity;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.nttools.NLogger.NLogger;
import com.lorrolor.nttools.NSPHelper;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat SDK's core: server map and settings at init, the visitor's login, the IM link, and each
 * message sent or received (kept in the local database, counted as unread, handed to the host's
 * listeners through NSDKMsgUtils). Init, login and logout run one after another on one thread.
 */
public class SDKCoreManager {

    private static final SDKCoreManager INSTANCE = new SDKCoreManager();
    private static Application lifecycleApp;

    /** The server's typing switch (handshake messageSwitch). */
    public volatile boolean typingSwitch = true;
    private final ExecutorService core = Executors.newSingleThreadExecutor();
    private final NConversationManager conversationManager = new NConversationManager();
    private volatile boolean loginFlag;

    public static SDKCoreManager getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK for config's site; the server map and settings load in the background. */
    public int init(Context context, GlobalConfig config, final LorrolorCoreCallback callback) {
        if (context == null) {
            return 10002;
        }
        if (GlobalUtilFactory.appContext == null) {
            GlobalUtilFactory.appContext = context.getApplicationContext();
        }
        if (!GlobalUtilFactory.init(config)) {
            return 10001;
        }
        if (!TextUtils.isEmpty(config.serverHeader)) {
            saveConfig("serverHeader", config.serverHeader, "sdkserver");
        }
        GlobalUtilFactory.isInitSDK = true;
        startLifecycle(context);
        final String serverHeader = config.serverHeader;
        final String siteId = config.siteId;
        core.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = NServersManager.getInstance().loadServers(serverHeader, siteId);
                if (ok) {
                    getSettings().getVisitorSettingManagerByServer().initSettingsInfo();
                }
                if (callback != null) {
                    callback.onResult(ok ? 0 : 10003, ok ? "" : "server list unavailable");
                }
            }
        });
        return 0;
    }

    /** Registers the activity and network watchers that drive the IM state machine (once per app). */
    private static synchronized void startLifecycle(Context context) {
        Context app = context.getApplicationContext();
        if (app == lifecycleApp || !(app instanceof Application)) {
            return;
        }
        lifecycleApp = (Application) app;
        LifecycleHandler.getInstance().init(lifecycleApp);
        NetworkNotifier.add(NAPPLifecycleManager.getInstance().netWorkListener);
    }

    /** The server header saved by the last init, or the setting lorrolor_server_header. */
    public String getFlashServer(Context context) {
        String saved = new NSPHelper("sdkserver", context).getString("serverHeader");
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        int id = context.getResources().getIdentifier("lorrolor_server_header", "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public Map<String, String> getServer(String tag) {
        return NServersManager.getInstance().getServer(tag);
    }

    /** Logs the visitor in at the account service, then opens the IM link. */
    public int login(final String uid, final String uname, final LorrolorCoreCallback callback, final boolean fromHost) {
        core.execute(new Runnable() {
            @Override
            public void run() {
                GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
                if (util != null && getServer("sdk新的初始化") == null) {
                    NServersManager.getInstance().loadServers(util.serverHeader, GlobalUtilFactory.siteId);
                }
                int code = NtAccountManager.getInstance().login(uid, uname);
                NLogger.t("登录").i("登录结果 code = " + code + " fromHost = " + fromHost);
                if (code == 0) {
                    GlobalUtilFactory.appHasLogin = true;
                    saveLoginUserInfo(uid, uname, true);
                    NDbManger.getInstance().createDb(getNtid());
                    autoLoginIM(1);
                }
                if (callback != null) {
                    callback.onResult(code, code == 0 ? "" : "login failed");
                }
            }
        });
        return 0;
    }

    public int logout() {
        core.execute(new Runnable() {
            @Override
            public void run() {
                NIMCoreManager.getInstance().disconnectXNIMCC();
                JSONObject info = getLoginUserInfo(GlobalUtilFactory.platformId);
                saveLoginUserInfo(info == null ? "" : info.optString("userId"), info == null ? "" : info.optString("uname"), false);
                NtAccountManager.getInstance().logout();
                // the session's conversation ends with it: the next login starts without one
                GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
                if (util != null) util.converId = null;
                GlobalUtilFactory.currentConverid = null;
                synchronized (conversationManager) {
                    conversationManager.conversationInfo = null;
                    conversationManager.waiterId = conversationManager.waitername = null;
                    conversationManager.isQueuing = false;
                }
            }
        });
        return 0;
    }

    private void saveLoginUserInfo(String uid, String uname, boolean hasLogin) {
        try {
            JSONObject info = new JSONObject();
            info.put("userId", uid);
            info.put("uname", uname == null ? "" : uname);
            info.put("hasLogin", hasLogin);
            saveConfig(GlobalUtilFactory.platformId, info.toString(), "userinfo");
            saveConfig("userinfo", info.toString(), "userinfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The account last logged in for the platform, or null. */
    public JSONObject getLoginUserInfo(String platformId) {
        String info = (String) getConfig(platformId, "", "userinfo");
        try {
            return TextUtils.isEmpty(info) ? null : new JSONObject(info);
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens the IM link for the logged-in visitor (called by login and by the IM state machine). */
    public void autoLoginIM(int from) {
        if (TextUtils.isEmpty(getNtid())) {
            NLogger.t("IM").i("未登录, 不连接IM, from = " + from);
            return;
        }
        NIMCoreManager.getInstance().init();
    }

    public void setLoginFlag(boolean flag) {
        loginFlag = flag;
    }

    public String getNtid() {
        return NtAccountManager.getInstance().getNtid();
    }

    public String getToken() {
        return NtAccountManager.getInstance().getToken();
    }

    public String getUserId() {
        return NtAccountManager.getInstance().getUserId();
    }

    public String getUserName() {
        return NtAccountManager.getInstance().getUserName();
    }

    public NSettingsMangerFactory getSettings() {
        return NSettingsMangerFactory.getInstance();
    }

    public NConversationManager getConversationManager() {
        return conversationManager;
    }

    public Object getConfig(String key, String defValue, String spName) {
        return new NSPHelper(spName, GlobalUtilFactory.appContext).getString(key, defValue);
    }

    public void saveConfig(String key, String value, String spName) {
        new NSPHelper(spName, GlobalUtilFactory.appContext).putString(key, value);
    }

    /** Sends a text (msgType 0 or 11) or custom (101-103) message; returns its id, or null. */
    public String sendTextMsg(String text, int msgType, int customResId) {
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        if (util == null || TextUtils.isEmpty(getNtid())) {
            return null;
        }
        NMsg msg = new NMsg();
        msg.msgID = MsgUtils.getMsgId();
        msg.msgTime = MsgUtils.getMsgTime();
        msg.msgType = msgType == 0 ? 11 : msgType;
        msg.customResId = customResId;
        msg.converID = util.converId == null ? "" : util.converId;
        msg.templateId = util.templateId == null ? "" : util.templateId;
        msg.fromUser = getNtid();
        msg.superMsgType = 1;
        String content;
        try {
            JSONObject from = new JSONObject();
            from.put("type", 2);
            from.put("userid", getNtid());
            from.put("showname", getUserName() == null ? "" : getUserName());
            JSONObject body = new JSONObject();
            body.put("converid", msg.converID);
            body.put("messageid", msg.msgID);
            body.put("msgtype", msg.msgType);
            body.put("message", text);
            body.put("templateid", msg.templateId);
            body.put("createat", msg.msgTime);
            body.put("fromuser", from);
            content = new JSONObject().put("body", body).toString();
            msg.msgContent = new JSONObject().put("message", text).put("msgtime", msg.msgTime)
                    .put("usertype", 2).toString();
        } catch (Exception e) {
            return null;
        }
        XNDbHelper db = NDbManger.getInstance().getNDBHelper();
        if (db != null) {
            db.insertMsg(NDbManger.getInstance().getTableName(), msg);
        }
        NIMMessage im = new NIMMessage();
        im.setType(5);
        im.setMessageid(msg.msgID);
        im.setContent(content);
        NAPPTaskData.updateChatStatus(true);
        NAPPLifecycleManager.getInstance().receiveNewEvent(1);
        NIMCoreManager.getInstance().publishMessage(im);
        // the IM client could not be set up (e.g. logged out meanwhile): the text can't go out
        if (NIMCoreManager.getInstance().isInit) {
            return msg.msgID;
        }
        if (db != null) {
            db.updateMsgStatus(NDbManger.getInstance().getTableName(), msg.msgID, 2);
        }
        return null;
    }

    /** A receipt (or a timeout) for a sent message. */
    public void onSendMsgStatus(String msgId, boolean isSuccess, long time) {
        String text = "";
        XNDbHelper db = NDbManger.getInstance().getNDBHelper();
        if (db != null) {
            String table = NDbManger.getInstance().getTableName();
            db.updateMsgStatus(table, msgId, isSuccess ? 1 : 2);
            for (NMsg m : db.getMsgs(table, null)) {
                if (msgId.equals(m.msgID)) {
                    text = messageText(m.msgContent);
                }
            }
        }
        NSDKMsgUtils.getInstance().notifySendResult(msgId, text, isSuccess);
    }

    /**
     * A chat message from the IM link: parsed, saved, counted and handed to the host. A server
     * event (queue, typing) goes to the window instead; the agent's message ends the queue.
     */
    public void receiveMessage(String siteid, String content, int connType) {
        if (NSDKMsgUtils.getInstance().serverEvent(content)) {
            return;
        }
        RemoteNotifySendMessage parsed;
        try {
            parsed = new RemoteNotifySendMessage(new JSONObject(content), false, getNtid());
            if (TextUtils.isEmpty(parsed.parseSendMessageJson())) {
                return;
            }
        } catch (Exception e) {
            NLogger.t("core层接收到的消息").e("无法解析: " + content);
            return;
        }
        JSONObject from = null;
        try {
            from = new JSONObject(content).getJSONObject("body").optJSONObject("fromuser");
        } catch (Exception ignored) {
        }
        boolean fromAgent = from != null && from.optInt("type") == 1;
        NMsg msg = new NMsg();
        msg.msgID = parsed.messageid;
        msg.converID = parsed.converid;
        msg.msgType = parsed.msgtype;
        msg.sys = parsed.sys;
        msg.msgTime = parsed.createat;
        msg.msgContent = parsed.message;
        msg.templateId = parsed.templateId;
        msg.superMsgType = parsed.superMsgType;
        msg.sendStatus = 1;
        msg.fromUser = from == null ? "" : from.optString("userid");
        msg.toUser = parsed.touser;
        msg.userName = from == null ? "" : from.optString("showname");
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        if (util != null && !TextUtils.isEmpty(msg.converID)) {
            util.converId = msg.converID;
            GlobalUtilFactory.currentConverid = msg.converID;
            if (TextUtils.isEmpty(util.templateId)) {
                util.templateId = msg.templateId;
            }
        }
        boolean wasQueuing = conversationManager.isQueuing;
        Object conversation = conversationManager.conversationInfo;
        conversationManager.onMessage(msg.converID, msg.msgTime, fromAgent ? msg.fromUser : null, msg.userName);
        // the window learns the agent when the queue ends or the agent's message starts a conversation (its evaluate item)
        if (fromAgent && (wasQueuing || conversation != conversationManager.conversationInfo)) {
            NSDKMsgUtils.getInstance().requestWaiter(0);
        }
        String text = messageText(msg.msgContent);
        int unread = 0;
        int total = 0;
        XNDbHelper db = NDbManger.getInstance().getNDBHelper();
        if (db != null) {
            db.insertMsg(NDbManger.getInstance().getTableName(), msg);
            String listTable = NDbManger.getInstance().getCustListTableName();
            unread = db.upDateLastMsg(msg.templateId, conversationManager.templateName, listTable, conversationManager.waiterId,
                    conversationManager.waitername, text, String.valueOf(msg.msgTime),
                    LifecycleHandler.getInstance().isInChatWindow() ? 3 : 1, false);
            total = NSDKMsgUtils.getInstance().totalUnread(db, listTable);
        }
        NSDKMsgUtils.getInstance().notifyReceived(msg, text, unread, total);
        NAPPLifecycleManager.getInstance().receiveNewEvent(2);
    }

    /** The text of a parsed message JSON ("message"), or the JSON itself. */
    static String messageText(String msgContent) {
        try {
            return new JSONObject(msgContent).optString("message", msgContent);
        } catch (Exception e) {
            return msgContent == null ? "" : msgContent;
        }
    }

    /** The server signed this visitor off (the same user signed in elsewhere). */
    public void clientOffline() {
        NSDKMsgUtils.getInstance().notifyClientOffline();
    }

    public void clearStatisticsMsgList() {
        RemoteNotifySendMessage.seqMap.clear();
    }

    /** The visitor left the conversation's window (app to the background). */
    public void leaveConversation(String converId) {
        NLogger.t("会话").i("离开会话 " + converId);
    }

    /** Which of the app's screens shows (the chat window, foreground or background). */
    public LifecycleHandler getLifecycle() {
        return LifecycleHandler.getInstance();
    }

    // ---- messages of the SDK's screens: transfer, hypermedia, evaluation ----

    /** Asks to hand the conversation to an agent or group (TransferActivity / TransferSubActivity). */
    public void sendConversationAssociate(String converId, String taskId, String name, int coopType, String reason,
                                          NConversationAssociate.NCooperateTargets targets) {
        try {
            publishBody(NConversationAssociate.request(converId, taskId, name, coopType, reason, targets));
        } catch (Exception e) {
            NLogger.t("转接").e("无法发送: " + e);
        }
    }

    /** The agent invites the visitor of conversation converId to evaluate it (type 55). */
    public void sendInviteEvaluationConverstion(String converId) {
        try {
            publishBody(new JSONObject().put("converid", converId == null ? "" : converId).put("msgtype", 55));
        } catch (Exception e) {
            NLogger.t("邀请评价").e("无法发送: " + e);
        }
    }

    /** A hypermedia page's message: its text, the page's message type and callback data (type 15). */
    public void sendHyperText(String text, int type, String data) {
        try {
            GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
            publishBody(new JSONObject().put("converid", util == null || util.converId == null ? "" : util.converId)
                    .put("msgtype", 15).put("message", text == null ? "" : text).put("hypertype", type)
                    .put("cbdata", data == null ? "" : data));
        } catch (Exception e) {
            NLogger.t("超媒体").e("无法发送: " + e);
        }
    }

    /**
     * A hypermedia page asks to open a web address, or "leavemsg" for the leave-message page: the
     * host's hyper-URL listener gets it when one is set, else the SDK's browser or leave-message
     * screen opens.
     */
    public void setHyperMsg(String content) {
        NSDKMsgUtils utils = NSDKMsgUtils.getInstance();
        if (utils._hyperUrlListener != null) {
            utils._hyperUrlListener.onHyperUrl(content);
            return;
        }
        Context context = GlobalUtilFactory.appContext;
        Intent intent = "leavemsg".equals(content) ? new Intent(context, LeaveMsgActivity.class)
                : new Intent(context, XNExplorerActivity.class).putExtra("urlintextmsg", content);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * A hypermedia page asks to open another page as a pop-up (content: its address, or JSON with
     * requestUrl): the host's hyper-page listener gets it when one is set, else PopHyperActivity.
     */
    public void setHyper4OpenOtherPage(String content) {
        NSDKMsgUtils utils = NSDKMsgUtils.getInstance();
        if (utils._hyperPageListener != null) {
            utils._hyperPageListener.onHyperPage(content);
            return;
        }
        Context context = GlobalUtilFactory.appContext;
        context.startActivity(new Intent(context, PopHyperActivity.class).putExtra("data", content)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Publishes a message body (converid, msgtype and its own fields) over the IM link off the
     * caller's thread, with a new message id, the time and the sender added; returns the id, or
     * null before login.
     */
    public String publishBody(final JSONObject body) {
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        if (util == null || TextUtils.isEmpty(getNtid())) {
            return null;
        }
        final String msgId = MsgUtils.getMsgId();
        try {
            body.put("messageid", msgId);
            body.put("createat", MsgUtils.getMsgTime());
            body.put("templateid", util.templateId == null ? "" : util.templateId);
            body.put("fromuser", new JSONObject().put("type", GlobalUtilFactory.clientType).put("userid", getNtid())
                    .put("showname", getUserName() == null ? "" : getUserName()));
            final String content = new JSONObject().put("body", body).toString();
            core.execute(new Runnable() {
                @Override
                public void run() {
                    NIMMessage im = new NIMMessage();
                    im.setType(5);
                    im.setMessageid(msgId);
                    im.setContent(content);
                    NIMCoreManager.getInstance().publishMessage(im);
                }
            });
        } catch (Exception e) {
            return null;
        }
        return msgId;
    }
}
