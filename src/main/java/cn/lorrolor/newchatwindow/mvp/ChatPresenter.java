/*
 * Sits between the chat screen and the chat SDK singleton: it starts the chat session, forwards
 * SDK callbacks to the screen, and tears the session down when the window closes. Work is split
 * across two executors: SDK and network calls go to the shared thread pool, and every screen
 * update is posted through a Handler. Startup runs setBuilder, then onCreatView, then initData.
 * For clientType 2, settings are fetched first and onNotifySettingsInfo then logs in; other client
 * types log in straight away. A successful IM login in onIMStatus requests an agent. Several
 * fields (last counts, last statuses, one-shot flags) remember earlier callbacks so repeated or
 * duplicate notifications are filtered.
 */
package cn.lorrolor.newchatwindow.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.lorrolor.api.inf.outer.OnChatVideoMsgListener;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.chatuicore.XNChatUICoreListener;
import cn.lorrolor.chatvideo.VideoWaitingActivity;
import cn.lorrolor.cockroach.CockroachManger;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.conversation.cManager.ConversationInfo;
import cn.lorrolor.conversation.msgutil.MsgUtils;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.messagereadstate.NMessageReadStateManager;
import cn.lorrolor.newchatwindow.ChatActivity;
import cn.lorrolor.settings.nwindow.NChatWindowConfig4Visitor;
import cn.lorrolor.transferandInvite.imp.NTransfer;
import cn.lorrolor.utils.LifecycleHandler;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.CustomPhoneStateListener;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;
import cn.lorrolor.videochat.VideoChatProxy;

import com.lorrolor.nttools.NLogger.NLogger;
import com.lorrolor.nttools.TimeTool;
import com.lorrolor.nttools.ToastUtils;
import com.lorrolor.nttools.XNTimer;
import com.lorrolor.xnchatui.R;

import java.util.List;

public class ChatPresenter implements OnChatVideoMsgListener, NSDKMsgUtils.UIIMStatusCallback, XNChatUICoreListener, ObserverTools.OnObserverToolListener {
    private final Handler mHandler;
    private final ChatActivity mChatActivity;
    private final ChatModel modle;
    private final XNTimer xnTimer;
    private TelephonyManager telephonyManager;
    /**
     * Queue-abandon state read by backKeyFunc: -1 until any queue callback arrives, 1 means back
     * should ask before leaving the queue, 0 means close directly.
     */
    private int isGiveUPQuene = -1;
    private long lastIMDisconnectTime;//记录断网时候的时间
    /**
     * Snapshot of the conversation manager's unread count taken at construction; reloadHistroy
     * adds 10 to it to decide how many stored messages to show.
     */
    private int unReadMsgNum;
    private ChatBuilder builder;
    /**
     * One-shot guard for the goods-info request: set true by onCreatView and closeWindow, and
     * cleared by getGoodsInfo once the request is sent.
     */
    private boolean isLoadGoods = false;
    private String corporationLogo;
    private String goodsInfo, goodsID, templateID, tempalteName;
    /**
     * True after showGoods has sent a goods card; onNotifyConversationInfo re-sends the stored
     * goodsInfo once when autoconnect is 0 and then clears this flag.
     */
    private boolean hasShowGoods;
    /**
     * Milliseconds (180000, three minutes) that the network must stay down before a reconnect in
     * onNetWorkStatus refetches history from the server.
     */
    private int historyInterval = 180000;
    /**
     * lastStatus de-duplicates visitor-status callbacks; lastMsgCount is the list size seen on the
     * previous refresh, used to detect exactly one new message.
     */
    private int lastStatus, lastMsgCount;
    /**
     * Both start false, so an initial false from the network or IM callback is ignored as "no
     * change"; only a change of value is acted on.
     */
    private boolean lastNetWork, lastIMStatus;
    /**
     * Timestamp written when the window is (re)initialised and again when the IM connection
     * succeeds for clientType 2.
     */
    private long start;
    private NConversationManager manager;
    private boolean isGetConfigSuccessed;
    private GlobalUtil globalUtil;

    /**
     * Must be called with the chat screen itself as context, because it is cast to ChatActivity.
     */
    public ChatPresenter(Context context) {
        mChatActivity = (ChatActivity) context;
        // The no-argument Handler binds to the constructing thread's Looper, so the presenter must
        // be built on the main thread for excuteMainRunnable to reach the UI.
        mHandler = new Handler();
        modle = new ChatModel();
        xnTimer = new XNTimer();
        globalUtil = GlobalUtilFactory.getGlobalUtil();
        GlobalUtilFactory.appContext = context.getApplicationContext();
        CockroachManger.getInstance().initCockroach();

        //获取未读消息数目，以便加载历史消息
        NConversationManager conversationManager = NSDKMsgUtils.getInstance().getConversationManager();
        // The conversation manager can be absent this early; unReadMsgNum then stays 0, and
        // reloadHistroy falls back to showing 10 messages.
        if (conversationManager != null) {
            unReadMsgNum = conversationManager.unReadMsgNum;
        }
        registerPhoneStatusListener(mChatActivity);
        setNChatUICoreListener();
        // Subscribes to video timer events delivered to onNext; destroy removes this registration,
        // keyed by the same activity.
        ObserverTools.getInstance(ObMsgBean.CHAT_VIDEO_TIME).addXNObserver(context, this);
        // Marks the window-open time in the SDK before any connection work starts.
        NSDKMsgUtils.getInstance().setStartChatWindowTime(System.currentTimeMillis());
    }

    /**
     * 设置 聊窗核心回调.
     */
    public void setNChatUICoreListener() {
        NSDKMsgUtils.getInstance().setNChatUICoreListener(this);
    }

    /**
     * 移除监听.
     */
    private void removePhoneStatusListener() {
        if (telephonyManager != null) {
            // Calls listen with event mask 0, which asks TelephonyManager for no phone-state
            // events.
            telephonyManager.listen(new CustomPhoneStateListener(null), 0);
        }
    }

    /**
     * setBuilder method.
     *
     * @param builder builder
     */
    public void setBuilder(ChatBuilder builder) {
        // Goods and template ids are copied from the builder here, before onCreatView runs,
        // because later steps (history loading, goods request) read these fields.
        this.builder = builder;
        goodsID = builder.getGoodsID();
        templateID = builder.getTemplateID();
        //保存模板id
        if (globalUtil != null) {
            // An empty or null template id is stored as "" so the global template id never keeps a
            // value from an earlier window.
            if (!TextUtils.isEmpty(templateID)) {
                globalUtil.templateId = templateID;
            } else {
                globalUtil.templateId = "";
            }
        }
        // Must come last so the initialisation chain sees the builder values just stored.
        onCreatView();
    }

    /**
     * 初始化聊窗.
     */
    private void onCreatView() {
        start = System.currentTimeMillis();
        // Reset state for a fresh session: config not yet received, and the one-shot goods request
        // is re-armed.
        isGetConfigSuccessed = false;
        isLoadGoods = true;
        //重置客服信息
        manager = NSDKMsgUtils.getInstance().getConversationManager();
        // Clears the agent icon, signature and type left over from any previous conversation, so
        // the header starts from defaults until agent info arrives.
        if (manager != null) {
            manager.waiterIconUrl = "";
            manager.waiterType = 1;
            manager.waiterSignature = "";
        }
        // Emptying the SDK's history list before initData avoids showing messages from an earlier
        // window when history is loaded again.
        NSDKMsgUtils.getInstance().clearHistoryList();
        initData();
    }

    /**
     * 初始化数据.
     */
    private void initData() {
        // Registers for video results before any connection so no callback is missed.
        NSDKMsgUtils.getInstance().setOnChatVideoMsgListener(this);
        // clientType 2 must receive the window settings first; onNotifySettingsInfo then calls
        // initConnection, so login happens after the config for this client type.
        if (GlobalUtilFactory.clientType == 2) {
            getConfig();
            return;
        }
        initConnection();
    }

    /**
     * 获取 聊窗配置.
     */
    public void getConfig() {
        // Requests the settings; the SDK answers through onNotifySettingsInfo.
        NSDKMsgUtils.getInstance().getSettingsInfo(GlobalUtilFactory.siteId);
        // The trail name is read from resources on the calling thread and captured as final so the
        // pool task only sends it.
        final String trailName = mChatActivity.getResources().getString(R.string.xn_sdk_defaulttrailopenwin);
        excuteAnsycRunnable(new Runnable() {
            @Override
            public void run() {
                NSDKMsgUtils.getInstance().sendDefaultTrail(trailName);
            }
        });
    }

    /**
     * 初始化连接.
     */
    private void initConnection() {
        // Registers the status callback before loginIM so that onIMStatus receives the login
        // result.
        NSDKMsgUtils.getInstance().setUIIMStatusCallback(this);
        NLogger.t("请求客服").i("请求客服 初始化连接");
        System.currentTimeMillis();
        NSDKMsgUtils.getInstance().loginIM();
    }

    /**
     * 设置信息回调.
     */
    @Override
    public void onNotifySettingsInfo() {

        NLogger.t("请求客服").i("请求客服 初始化设置");
        // Settings come from the server-side visitor settings; autoconnect there decides when the
        // logo and goods card are posted.
        final NChatWindowConfig4Visitor nChatWindowConfig4Visitor = SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer().chatWindowConfig;
        NLogger.t("请求客服").i("请求客服 初始化设置: " + isGetConfigSuccessed + "  连接模式: " + SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer().chatWindowConfig.autoconnect);

        //企业名及企业logo
        corporationLogo = nChatWindowConfig4Visitor.enterpriseLogo;
        NLogger.t("聊窗设置-企业logo").i("企业名：%s；企业logo: %s", nChatWindowConfig4Visitor.enterpriseName, corporationLogo);

        // The enterprise name is shown on the UI thread, while login below proceeds on the current
        // thread.
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.notifySettingsInfo(nChatWindowConfig4Visitor.enterpriseName);
            }
        });
        initConnection();
        NLogger.t("请求客服").i("获取设置成功后-------请求客服00-------");
        // With autoconnect 0 the logo and goods are posted right away; with other values they wait
        // for onNotifyConversationInfo, which checks the same flag.
        if (SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer().chatWindowConfig.autoconnect == 0) {
            //企业logo
            if (!TextUtils.isEmpty(corporationLogo)) {
                // The logo is timestamped 300 before the current message time so it sorts above
                // messages that arrive now; for example, message time 10000 gives logo time 9700.
                NSDKMsgUtils.getInstance().sendSystemMsg("logo", corporationLogo, MsgUtils.getMsgTime() - 300);
            }
            if (!TextUtils.isEmpty(goodsID)) {
                getGoodsInfo(goodsID);
            }
        }

        excuteAnsycRunnable(new Runnable() {
            @Override
            public void run() {
                //获取评价配置
                getEvaluationConfigs();
            }
        });
        // get history msg
        showHistoryMsg(0);
    }

    /**
     * 显示 历史聊天记录.
     *
     * @param type type
     */
    public void showHistoryMsg(int type) {
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        if (globalUtil == null){
            return;
        }

        // Hiding history is only possible for an explicit type 1 request while the global history
        // mode is 0; any other combination falls through to loadHistroyMsg.
        boolean loadhistory = (globalUtil.getHistoryDataMode() == 0 && 1 == type);
        // Even then, history is only fetched without display when autoconnect is 1.
        if (SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer().chatWindowConfig.autoconnect == 1 && loadhistory) {
            loadHistoryWithoutShow(templateID);
        } else {
            loadHistroyMsg(templateID);
        }
    }

    /**
     * 请求接入客服.
     */
    private void requestingWaiter() {
        NSDKMsgUtils.getInstance().requestWaiter(3);
    }

    /**
     * 显示 历史聊天记录.
     *
     * @param templateId templateId
     */
    public void loadHistroyMsg(final String templateId) {
        // Runs on a pool thread, since it reads the local store and calls the server.
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                //仅仅只是加载
                NSDKMsgUtils.getInstance().showHistoryMsgForDb(10, true);
                //请求服务器
                int uid = NSDKMsgUtils.getInstance().getHistoryFromNetByTemplateId(templateId);
                // A non-zero result from the server fetch widens the stored window by that amount;
                // for example, a result of 5 re-shows the 15 newest messages.
                if (uid != 0) {
                    NSDKMsgUtils.getInstance().showHistoryMsgForDb(10 + uid, true);
                }
            }
        });
    }

    /**
     * loadHistoryWithoutShow method.
     */
    public void loadHistoryWithoutShow(final String templateId) {
        // Fetches from the server so the store is current, but shows nothing.
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                //请求服务器
                NSDKMsgUtils.getInstance().getHistoryFromNetByTemplateId(templateId);
            }
        });
    }

    /**
     * 点击左上角会回按钮或手机自带返回按钮.
     */
    public void finishConversationAndCloseWindow() {
        //判断该会话是否评价。
        if (GlobalUtilFactory.clientType == 2) {
            ConversationInfo currentConversationInfo = NSDKMsgUtils.getInstance().getCurrentConversationInfo();
            if (currentConversationInfo != null) {
                // 1、未评价且需强制评价并且网络可用时，显示评价。
                if (currentConversationInfo.getEvaluated() == 0 && currentConversationInfo.isEnforcement_evaluate()
                        && globalUtil.checkNetState()) {
                    excuteMainRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mChatActivity.goValuation();
                        }
                    });

                } else {
                    // 2、聊天窗口左上角点击返回。
                    closeWindow(false);
                }

            } else {
                // 3、没有当前会话信息时直接关闭。
                closeWindow(false);

            }
        } else if (GlobalUtilFactory.clientType == 1) {
            closeWindow(true);
        }
    }

    /**
     * 当关闭暂时最后一条消息时使用.
     */
    public void saveLastMsg() {
        // tempLastMsg is whatever onNotifyFreshListview last chose, and it is null if no refresh
        // has happened yet.
        modle.saveLastMsg(globalUtil, tempLastMsg);
    }

    /**
     * 返回事件.
     *
     * @param validateType  validateType
     * @param validmatetext validmatetext
     */
    public void backKeyFunc(String validateType, String validmatetext) {
        // Exit info is saved before any other step, so it is kept whether the window then closes
        // or shows the queue prompt.
        modle.saveExitInfo(validateType, validmatetext);
        //返回按钮回调
        if (NSDKMsgUtils.getInstance()._backBtnClickListener != null) {
            NSDKMsgUtils.getInstance()._backBtnClickListener.OnBackBtnClick();
        }
        //判断用户状态(因为该状态可以改变)
        if (isGiveUPQuene == 1) {
            excuteMainRunnable(new Runnable() {
                @Override
                public void run() {
                    //提示用户是否放弃排队
                    mChatActivity.showGiveUpQueneTip();
                }
            });
        } else {
            closeWindow(false);

        }
    }

    /**
     * 关闭聊窗.
     *
     * @param isCloseConversation isCloseConversation
     */
    public void closeWindow(final boolean isCloseConversation) {
        // Re-arms the one-shot goods request for the next time the window opens.
        isLoadGoods = true;
        // Cleanup runs on a pool thread while the UI close is posted separately below, so the two
        // have no ordering between them.
        excuteAnsycRunnable(new Runnable() {
            @Override
            public void run() {
                // set history flag
                if (NSDKMsgUtils.getInstance().hashHistoryMsg()) {
                    NSDKMsgUtils.getInstance().sendTextMsg("以下是最新消息", "historytip", false);
                }
                if (GlobalUtilFactory.clientType == 2) {
                    // For clientType 2 the presenter stops being the core callback here; for other
                    // client types it stays registered.
                    NSDKMsgUtils.getInstance().setNChatUICoreListener(null);
                }
                NSDKMsgUtils.getInstance().removeBackBtnClickListener();
                NSDKMsgUtils.getInstance().removeCloseBtnClickListener();
                //移除自定义商品
                NSDKMsgUtils.getInstance().removeCustomGoodsUI();
                NSDKMsgUtils.getInstance().removeHyperMsgListener();
                NSDKMsgUtils.getInstance().removeMsgLongClickListener();
                NSDKMsgUtils.getInstance().removePlusFunctionClickListener();
                // clientType 1 reports the last message to the app's conversation list; other
                // client types instead leave the queue with exitQueue(0), unlike the 1 used when
                // entering leave-message.
                if (GlobalUtilFactory.clientType == 1) {
                    updateAPPCoversationList(tempLastMsg, isCloseConversation);
                } else {
                    //为排队退出
                    NSDKMsgUtils.getInstance().exitQueue(0);
                }
                //告诉服务器要离开窗口

                NSDKMsgUtils.getInstance().leaveConversation();
                //关闭消息同步
                NMessageReadStateManager.getInstance().getSavedMessageFromSaveMap(globalUtil.toUser, globalUtil.templateId);
            }
        });
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.closeWindow();
            }
        });
    }

    /**
     * 获取 商品信息.
     */
    private void getGoodsInfo(String goodsID) {
        NLogger.t("商品详情").i("GOODS_ID: %s", goodsID);
        //只能请求一次
        if (GlobalUtilFactory.clientType == 2 && isLoadGoods && !TextUtils.isEmpty(goodsID)) {
            isLoadGoods = false;
            NSDKMsgUtils.getInstance().getGoodsInfo(goodsID);
        }
    }

    /**
     * getEvaluationConfigs method.
     */
    private void getEvaluationConfigs() {
        // Uses the template id saved by setBuilder.
        if (globalUtil != null) {
            SDKCoreManager.getInstance().getSettings().getEvaluation().getEvaluationConfigs(GlobalUtilFactory.siteId, globalUtil.templateId);
        }
    }

    /**
     * 执行 异步 任务.
     *
     * @param runnable runnable
     */
    private void excuteAnsycRunnable(Runnable runnable) {
        // A null task is dropped silently.
        if (null == runnable) {
            return;
        }
        NtThreadPools.getInstance().getThread().execute(runnable);
    }

    /**
     * 执行 UI 任务.
     *
     * @param runnable runnable
     */
    private void excuteMainRunnable(Runnable runnable) {
        if (null == runnable) {
            return;
        }
        if (mChatActivity == null) {
            return;
        }
        // Posts to the Handler created in the constructor, so the task runs on that thread after
        // the current message finishes, never inline.
        mHandler.post(runnable);
    }

    /**
     * @param iMsg              iMsg
     * @param isCloseConversion isCloseConversion
     */

    private void updateAPPCoversationList(NMsg iMsg, boolean isCloseConversion) {
        //关闭聊窗
        if (iMsg != null) {
            if (iMsg.msgID.equals("historytip") || iMsg.msgID.equals("logo")) {
                modle.closeChatSendMsg(mChatActivity.getCloseChatWindowJson(), iMsg, isCloseConversion);
            } else {
                modle.closeChatSendMsg(mChatActivity.getCloseChatWindowJson(), iMsg, isCloseConversion);
            }
        } else {
            modle.closeChatSendMsg(mChatActivity.getCloseChatWindowJson(), iMsg, isCloseConversion);
        }
    }

    private NMsg tempLastMsg;

    /**
     * 刷新界面.
     *
     * @param tempmsgList tempmsgList
     * @param tempMsg     tempMsg
     * @param msg         msg
     * @param location    location
     */
    @Override
    public synchronized void onNotifyFreshListview(List<NMsg> tempmsgList, final NMsg tempMsg, NMsg msg, int location) {

        if (mChatActivity == null) {
            return;
        }

        NLogger.i("onNotifyFreshListview1,iMsg.toString,loaction=" + location);
        boolean isSam = false;
        if (tempMsg != null) {
            //  判断获取到的Msg列表添加一条消息后列表长度相同。
            isSam = lastMsgCount + 1 == tempmsgList.size();
            if (GlobalUtilFactory.getGlobalUtil() == null) {
                NLogger.e("刷新列表onNotifyFreshListview方法，getGlobalUtil为空。");

            }
            // A message is flagged new only when the list is initialised, the app is in the
            // foreground and exactly one item was added.
            if (GlobalUtilFactory.getGlobalUtil() != null && GlobalUtilFactory.getGlobalUtil().initListFinish
                    && LifecycleHandler.getInstance().isApplicationInForeground()
                    && isSam) {
                tempMsg.isNewMsg = true;
            }

            //只一次添加logo
            if (tempMsg.msgID.equals("logo") || location == 1) {
                if (!tempmsgList.contains(tempMsg)) {
                    tempmsgList.add(tempMsg);
                }
            }

            if (!TextUtils.isEmpty(tempMsg.msgContent)) {
                if (tempMsg.msgContent.equals(mChatActivity.getResources().getString(R.string.xn_swifttorobot))) {
                }
            }
        }
        // Records this size for the one-new-message check on the next call.
        lastMsgCount = tempmsgList.size();
        boolean isHistoryMsg = tempMsg != null && tempMsg.msgID.equals("historytip");
        //历史提示或无消息时
        if (isHistoryMsg || tempMsg == null) {
            location = 3;
        }

        //是否得到的数据都实时刷到list列表中
        location = (GlobalUtilFactory.historyPull2Bottom) ? location : 1;

        //获取最后一条消息

        if (tempMsg != null && tempMsg.superMsgType != 0 && !tempMsg.msgID.equals("historytip")
                && !tempMsg.msgID.equals("logo")) {
            tempLastMsg = tempMsg;
        } else if (tempmsgList.size() > 0) {
            tempLastMsg = tempmsgList.get(tempmsgList.size() - 1);
            // Skips a trailing history tip when there is an earlier item; for example, [a, b,
            // historytip] gives b, but [historytip] alone keeps the tip.
            if (tempLastMsg.msgID.equals("historytip")) {
                if (tempmsgList.size() > 1) {
                    tempLastMsg = tempmsgList.get(tempmsgList.size() - 2);
                }
            }
        }
        NLogger.i("最后一条消息tempLastMsg=" + tempLastMsg);
        //有消息刷新来，就停掉推荐的任务
        xnTimer.cancel();
        //无网络情况下发送中的消息直接变为失败
        if (tempMsg != null) {
            // Reads the presenter's stored GlobalUtil, where a status of 0 marks the message with
            // sendStatus 2 before it is shown.
            if (globalUtil != null && globalUtil.netStatus == 0) {
                tempMsg.sendStatus = 2;
            }
        }
        //刷新界面

        final int tempLocation = location;
        excuteMainRunnable(new Runnable() {

            @Override
            public void run() {
                // Any exception thrown by the screen while rebinding the list is printed and
                // swallowed, so it does not stop later posted tasks.
                try {
                    mChatActivity.vOnNotifyFreshListview(tempmsgList, tempMsg, tempLocation);
                    //判断刷新节奏（历史消息一起滑动）
                    onNotifyHistoryMsgView();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 收到了预测消息.
     *
     * @param tempPredictMsg tempPredictMsg
     */
    @Override
    public void notifyPredict(final NMsg tempPredictMsg) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vOnNotifyFreshOneItem(tempPredictMsg);
                //通知发送状态
                if (tempPredictMsg != null) {
                    // 1002 is published to the chat adapter observers only for a non-null
                    // prediction.
                    ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1002);
                }
                //启动定时器，超时删除预测列表
                xnTimer.doLastTimeEnd(6000, new XNTimer.OnTimeEndListener() {
                    @Override
                    public void onTimeEnd() {
                        mChatActivity.vOnNotifyFreshOneItem(null);
                    }
                });
            }
        });
    }

    /**
     * 是否需要加个判断，和当前所在的界面有对应的关系吧.
     *
     * @param isGiveUPQuene isGiveUPQuene
     */
    @Override
    public void notifyGiveUPQuene(boolean isGiveUPQuene) {
        // Stored as 1 or 0 in the same int that backKeyFunc tests.
        this.isGiveUPQuene = isGiveUPQuene ? 1 : 0;
    }

    /**
     * 刷新历史消息.
     */
    private void onNotifyHistoryMsgView() {
        //刷新界面及滑动到底部
        mChatActivity.vOnNotifyFreshHistoryMsg();
    }

    /**
     * 通知排队--中途没排上队.
     *
     * @param kfID       kfID
     * @param queueNum   queueNum
     * @param isGiveUP   是否可以放弃排队
     * @param serverTime serverTime
     * @param queueTip   queueTip
     * @param kfName     kfName
     */
    @Override
    public void onNotifyQueueInfo(String kfID, final int queueNum, final int isGiveUP, int serverTime, String queueTip, final String kfName) {
        // Takes the server's raw int, so only an exact 1 makes back ask before leaving the queue.
        isGiveUPQuene = isGiveUP;

        // Removes any "offline" system message before posting the queue status, so both are not
        // shown together.
        NSDKMsgUtils.getInstance().removeSameMsg("offline");
        // Queue data is packed into one "@@"-separated string; for example, agent "k1", position
        // 3, give-up 1, time 10 and tip "wait" becomes "k1@@3@@1@@10@@wait".
        NSDKMsgUtils.getInstance().sendSystemMsg("queen", kfID + "@@" + queueNum + "@@" + isGiveUP + "@@" + serverTime + "@@" + queueTip);
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vOnNotifyQueuingKFName(kfName);
            }
        });
    }

    /**
     * 回调会话信息.
     *
     * @param kfName   kfName
     * @param askPrice askPrice
     * @param type     type
     */
    @Override
    public void onNotifyConversationInfo(final String kfName, final int askPrice, int type) {
        long time = System.currentTimeMillis();
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                if (mChatActivity == null) {
                    return;
                }
                mChatActivity.vOnNotifyKefuStatus(kfName, askPrice);
                // Reset on the UI thread: once an agent is in the conversation there is no queue
                // to give up.
                isGiveUPQuene = 0;
                // Assumes the conversation manager is present by now; waiter type 3 shows the snap
                // view and any other type hides it.
                if (NSDKMsgUtils.getInstance().getConversationManager().waiterType == 3) {
                    mChatActivity.isShowSnap(true);
                } else {
                    mChatActivity.isShowSnap(false);
                }
            }
        });

        if ((GlobalUtilFactory.clientType == 2)) {
            //企业logo
            if (!TextUtils.isEmpty(corporationLogo) && type == 1) {
                NLogger.t("聊窗设置-企业logo").i("企业logo: %s; 时间戳：%s", corporationLogo, NSDKMsgUtils.getInstance().welcomeTipTime);
                long tempLoad = 0;
                try {
                    // The logo goes 300 before the conversation start, or 300 before the current
                    // message time if the start is 0; if the conversation info throws, the time
                    // stays 0.
                    tempLoad = NSDKMsgUtils.getInstance().getCurrentConversationInfo().getStartTime();
                    tempLoad = (tempLoad != 0)
                            ? (tempLoad - 300)
                            : (MsgUtils.getMsgTime() - 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NSDKMsgUtils.getInstance().sendSystemMsg("logo", corporationLogo, tempLoad);
                corporationLogo = "";
            }
        }
        // Non-zero autoconnect defers the goods request to this point, because
        // onNotifySettingsInfo requests it only when autoconnect is 0.
        if (!TextUtils.isEmpty(goodsID) && SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer().chatWindowConfig.autoconnect != 0) {
            getGoodsInfo(goodsID);
        }

        try {
            if (hasShowGoods && SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer().chatWindowConfig.autoconnect == 0) {
                // showGoods sets hasShowGoods back to true, so clearing it must come after the
                // call, or the card would be re-sent on every conversation callback.
                showGoods(goodsInfo);
                hasShowGoods = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示商品信息.
     *
     * @param goodInfo goodInfo
     */
    @Override
    public void showGoods(String goodInfo) {
        long tempLoad = 0;
        long tempMsgTime = MsgUtils.getMsgTime();
        try {
            tempLoad = NSDKMsgUtils.getInstance().getCurrentConversationInfo().getStartTime();
            // Uses 200 before the later of the message time and the conversation start; for
            // example, message time 5000 and start 4000 gives 4800, while start 6000 gives 5800.
            tempLoad = (tempMsgTime > tempLoad) ? (tempMsgTime - 200) : (tempLoad - 200);
        } catch (Exception e) {
            // Any failure, such as missing conversation info, sends the card with time 0.
            tempLoad = 0;
        }
        goodsInfo = goodInfo;
        // Remembers the card so onNotifyConversationInfo can re-send it when autoconnect is 0.
        hasShowGoods = true;
        NSDKMsgUtils.getInstance().sendSystemMsg("goodsinfo", goodInfo, tempLoad);
    }

    /**
     * 评价消息.
     *
     * @param errortype errortype
     * @param content   content
     * @param time      time
     */
    @Override
    public void onNotifyEvaluatedResult(final int errortype, final String content, final long time) {
        excuteMainRunnable(new Runnable() {

            @Override
            public void run() {
                mChatActivity.vOnNotifyEvaluatedResult(errortype, content, time);
            }
        });
    }

    /**
     * 邀评.
     */
    @Override
    public void onNotifyInviteEvaluate() {
        excuteMainRunnable(new Runnable() {

            @Override
            public void run() {
                mChatActivity.vOnNotifyInviteEvaluate();
            }
        });
    }

    /**
     * 进入留言.
     */
    @Override
    public void notifyEnterLeavmsg() {
        // Leaves the queue with exitQueue(1) before the screen opens leave-message mode.
        NSDKMsgUtils.getInstance().exitQueue(1);
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vNotifyEnterLeavmsg();
            }
        });
    }

    /**
     * 通知更新用户
     * 上线或者下线.
     *
     * @param lastStatus lastStatus
     */
    @Override
    public void onNotifyVistorStatus(int lastStatus) {
        // Repeated statuses are ignored; since the field starts at 0, an initial status 0 is never
        // forwarded.
        if (this.lastStatus == lastStatus) {
            return;
        }
        this.lastStatus = lastStatus;
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the task runs, not the parameter, so if several changes
                // arrive before it runs the screen shows the latest status.
                mChatActivity.vOnNotifyVistorStatus(ChatPresenter.this.lastStatus);
            }
        });

    }

    /**
     * 处理点击聊窗 超连接 使用intent启动浏览器.
     *
     * @param in in
     */
    @Override
    public void onNotifyOpenHyperPage(final Intent in) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vOnNotifyOpenHyperPage(in);
            }
        });
    }

    /**
     * 处理点击弹框 超连接 使用intent启动浏览器.
     *
     * @param in in
     */
    @Override
    public void openOtherPage4pop(final Intent in) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.openPopHyper(in);
            }
        });
    }

    /**
     * 发送情况.
     *
     * @param result result
     */
    @Override
    public void notifySendStatus(boolean result) {
        // ChatActivity reads 1001 as "connected" (hide the spinner) and 1000 as "show the spinner".
        ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(result ? 1001 : 1000);
    }

    /**
     * 设置底部超链接.
     * 刷新底部状态栏
     *
     * @param key   key
     * @param value value
     */
    @Override
    public void notifyRreshButtomHyperMedia(final String key, final String value) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vOnNotifyRreshButtomHyperMedia(key, value);
            }
        });
    }

    /**
     * 刷新列表.
     */
    @Override
    public void refreshListView() {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.refreshList();
            }
        });
    }

    /**
     * 客户端视频聊天的回调.
     *
     * @param result result
     * @param data   data
     */
    @Override
    public void onChatVideoResult(int result, String data) {
        // Results 1, 3 and 4 become video message 4, result 2 becomes video message 1, and any
        // other result is ignored.
        switch (result) {
            case 1:
            case 3:
            case 4:
                ObserverTools.getInstance(ObMsgBean.CHAT_VIDEO).setMsg(4, data);
                break;
            case 2:
                ObserverTools.getInstance(ObMsgBean.CHAT_VIDEO).setMsg(1, data);
                break;
            default:
                break;
        }
    }

    /**
     * 坐席 发起视频请求，客户允许 后.
     * 发起的视频
     *
     * @param orgientation orgientation
     * @param channelId    channelId
     */
    @Override
    public void onStartChatVideo(int orgientation, String channelId) {
        // The video waiting screen opens only when the global state is available, using its
        // conversation id and the given channel.
        if (GlobalUtilFactory.getGlobalUtil() != null) {
            VideoWaitingActivity.startActivity(mChatActivity, 0, GlobalUtilFactory.getGlobalUtil().converId, channelId);
        }
    }

    @Override
    public void onUserLeave(String t, final String des) {
        // Leaves the video channel first, then shows the description as a bottom toast on the UI
        // thread.
        VideoChatProxy.getInstance().levelChannel();
        excuteMainRunnable(new Runnable() {

            @Override
            public void run() {
                ToastUtils.getInstance().showBottomToast(GlobalUtilFactory.appContext, des);
            }
        });

    }

    /**
     * 视频计时回调.
     *
     * @param what 消息类型
     * @param o    参数
     */
    @Override
    public void onNext(int what, final Object... o) {
        // what 2 carries the elapsed seconds as an Integer in o[0] and what 3 hides the hint;
        // other codes are ignored.
        if (mChatActivity == null) {
            return;
        }
        switch (what) {
            case 2:
                excuteMainRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Integer seconds = (Integer) o[0];
                        String hint = TimeTool.getTimeStrBySecond(seconds) + mChatActivity.getString(R.string.xn_video_starting);
                        // A hint is shown only after at least one second has passed; 0 seconds
                        // shows nothing.
                        if (seconds.intValue() > 0) {
                            mChatActivity.showVideoHint(hint);
                        }
                    }
                });
                break;
            case 3:
                excuteMainRunnable(new Runnable() {
                    @Override
                    public void run() {
                        mChatActivity.hideVideoHint();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 即时通讯建立返回.
     *
     * @param status status
     */
    @Override
    public void onIMStatus(boolean status) {
        // Only changes are handled; because the field starts false, an initial false does nothing,
        // and a later true after a false is treated as a new connection.
        if (lastIMStatus == status) {
            return;
        }
        lastIMStatus = status;
        if (status) {
            NLogger.t("请求客服").i("请求客服 初始化连接 成功  设置: " + isGetConfigSuccessed);
            // Both client types request an agent on connect; clientType 2 also restarts the start
            // timestamp.
            if (GlobalUtilFactory.clientType == 2) {

                NLogger.t("请求客服").i("-------获取到设置成功之后0--------");
                start = System.currentTimeMillis();
                requestingWaiter();
            } else {
                requestingWaiter();

            }

        }
    }

    /**
     * onNetWorkStatus method.
     *
     * @param networkstatus networkstatus
     */
    public void onNetWorkStatus(boolean networkstatus) {
        // De-duplicated like onIMStatus; runs the server call on the caller's thread, not the
        // pool.
        if (lastNetWork == networkstatus) {
            return;
        }
        lastNetWork = networkstatus;

        if (!networkstatus) {
            // Only the time of going offline is kept; the offline period is measured when the
            // network returns.
            lastIMDisconnectTime = System.currentTimeMillis();
        } else {
            long now = System.currentTimeMillis();
            // A value of 0 means no disconnect was recorded; for example, offline at t and back at
            // t plus 200000 is more than 180000 and refetches, while back at t plus 60000 does
            // not.
            if (lastIMDisconnectTime != 0 && now - lastIMDisconnectTime > historyInterval) {
                int uid = NSDKMsgUtils.getInstance().getHistoryFromNetByTemplateId(templateID);
                if (uid > 0) {
                    NSDKMsgUtils.getInstance().showHistoryMsgForDb(uid + 10, false);
                }
            }
        }

    }

    /**
     * 销毁 前的清理.
     */
    public void destroy() {
        // Undoes the observer registered in the constructor; the core callback set in the
        // constructor is cleared only by closeWindow for clientType 2.
        ObserverTools.getInstance(ObMsgBean.CHAT_VIDEO_TIME).deleteContextObservers(mChatActivity);

        removePhoneStatusListener();
    }

    @Override
    public void notifySnapView(final String iconUrl, final String svrName, final int status) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.initWV_botom(iconUrl, svrName, status);
            }
        });
    }

    @Override
    public void reloadHistroy() {
        excuteAnsycRunnable(new Runnable() {
            @Override
            public void run() {
                // Shows unReadMsgNum plus 10 stored messages; for example, 4 unread at
                // construction shows 14.
                NSDKMsgUtils.getInstance().showHistoryMsgForDb(unReadMsgNum + 10, false);
            }
        });


    }

    @Override
    public void nTransferResult(final int result, final String description) {
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        // The transfer timeout is cleared for the current conversation before the result is shown,
        // whatever the result code.
        if (globalUtil != null && !TextUtils.isEmpty(globalUtil.converId)) {
            NTransfer.getInstance().clearTransferTimeout(globalUtil.converId);
        }
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                // 2 and 1 show the transfer tip with true and false; 3 posts a fixed refusal
                // system message and 4 posts the server's description, both then calling
                // transferRefuse; other codes change nothing on screen.
                if (2 == result) {
                    mChatActivity.onTransferTip(true);
                } else if (1 == result) {
                    mChatActivity.onTransferTip(false);
                } else if (3 == result) {
                    //对方拒绝
                    NSDKMsgUtils.getInstance().sendSystemMsg("transferCancel", "对方已拒绝会话转接");
                    mChatActivity.transferRefuse();
                } else if (4 == result) {
                    NSDKMsgUtils.getInstance().sendSystemMsg("transferCancel", description);
                    mChatActivity.transferRefuse();
                }
            }
        });
    }

    @Override
    public void haierMsg(String openid) {

    }

    @Override
    public void haierCall(String openid) {

    }

    /**
     * 刷新客服信息.
     */
    @Override
    public void notifyKFInfo() {
        if (mChatActivity == null) {
            return;
        }

        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.notifyKFInfo();
            }
        });
    }

    /**
     * 回调 客服平均接待时长.
     *
     * @param averageTime 平均接待时长
     */
    @Override
    public void notifyAverageTime(final long averageTime) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                if (mChatActivity != null) {
                    // Converts milliseconds to whole seconds by integer division; for example,
                    // 90500 becomes 90.
                    mChatActivity.notifyAverage(averageTime / 1000);
                }
            }
        });
    }

    /**
     * 通知进入黑名单.
     *
     * @param isEnterBlackList 是否进入黑名单
     */
    @Override
    public void notifyEnterBlackList(final boolean isEnterBlackList) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                if (mChatActivity != null) {
                    mChatActivity.notifyEnterBlack(isEnterBlackList);
                }
            }
        });
    }

    private void registerPhoneStatusListener(ChatActivity activity) {
    }
}
