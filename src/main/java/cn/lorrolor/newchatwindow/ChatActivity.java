/*
 * Runs the chat window for two client types chosen by GlobalUtilFactory.clientType: type 1 shows a
 * visitor header, transfer panels and a once-per-second duration clock, and type 2 shows a waiter
 * icon that expands into an animated detail panel. onCreate inflates the view stubs, binds views
 * and then, in initData, builds a ChatPresenter fed by a ChatBuilder and a ChatAdapter over an
 * NListView. The presenter and SDK utilities then drive the screen through the public vOnNotify...
 * methods and the observer, transfer and fast-response callbacks this class implements. Shared
 * state lives in the GlobalUtil from GlobalUtilFactory and in the conversation manager from
 * NSDKMsgUtils. onDestroy removes the transfer listener, clears the observer channels, cancels the
 * timer and every animator it tracked, and resets SDK message state.
 */
package cn.lorrolor.newchatwindow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lorrolor.api.inf.outer.OnCustomButtonListener;
import cn.lorrolor.api.inf.outer.OnUnreadNMsgListener;
import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.chatoperator.ChatOperator;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.chatuicore.NotifyCloseChatActivity;
import cn.lorrolor.chatvideo.ChatVideoActivity;
import cn.lorrolor.cockroach.Cockroach;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.emoji.XNEmotion;
import cn.lorrolor.evaluation.EvaluationActivity;
import cn.lorrolor.fastresponse.NFastResponseAPI;
import cn.lorrolor.hypermedia.configs.NHyperMsg;
import cn.lorrolor.leavemsg.LeaveMsgActivity;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.messagereadstate.NMessageReadStateManager;
import cn.lorrolor.multilingual.LocaleUtils;
import cn.lorrolor.newchatwindow.adapter.ChatAdapter;
import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.mvp.ChatBuilder;
import cn.lorrolor.newchatwindow.mvp.ChatPresenter;
import cn.lorrolor.newchatwindow.view.NListView;
import cn.lorrolor.picture.ShowPictureActivity;
import cn.lorrolor.picture.image.NImageShow;
import cn.lorrolor.security.api.webview.SafeWebView;
import cn.lorrolor.settings.leavemsg.LeaveMsgConfig;
import cn.lorrolor.transferandInvite.imp.NTransfer;
import cn.lorrolor.transferandInvite.imp.NTransferBean;
import cn.lorrolor.uiview.NPhoneEmoji;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.XNExplorerActivity;
import cn.lorrolor.utils.common.XNGeneralDialog;
import cn.lorrolor.utils.common.XNThemeManager;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;
import cn.lorrolor.utils.permisions.PermissionUtils;
import cn.lorrolor.video.RecordVideoActivity;
import cn.lorrolor.videochat.VideoChatProxy;

import com.lorrolor.nttools.MD5Util;
import com.lorrolor.nttools.NLogger.NLogger;
import com.lorrolor.nttools.NSPHelper;
import com.lorrolor.nttools.ToastUtils;
import com.lorrolor.nttools.XNUIUtils;
import com.lorrolor.xnchatui.R;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements the animator, click, network, edit, close, fast-response, refresh, transfer and
 * observer callbacks itself, so one instance receives all of them and they share its fields. The
 * fade-out and collapse animators report to this class's onAnimationEnd, and the collapse
 * animators also use its onAnimationUpdate.
 */
public class ChatActivity extends NBaseActivity implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, View.OnClickListener,
        NBaseActivity.OnNetWorkListener, ChatOperator.OnEditClickListener, NotifyCloseChatActivity, NFastResponseAPI.NFastListener, NListView.OnRefreshListener, NTransfer.NTransferListener, ObserverTools.OnObserverToolListener {


    private NListView mListView;
    private ChatAdapter mAdapter;
    private TextView nt_tv_chat_close;
    private ImageButton custom_button;
    private TextView nt_tv_chat_new_msg_hint;
    private TextView nt_tv_chat_video_hint;
    private TextView tv_enter_content;
    private TextView tv_conversation_duration_content;
    private TextView tv_waite_duration_content;
    private TextView tv_current_page;
    private View nt_tv_newchatwindow_empty;
    /**
     * nt_chat_kef_detail stays null until initStubResume inflates its stub on the first onResume,
     * so code that runs earlier must not touch it. nt_rl_newchatwindow_nettip is the bar shown
     * while there is no network.
     */
    private ConstraintLayout nt_chat_kef_detail, nt_rl_newchatwindow_nettip;
    private LinearLayout rl_chat_kfinfo;

    /**
     * Bound only for client type 1; the visibility of iv_vip is also what getCloseChatWindowJson
     * reports as "isvip".
     */
    private ImageView iv_vip, msg_loading;
    private ImageView nt_iv_newchatwindow_kficon;
    private ImageView nt_iv_newchatwindow_kficon_detail;
    private TextView nt_tv_newchatwindow_kfname_detail, userStatus, userAddress, userName;
    private TextView nt_tv_newchatwindow_kfsign_detail, msg_refresh_top_hint;
    private TextView nt_tv_corporation_name_big;
    private TextView nt_tv_corporation_name_small;
    private RelativeLayout rl_chat_transfer, rl_chat_transfer_receive;

    /**
     * The four pairs from here on are created lazily and reused on every toggle; in each
     * ObjectAnimator pair the first fades from 0 to 1 and the second from 1 to 0, and only the
     * second of each pair has this activity as listener.
     */
    private ObjectAnimator animatorAS;
    private ObjectAnimator animatorAH;
    private ObjectAnimator animatorAS2;
    private ObjectAnimator animatorAH2;
    /**
     * Both animate the detail panel's layout height between 0 and the height the panel had when
     * they were first built; that height is read once and kept.
     */
    private ValueAnimator animatorTYS;
    private ValueAnimator animatorTYH;
    private ObjectAnimator animatorAS3;
    private ObjectAnimator animatorAH3;
    /**
     * Rotates msg_loading; built on the first msgLoadingAnimation call and reused afterwards.
     */
    private ObjectAnimator loadingAimator;
    private AnimationDrawable mLoadingConfigAnim;
    /**
     * Set once history has been requested, so loadHistoryMsgByConverType asks the presenter only
     * once per activity.
     */
    private boolean isHistorymsgLoaded;

    /**
     * True until the first vOnNotifyFreshHistoryMsg call; only that call may show the "more
     * history" hint.
     */
    private boolean firstLoadHisMsg = true;
    /**
     * Set by onRefresh and cleared by the next vOnNotifyFreshListview, which then finishes the
     * pull-to-refresh instead of jumping to the bottom; hasMore holds the result of that history
     * page.
     */
    private boolean isRefreshing;
    private boolean hasMore;
    /**
     * Adapter row count just before a history page is loaded; updateSelection subtracts it from
     * the new count to keep the earlier top row in view.
     */
    private int lastDisplayNum = 0;

    private String confirm;
    private String cancel;
    private String kf_name = "";
    private String source;
    private String taskId;
    private ChatOperator chatOperator;
    private GlobalUtil globalUtil;
    private Context mContext;
    private boolean isShowLoadingAnim;
    /**
     * Time in milliseconds of the last accepted waiter-panel toggle, used by showtKeFuInfo to
     * ignore taps within 200 ms.
     */
    private long kfInfoTime;
    private ChatPresenter mPresenter;

    /**
     * setUserInfo4KFStatus also maps the value 2 to the closed label; any value other than 1 and 2
     * is shown as away.
     */
    private int chatstatus = 1; //1表示在线    0表示离开
    /**
     * Whether the waiter detail panel is open; the animator getters read it to choose the
     * direction, so it must be set before they are called.
     */
    private boolean isShowtKeFuInfo;


    /**
     * Collects every animator this class creates so onDestroy can cancel any still running;
     * loadHistoryHitAnimation adds a new one on each call.
     */
    private final Set<ValueAnimator> animationList = new HashSet<>();
    private String goodsId;
    private String templateId;
    private SafeWebView wv_bottom;
    private ChatBuilder builder;
    /**
     * Non-null while the conversation-duration ticker is scheduled; doCul uses that to start it
     * only once.
     */
    private Timer timer;
    private MsgTools maptool = null;

    /**
     * Chooses the content layout from the client type: 1 gets the type-1 layout, and every other
     * value gets the default one.
     */
    @Override
    protected int initLayout() {
        if (GlobalUtilFactory.clientType == 1) {
            return R.layout.nt_activity_newchatwindow_kf;
        } else {
            return R.layout.nt_activity_newchatwindow;
        }
    }

    /**
     * Set by setKeFuInfo when the waiter name is the literal "more"; setHeadColor then shows the
     * multi-waiter icon.
     */
    private boolean isMoreTalk;

    /**
     * The order of these steps matters: the stubs must be inflated before initView looks up their
     * child views, and initData relies on mListView and chatOperator bound by initView. A finish()
     * inside initFirst does not stop the later steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setOnNetWorkListener(this);
        // 最初进入界面的一些初始化操作
        initFirst();

        initStub();

        initView();

        setNavigationBarShow();

        initStatusBarHeight();

        initData();
    }

    /**
     * 初始化一些数据
     */
    private void initFirst() {
        // Registers as the fast-response listener, so picking a quick reply elsewhere calls
        // sendFastResponse here.
        NFastResponseAPI.getIns().setNFastListener(this);
        globalUtil = GlobalUtilFactory.getGlobalUtil();
        // Only type 2 reads the launch extras; type 1 gets its data from the "waiter" bundle in
        // initAppData.
        if (GlobalUtilFactory.clientType == 2) {
            Intent intent = getIntent();
            //GOODS_ID为商品id模板id
            goodsId = intent.getStringExtra("GOODS_ID");
            templateId = intent.getStringExtra("templateId");

            String toUser = intent.getStringExtra("touser");
            // The target user is replaced only when the extra is present and a GlobalUtil exists;
            // otherwise the earlier value stays.
            if (globalUtil != null && !TextUtils.isEmpty(toUser)) {
                globalUtil.toUser = toUser; // 设置会话对象。
            }
            //判断商品id是否为空
            if (TextUtils.isEmpty(goodsId)){
                // For type 2 this keeps goodsId non-null, so the builder and the conversation
                // manager receive an empty string rather than null.
                goodsId="";
            }

            //判断容器实体类是否为空
            if (globalUtil != null) {
                // 取商品详情页面url
                globalUtil.goodsDetailUrl = intent.getStringExtra("goodsDetailURL");
            } else {
                // Without a GlobalUtil the window closes; onCreate still runs its remaining steps
                // afterwards.
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Builds a presenter only when mPresenter is still null; initData in onCreate normally
        // assigns one first, so this branch is skipped in that case.
        if (mPresenter == null) {
            mPresenter = new ChatPresenter(this);
            mPresenter.setNChatUICoreListener();
        }

    }


    /**
     * xml中的ViewStub的初始化
     */
    private void initStub() {
        // Each stub is inflated exactly once here; inflating the same ViewStub a second time
        // throws, so this must run only from onCreate.
        int clientType = GlobalUtilFactory.clientType;
        ViewStub stub = (ViewStub) $(R.id.stub_all_bubble);
        ViewStub stub2 = (ViewStub) $(R.id.stub_chat_area);
        ViewStub stub3 = (ViewStub) $(R.id.stub_chathead);
        ViewStub stub4 = (ViewStub) $(R.id.stub_msg_head);


        stub.inflate();
        stub3.inflate();            //顶部栏
        stub4.inflate();


        stub2.inflate();

        ViewStub stub7 = (ViewStub) $(R.id.stub_newchatwindow_network_tip);
        stub7.inflate();

        // After inflation, ViewStub.setVisibility applies to the inflated view, so this shows or
        // hides the message head that stub4 produced: visible for type 2, gone otherwise.
        if (2 == clientType) {
            stub4.setVisibility(View.VISIBLE);
        } else {
            stub4.setVisibility(View.GONE);
        }
    }

    /**
     * Lazily inflates the waiter detail panel on the first onResume; the null check keeps later
     * resumes from inflating the stub again. Its views are looked up here, so setKeFuInfo and
     * showtKeFuInfo depend on this having run.
     */
    private void initStubResume() {
        if (nt_chat_kef_detail == null) {
            ViewStub stub5 = (ViewStub) $(R.id.stub_chat_kef_detail);
            stub5.inflate();

            nt_chat_kef_detail = (ConstraintLayout) $(R.id.nt_chat_kef_detail);
            nt_chat_kef_detail.setOnClickListener(this);

            nt_iv_newchatwindow_kficon_detail = (ImageView) $(R.id.nt_iv_newchatwindow_kficon_detail);
            nt_tv_newchatwindow_kfname_detail = (TextView) $(R.id.nt_tv_newchatwindow_kfname_detail);
            nt_tv_newchatwindow_kfsign_detail = (TextView) $(R.id.nt_tv_newchatwindow_kfsign_detail);


            nt_iv_newchatwindow_kficon_detail.setOnClickListener(this);
        }
    }


    /**
     * Assigns mPresenter and a fresh ChatBuilder; initData fills the builder and hands it to the
     * presenter. The shared conversation id is cleared and templateId comes from the type-2 extra,
     * which is null for type 1 until initAppData sets it.
     */
    private void initPresenter() {
        mPresenter = new ChatPresenter(mContext);

        builder = new ChatBuilder();
        //拉取消息放builder中
        final GlobalUtil glob = GlobalUtilFactory.getGlobalUtil();
        if (glob != null) {
            glob.templateId = templateId;
            glob.converId = "";
        }
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        // Binds one of two view sets by client type: type 2 gets the waiter icon panel and
        // corporation names, and every other type gets the visitor header and transfer panels.
        // Fields from the set that was not bound stay null, so methods for one client type must
        // not be called for the other.
        firstLoadHisMsg = true;

        nt_rl_newchatwindow_nettip = (ConstraintLayout) $(R.id.nt_rl_newchatwindow_nettip);

        if (2 == GlobalUtilFactory.clientType) {
            msg_loading = (ImageView) $(R.id.msg_loading);

            nt_iv_newchatwindow_kficon = (ImageView) $(R.id.nt_iv_newchatwindow_kficon);
            nt_iv_newchatwindow_kficon.setOnClickListener(this);

            nt_tv_newchatwindow_empty = $(R.id.nt_tv_newchatwindow_empty);
            nt_tv_newchatwindow_empty.setOnClickListener(this);


            nt_tv_corporation_name_big = (TextView) $(R.id.nt_tv_corporation_name_big);
            nt_tv_corporation_name_small = (TextView) $(R.id.nt_tv_corporation_name_small);

            // Long-pressing the corporation name shows globalUtil.serverHeader as a toast;
            // returning false leaves the long click unconsumed.
            nt_tv_corporation_name_big.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (globalUtil != null) {
                        ToastUtils.getInstance().showToast(context, globalUtil.serverHeader);
                    }

                    return false;
                }
            });


        } else {
            userName = (TextView) $(R.id.tv_user_name);
            userName.setOnClickListener(this);
            userStatus = (TextView) $(R.id.tv_user_status);
            userAddress = (TextView) $(R.id.tv_user_address);
            iv_vip = (ImageView) $(R.id.iv_vip);
            // 转接
            rl_chat_transfer = (RelativeLayout) $(R.id.rl_chat_transfer);
            rl_chat_transfer.setVisibility(View.GONE);
            TextView tv_cancel = (TextView) $(R.id.tv_transfer_chat_cancel);
            tv_cancel.setOnClickListener(this);
            //接收转接
            rl_chat_transfer_receive = (RelativeLayout) $(R.id.rl_chat_transfer_receive);
            rl_chat_transfer_receive.setVisibility(View.GONE);
            // Consuming every touch on this view keeps taps on the area of the receive-transfer
            // panel from reaching the chat views underneath.
            findViewById(R.id.v_receive_empty).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            TextView tv_refuse = (TextView) $(R.id.tv_transfer_chat_refuse);
            tv_refuse.setOnClickListener(this);
            TextView tv_agree = (TextView) $(R.id.tv_transfer_chat_agree);
            tv_agree.setOnClickListener(this);

            rl_chat_kfinfo = (LinearLayout) $(R.id.rl_chat_kfinfo);
            tv_enter_content = (TextView) $(R.id.tv_enter_content);
            tv_conversation_duration_content = (TextView) $(R.id.tv_conversation_duration_content);
            tv_current_page = (TextView) $(R.id.tv_current_page);
            tv_waite_duration_content = (TextView) $(R.id.tv_waite_duration_content);
        }

        nt_tv_chat_close = (TextView) $(R.id.nt_tv_chat_close);
        custom_button = (ImageButton) $(R.id.custom_button);
        nt_tv_chat_new_msg_hint = (TextView) $(R.id.nt_tv_chat_new_msg_hint);
        nt_tv_chat_new_msg_hint.setOnClickListener(this);

        View chatBack = (ImageView) $(R.id.nt_iv_chat_keyback);
        msg_refresh_top_hint = (TextView) $(R.id.msg_refresh_top_hint);
        chatOperator = (ChatOperator) $(R.id.nt_chat_operator);
        View chatArea = $(R.id.chat_area);
        // The operator bar is given the chat area view and this activity as its host, and reports
        // edit-box taps to onEditClick.
        chatOperator.init(this, chatArea);
        chatOperator.setOnEditClickListener(this);

        nt_tv_chat_video_hint = (TextView) $(R.id.nt_tv_chat_video_hint);
        mListView = (NListView) $(R.id.pull_listview);
        // Pull-to-refresh on the list calls onRefresh, which loads the next history page from the
        // database.
        mListView.setonRefreshListener(this);
        nt_tv_chat_close.setOnClickListener(this);
        chatBack.setOnClickListener(this);
        nt_tv_chat_video_hint.setOnClickListener(this);

        // 底部商品预览
        wv_bottom = (SafeWebView) $(R.id.wv_bottom);
        // Must run after nt_tv_chat_close and custom_button are bound, since it may hide the close
        // button and replace the custom button's image and click handler.
        setCustomButton();

        try {
            // Rebuilds the bottom goods preview from the snapshot cached in GlobalUtil;
            // requireNonNull throws when there is no GlobalUtil, and the catch below only logs it.
            if (!TextUtils.isEmpty(Objects.requireNonNull(GlobalUtilFactory.getGlobalUtil()).snapHtml)) {
                String jsonstring = GlobalUtilFactory.getGlobalUtil().snapHtml;
                initWV_botom(GlobalUtilFactory.getGlobalUtil().snapUrl, jsonstring, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the type-1 entry and current-page labels from GlobalUtil; an empty value keeps the
     * label's current text.
     */
    public void notifyKFInfo() {
        GlobalUtil mGlobal = GlobalUtilFactory.getGlobalUtil();
        if (mGlobal == null) {
            return;
        }
        if (!TextUtils.isEmpty(mGlobal.templateName)) {
            tv_enter_content.setText(mGlobal.templateName);
        }
        if (!TextUtils.isEmpty(mGlobal.startPageTitle)) {
            tv_current_page.setText(mGlobal.startPageTitle);
        }
    }

    /**
     * Called from the Timer thread, so the view update is posted to the UI thread. The first tick
     * with no start time records now and shows zero; later ticks show the elapsed time, e.g. a
     * start 3,725,000 ms ago gives 3725 s and "01:02:05".
     */
    private void culConversationDuration() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GlobalUtil glb = GlobalUtilFactory.getGlobalUtil();
                if (glb == null) {
                    tv_conversation_duration_content.setText("00:00:00");
                    return;
                }

                long now = System.currentTimeMillis();
                if (glb.conversation_starttime == 0) {
                    tv_conversation_duration_content.setText("00:00:00");
                    glb.conversation_starttime = now;
                    return;
                }

                long second = (now - glb.conversation_starttime) / 1000;
                StringBuilder sb = getCustomTime(second);
                tv_conversation_duration_content.setText(sb);
            }
        });

    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives s=5, minute=62, m=2,
     * h=1, so "01:02:05". Hours are not capped, so 360000 s gives "100:00:00".
     */
    private StringBuilder getCustomTime(long second) {
        long s = second % 60;
        int minute = (int) (second / 60);

        int m = minute % 60;
        int h = minute / 60;

        StringBuilder sb = new StringBuilder();

        if (h < 10) {
            sb.append(0).append(h);
        } else {
            sb.append(h);
        }

        sb.append(":");

        if (m < 10) {
            sb.append(0).append(m);
        } else {
            sb.append(m);
        }

        sb.append(":");

        if (s < 10) {
            sb.append(0).append(s);
        } else {
            sb.append(s);
        }
        return sb;
    }

    /**
     * Shows the visitor's waiting time in the same hh:mm:ss form as the conversation duration.
     */
    public void notifyAverage(long seconds) {
        StringBuilder sb = getCustomTime(seconds);
        tv_waite_duration_content.setText(sb);
    }

    /**
     * Shows or hides the bottom goods preview web view without reloading its content.
     */
    public void isShowSnap(boolean isShow) {
        if (isShow) {
            wv_bottom.setVisibility(View.VISIBLE);
        } else {
            wv_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化商品信息栏
     */
    public void initWV_botom(String goodsDetailUrl, String jsonstring, int flag) {
        if (goodsDetailUrl != null && "" != goodsDetailUrl && !"".equals(goodsDetailUrl)) {
            new NHyperMsg(wv_bottom, goodsDetailUrl, jsonstring);
            if (flag == 10) {
                Objects.requireNonNull(GlobalUtilFactory.getGlobalUtil()).snapUrl = goodsDetailUrl;
                GlobalUtilFactory.getGlobalUtil().snapHtml = jsonstring;
            }

        }
    }


    /**
     * 将状态栏占位视图的高度设为系统状态栏高度
     */
    private void initStatusBarHeight() {
        // Looks up the system status_bar_height dimension by name; an id of 0 means it was not
        // found and the placeholders keep their layout height. The heights are written straight
        // into the layout params, which takes effect because this runs in onCreate before the
        // first layout pass.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");

        if (0 < resourceId && Build.VERSION.SDK_INT > 18) {
            int statusHeight = context.getResources().getDimensionPixelSize(resourceId);

            View ll_statusBar = $(R.id.status_bar);
            View status_head = $(R.id.status_head);
            ViewGroup.LayoutParams lp = ll_statusBar.getLayoutParams();
            lp.height = statusHeight;

            ViewGroup.LayoutParams lp2 = status_head.getLayoutParams();
            lp2.height = statusHeight;
        }

    }


    /**
     * Forwards a goods URL and payload to the operator bar's navigation strip when the bar exists.
     */
    public void vOnNotifyRreshButtomHyperMedia(String goodsDetailUrl, String str) {
        if (chatOperator != null) {
            chatOperator.setNavigationbar(goodsDetailUrl, str);
        }
    }

    /**
     * Requires initView to have run: the scroll listener and the adapter use mListView and
     * chatOperator. initPresenter must come before the builder calls below, since it creates the
     * builder.
     */
    private void initData() {
        NSDKMsgUtils.getInstance().getConversationManager();
        kf_name = getResources().getString(R.string.xn_sdk_kefuname);
        initPresenter();


        builder.setGoodsID(goodsId);
        builder.setTemplateID(templateId);
        mPresenter.setBuilder(builder);



        confirm = getResources().getString(R.string.xn_btn_yes);
        cancel = getResources().getString(R.string.xn_btn_no);
        // 加载表情图
        XNEmotion.getInstance().initEmotionFunction(context);


        // Any scroll, or a single touch on the list, collapses the operator's panels and sends
        // CHAT_VOICE_RECO to the observers of that channel.
        mListView.setOnScollListener(new NListView.OnScrollListener() {

            @Override
            public void isScolling(boolean isScolling) {
                if (isScolling) {
                    chatOperator.onOutClick();
                    ObserverTools.getInstance(ObMsgBean.CHAT_VOICE_RECO).setMsg(ObMsgBean.CHAT_VOICE_RECO);
                }

            }

            @Override
            public void onTouchOnce() {
                chatOperator.onOutClick();
                ObserverTools.getInstance(ObMsgBean.CHAT_VOICE_RECO).setMsg(ObMsgBean.CHAT_VOICE_RECO);
            }
        });


        mAdapter = new ChatAdapter(this);
        mAdapter.setNListView(mListView);
        mListView.setAdapter(mAdapter);

        // If the new adapter already holds rows, the jump to the bottom waits one second so the
        // list has laid them out first.
        if (mAdapter.getCount() != 0) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullListBottom(1);
                }
            }, 1000);
        }


        // Type 2 wires the SDK conversation and type 1 reads the "waiter" bundle; any other client
        // type runs neither branch.
        if (GlobalUtilFactory.clientType == 2) {
            initSDKData();
        } else if (GlobalUtilFactory.clientType == 1) {
            initAppData();
        }

        // Removes any "evaluate" system message left from an earlier conversation before new
        // messages arrive.
        NSDKMsgUtils.getInstance().removeSameMsg("evaluate");

        // Registers for adapter and avatar messages, which arrive in onNext; onDestroy deletes
        // these observers.
        ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).addXNObserver(this, this);
        ObserverTools.getInstance(ObMsgBean.CHAT_AVATAR).addXNObserver(this, this);
        NTransfer.getInstance().addTransferListener(this);
    }

    /**
     * 初始化APP数据
     */
    private void initAppData() {

        if (GlobalUtilFactory.clientType == 1) {
            // Reset first, so the flag is true only when this bundle asks for an incoming
            // transfer.
            GlobalUtilFactory.isTransferConversation = false;
            Bundle waiter;
            waiter = getIntent().getBundleExtra("waiter");
            // With no "waiter" bundle nothing is loaded, and the header and history stay empty.
            if (waiter != null) {
                String username = waiter.getString("userName");
                // The raw name is decoded with NPhoneEmoji for kf_name, while the undecoded
                // username is what goes into GlobalUtil and the header below.
                kf_name = NPhoneEmoji.decode(username);
                String userId = waiter.getString("userId");     //此处为用户id
                chatstatus = waiter.getInt("chatstatus");
                String converId = waiter.getString("converId");
                String templateId = waiter.getString("templateid");
                int userIcon = waiter.getInt("userIcon");
                int isVip = waiter.getInt("isvip");
                source = waiter.getString("source");
                String userAddr = waiter.getString("address");
                String waiterIcon = waiter.getString("waiterIcon");

                boolean isSendingTransfer = waiter.getBoolean("isSendingTransfer");
                boolean isReceivingTransfer = waiter.getBoolean("isReceivingTransfer");
                // 转接任务ID
                taskId = waiter.getString("taskId");

                //登入显示多个帐号
                String shopName = waiter.getString("shopName");     //登入帐号的显示
                String accountName = waiter.getString("accountName");
                String jdSid = waiter.getString("jdSid");

                if (isVip > 0) {
                    iv_vip.setVisibility(View.VISIBLE);
                } else {
                    iv_vip.setVisibility(View.GONE);
                }
                if (isSendingTransfer) {
                    // 发起转接
                    rl_chat_transfer.setVisibility(View.VISIBLE);
                } else {
                    rl_chat_transfer.setVisibility(View.GONE);
                }
                if (isReceivingTransfer) {
                    // 接收转接
                    GlobalUtilFactory.isTransferConversation = true;
                    rl_chat_transfer_receive.setVisibility(View.VISIBLE);
                } else {
                    rl_chat_transfer_receive.setVisibility(View.GONE);
                }
                // Copies the conversation identity into the shared GlobalUtil, which the
                // presenter, transfer actions and getCloseChatWindowJson read later.
                if (globalUtil != null) {
                    globalUtil.converId = converId;
                    globalUtil.toUser = userId;
                    globalUtil.toUserName = username;
                    globalUtil.vistorIcon = userIcon;
                    globalUtil.waiterIcon4KF = waiterIcon;
                    GlobalUtilFactory.currentConverid = converId;
                    //登入显示多个帐号
                    if (!TextUtils.isEmpty(accountName)) {
                        globalUtil.accountName = accountName;
                    }
                    if (!TextUtils.isEmpty(jdSid)) {
                        globalUtil.jdSid = jdSid;
                    }
                    if (!TextUtils.isEmpty(shopName)) {
                        globalUtil.shopName = shopName;
                    }
                    if (waiter.containsKey("shopLogo")) {
                        String shopLogo = waiter.getString("shopLogo");
                        if (!TextUtils.isEmpty(shopLogo)) {
                            globalUtil.vistor_url = shopLogo;
                        }
                    }
                }
                // 设置头部，如在线、离开状态
                setUserInfo4KF(username, chatstatus, userAddr);

                // 通过converId截取templateId
                if (!TextUtils.isEmpty(converId)) {
                    // The template id is the conversation id up to its last underscore, e.g.
                    // "ab_12_34" gives "ab_12"; a conversation id with no underscore makes
                    // substring throw. This local templateId shadows the field of the same name.
                    templateId = converId.substring(0, converId.lastIndexOf("_"));
                }

                GlobalUtilFactory.converid2userIdMap.put(converId, userId);
                if (globalUtil != null) {
                    globalUtil.templateId = templateId;
                }
                // The operator bar re-reads its configuration and robot state now that the
                // template id is known.
                if (chatOperator != null) {
                    chatOperator.updateConfig();
                    chatOperator.refreshRobotStatus();
                }
                // Loads history for this template; for type 1 this is the only place in the
                // activity where history loading starts.
                mPresenter.loadHistroyMsg(templateId);
            }
        }
    }

    /**
     * Status 1 gets the online label and any other value the away label; an empty address falls
     * back to the unknown-region label. The operator bar also refreshes its transfer function for
     * the new status.
     */
    private void setUserInfo4KF(String username, int chatstatus, String userAddr) {

        if (userName != null) {
            userName.setText(username);
        }

        if (userStatus != null) {
            if (1 == chatstatus) {
                userStatus.setText("在线");
            } else {
                userStatus.setText("离开");
            }
            if (chatOperator != null) {
                chatOperator.refreshTransferFunction(chatstatus);
            }
            userName.setText(username);
        }
        if (userAddress != null) {
            if (TextUtils.isEmpty(userAddr)) {
                userAddress.setText("未知地域");
            } else {
                userAddress.setText(userAddr);
            }
        }
    }


    /**
     * Status 1 is shown as online, 2 as closed and any other value as away; userStatus is bound
     * only for client type 1.
     */
    private void setUserInfo4KFStatus(int chatstatus) {

        if (1 == chatstatus) {
            userStatus.setText("在线");
        } else if (2 == chatstatus) {
            userStatus.setText("关闭");
        } else {
            userStatus.setText("离开");
        }

    }

    private void initSDKData() {

        try {
            // Hands the goods id to the conversation manager; a failure here is only logged, so
            // the rest of setup still runs.
            NSDKMsgUtils.getInstance().getConversationManager().goodsId = goodsId;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Lets the SDK close this window through onNotifyCloseChatActivity; onDestroy clears the
        // registration.
        NSDKMsgUtils.getInstance().setOnNotifyCloseChatActivity(this);

        NLogger
                .t("聊窗设置")
                .i("创建会话 templateId = " + templateId + ";  GOODS_ID = " + goodsId);
    }

    /**
     * 更新网络状态显示条
     *
     * @param status 0:没有网络；1：连接wifi网络； 2：连接移动网络；
     */
    private void updateNetStatus(int status) {
        // Status 0 shows the no-network bar and any other status hides it; the presenter gets only
        // a connected-or-not flag, so Wi-Fi and mobile look the same to it.
        if (status == 0) {
            nt_rl_newchatwindow_nettip.setVisibility(View.VISIBLE);
        } else {
            nt_rl_newchatwindow_nettip.setVisibility(View.GONE);
        }
        if (mPresenter != null) {
            mPresenter.onNetWorkStatus(status == 0 ? false : true);
        }
    }

    /**
     * 刷新消息列表
     */
    public void refreshList() {
        // Redraws the rows from the adapter's current data without scrolling.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 关闭会话窗口，并停止会话计时
     */
    public void closeWindow() {
        // Cancels the duration ticker before finishing, so no further tick posts to this window.
        mContext = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        closeChatWindow();
    }

    /**
     * 进入满意度评价界面
     */
    public void goValuation() {
        // Opens evaluation with evatype 2 and request code 1000; vOnNotifyInviteEvaluate uses the
        // same code with evatype 1.
        Intent intent = new Intent(context, EvaluationActivity.class);
        intent.putExtra("evatype", 2);
        startActivityForResult(intent, 1000);
    }

    /**
     * 聊天界面关闭方法
     */
    public void closeChatWindow() {

        // Stops any voice message the adapter is playing before the activity finishes.
        if (mAdapter != null) {
            mAdapter.stopVoice();
        }
        finish();
    }

    /**
     * 设置客服名称
     */
    public void setKeFuInfo(String kfName) {
        if (!TextUtils.isEmpty(kfName)) {
            if ("more".equals(kfName)) {
                isMoreTalk = true;
                kf_name = getResources().getString(R.string.xn_chatpage_kfname_more);
                nt_tv_newchatwindow_kfname_detail.setText(kf_name);
            } else if (!kf_name.equals(kfName)) {
                isMoreTalk = false;
                kf_name = kfName;
            }
            setHeadColor();
        } else {
            kf_name = getResources().getString(R.string.xn_chatpage_kfname);
        }

        nt_tv_newchatwindow_kfname_detail.setText(kf_name);
        if (GlobalUtilFactory.getGlobalUtil() != null) {
            nt_tv_newchatwindow_kfsign_detail.setText(NSDKMsgUtils.getInstance().getConversationManager().waiterSignature);
        }

        // 设置聊窗/导航栏/左上角当前客服 name
        NConversationManager instance = NSDKMsgUtils.getInstance().getConversationManager();
        // The resolved name is written back to the conversation manager so other screens show the
        // same waiter name.
        instance.waitername = kf_name;
    }

    /**
     * 设置客服头像
     */
    private void loadWaiterportrait(ImageView waiterImage) {
        final NConversationManager conversationManager = NSDKMsgUtils.getInstance().getConversationManager();

        // 加载图片
        NImageShow.getInstance(this).DisplayImage(1, globalUtil.picthumbdir + MD5Util.encode(conversationManager.waiterIconUrl) + ".jpg",
                conversationManager.waiterIconUrl, waiterImage, null, R.drawable.nt_cust_serv, R.drawable.nt_cust_serv,
                null);
    }

    /**
     * 关闭当前会话对应的Json
     */
    public JSONObject getCloseChatWindowJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("userid", globalUtil.toUser);
            json.put("source", source);
            json.put("isvip", iv_vip.getVisibility());
            json.put("username", kf_name);
            json.put("converid", globalUtil.converId);
            json.put("chatstatus", chatstatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 显示或隐藏客服详情
     */
    private void showtKeFuInfo(boolean isShow) {
        // 200毫秒内多次发点击事件，不执行动画
        long currentTime = System.currentTimeMillis();
        // Taps within 200 ms of the last accepted one are ignored: with the last accepted at 1000
        // ms, a tap at 1150 is dropped and one at 1201 toggles.
        if ((currentTime - kfInfoTime) <= 200) {
            return;
        }

        // The flag must be set before the getters below, which pick the show or hide animator from
        // it.
        isShowtKeFuInfo = isShow;
        kfInfoTime = currentTime;

        if (isShowtKeFuInfo) {
            nt_iv_newchatwindow_kficon.setVisibility(View.GONE);
            nt_chat_kef_detail.setVisibility(View.VISIBLE);
            nt_tv_newchatwindow_empty.setVisibility(View.VISIBLE);
            msg_loading.setVisibility(View.GONE);
        } else {
            nt_iv_newchatwindow_kficon.setVisibility(View.VISIBLE);
        }

        // When the custom-button listener asked to hide the exit button, it stays hidden in both
        // states; otherwise it shows only while the panel is collapsed.
        if (isHideExitButton) {
            nt_tv_chat_close.setVisibility(View.GONE);
        } else {
            nt_tv_chat_close.setVisibility(isShowtKeFuInfo ? View.GONE : View.VISIBLE);
        }

        // Only one corporation label is toggled: the big one when it has text, else the small one,
        // matching how notifySettingsInfo fills them.
        custom_button.setVisibility(isShowtKeFuInfo ? View.GONE : View.VISIBLE);
        (nt_tv_corporation_name_big.getText().toString().isEmpty() ? nt_tv_corporation_name_small :
                nt_tv_corporation_name_big).setVisibility(isShowtKeFuInfo ? View.VISIBLE : View.GONE);

        // All four animators start together and last 200 ms; the fade-out and collapse ones call
        // onAnimationEnd, which hides the views once the panel closes.
        getTranslationYA().start();
        getAlphaA().start();
        getAlphaA2().start();
        getAlphaA3().start();
    }

    /**
     * 消息加载Loading动画
     */
    private void msgLoadingAnimation(boolean isShow) {
        isShowLoadingAnim = isShow;
        if (loadingAimator == null) {
            loadingAimator = ObjectAnimator.ofFloat(msg_loading, "rotation", 0, 360);
            loadingAimator.setInterpolator(new LinearInterpolator());
            loadingAimator.setRepeatMode(ObjectAnimator.RESTART);
            loadingAimator.setRepeatCount(45);
            loadingAimator.setDuration(700);
            animationList.add(loadingAimator);

            loadingAimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    msg_loading.setVisibility(View.GONE);
                    if (isShowLoadingAnim) {
                        NSDKMsgUtils.getInstance().changeMsgStatus();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // Starts only when not already running, so repeated show requests do not restart the
        // rotation.
        if (isShow && !loadingAimator.isRunning()) {
            loadingAimator.start();
        } else if (!isShow) {
            loadingAimator.cancel();
        }
    }

    /**
     * Fade for the overlay behind the panel: fades in when opening and out when closing. The
     * fade-out one reports to onAnimationEnd, which then hides the overlay.
     */
    private ObjectAnimator getAlphaA() {
        if (animatorAS == null) {
            animatorAS = ObjectAnimator.ofFloat(nt_tv_newchatwindow_empty, "alpha", 0, 1).setDuration(200);
            animationList.add(animatorAS);
        }
        if (animatorAH == null) {
            animatorAH = ObjectAnimator.ofFloat(nt_tv_newchatwindow_empty, "alpha", 1, 0).setDuration(200);
            animatorAH.addListener(this);
            animationList.add(animatorAH);
        }
        return isShowtKeFuInfo ? animatorAS : animatorAH;
    }

    /**
     * Fade for the detail panel itself, in step with the height change from getTranslationYA.
     */
    private ObjectAnimator getAlphaA2() {
        if (animatorAS2 == null) {
            animatorAS2 = ObjectAnimator.ofFloat(nt_chat_kef_detail, "alpha", 0, 1).setDuration(200);
            animationList.add(animatorAS2);
        }
        if (animatorAH2 == null) {
            animatorAH2 = ObjectAnimator.ofFloat(nt_chat_kef_detail, "alpha", 1, 0).setDuration(200);
            animatorAH2.addListener(this);
            animationList.add(animatorAH2);
        }
        return isShowtKeFuInfo ? animatorAS2 : animatorAH2;
    }

    /**
     * Works the opposite way to the other fades: the waiter icon fades out as the panel opens and
     * back in as it closes.
     */
    private ObjectAnimator getAlphaA3() {
        if (animatorAS3 == null) {
            animatorAS3 = ObjectAnimator.ofFloat(nt_iv_newchatwindow_kficon, "alpha", 0, 1).setDuration(200);
            animationList.add(animatorAS3);
        }
        if (animatorAH3 == null) {
            animatorAH3 = ObjectAnimator.ofFloat(nt_iv_newchatwindow_kficon, "alpha", 1, 0).setDuration(200);
            animatorAH3.addListener(this);
            animationList.add(animatorAH3);
        }
        return isShowtKeFuInfo ? animatorAH3 : animatorAS3;
    }

    /**
     * Height animators between 0 and the panel's height at first creation; each frame goes through
     * onAnimationUpdate, and only the collapse one also reports its end.
     */
    private ValueAnimator getTranslationYA() {
        if (animatorTYS == null) {
            animatorTYS = ValueAnimator.ofInt(0, nt_chat_kef_detail.getHeight());
            animatorTYS.setDuration(200);
            animatorTYS.addUpdateListener(this);
            animationList.add(animatorTYS);
        }
        if (animatorTYH == null) {
            animatorTYH = ValueAnimator.ofInt(nt_chat_kef_detail.getHeight(), 0);
            animatorTYH.setDuration(200);
            animatorTYH.addUpdateListener(this);
            animatorTYH.addListener(this);
            animationList.add(animatorTYH);
        }
        return isShowtKeFuInfo ? animatorTYS : animatorTYH;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Without a GlobalUtil every click is ignored, since most branches read conversation ids
        // from it.
        if (globalUtil == null) {
            return;
        }

        if (vid == R.id.nt_tv_chat_close) {
            String title = getResources().getString(R.string.xn_sdk_closeconver);
            String buttonNo = getResources().getString(R.string.xn_confirm);
            String buttonYes = getResources().getString(R.string.xn_cancel);
            // Asks before closing the conversation; closeThisConversation handles the answer.
            XNGeneralDialog dialog = new XNGeneralDialog(context, R.style.XNDialog);
            dialog.builder(dialog, title, buttonNo, buttonYes, closeThisConversation).show();
        } else if (vid == R.id.iv_chat_keyback) {
            backFunction();

        } else if (vid == R.id.nt_iv_newchatwindow_kficon) {
            showtKeFuInfo(true);

        } else if (vid == R.id.nt_iv_chat_keyback) {
            // The back arrow first collapses an open waiter panel; only when the panel is not
            // shown does it act as back.
            if (nt_chat_kef_detail.isShown()) {
                showtKeFuInfo(false);

            } else {
                backFunction();
            }
        } else if (vid == R.id.nt_tv_newchatwindow_empty) {
            showtKeFuInfo(false);

        } else if (vid == R.id.nt_iv_newchatwindow_kficon_detail) {
            // Opens the full portrait, cached as the MD5 of the URL plus ".png"; nothing happens
            // when no icon URL is known.
            String url = NSDKMsgUtils.getInstance().getConversationManager().waiterIconUrl;
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, ShowPictureActivity.class);
                intent.putExtra("pictureextension", "png");
                intent.putExtra("picName", MD5Util.encode(url));
                intent.putExtra("picturesource", url);
                intent.putExtra("picturelocal", globalUtil.picthumbdir + MD5Util.encode(url) + ".png");
                context.startActivity(intent);
            }

        } else if (vid == R.id.nt_tv_chat_new_msg_hint) {
            nt_tv_chat_new_msg_hint.setVisibility(View.GONE);
            // Uses the String overload, which jumps to the unread message instead of the bottom,
            // because the hint was just hidden.
            pullListBottom(NSDKMsgUtils.getInstance().getConversationManager().newMsgId);

        } else if (vid == R.id.nt_tv_chat_video_hint) {
            ChatVideoActivity.startActivity(this);
        } else if (R.id.tv_transfer_chat_cancel == vid) {
            // Cancels an outgoing transfer (sends option 1 when a task id exists), then clears its
            // timeout for this conversation.
            transferCancel();

            NTransfer.getInstance().clearTransferTimeout(globalUtil.converId);
        } else if (R.id.tv_transfer_chat_refuse == vid) {
            // 拒绝接收转入会话
            NSDKMsgUtils.getInstance().sendConversationAssociateOption(globalUtil.converId, 3, taskId, 3, "");

            rl_chat_transfer_receive.setVisibility(View.GONE);
            // 拒绝
            tranferReceiveOption(0);
            NTransfer.getInstance().clearTransferTimeout(globalUtil.converId);
            // Refusing an incoming transfer also closes the window; agreeing keeps it open.
            finish();
        } else if (R.id.tv_transfer_chat_agree == vid) {
            // 同意接收转入会话
            NSDKMsgUtils.getInstance().sendConversationAssociateOption(globalUtil.converId, 2, taskId, 3, "");
            rl_chat_transfer_receive.setVisibility(View.GONE);
            NTransfer.getInstance().clearTransferTimeout(globalUtil.converId);
            tranferReceiveOption(1);
        } else if (R.id.tv_user_name == vid) {
            // Toggles the visitor info panel by counting taps: an even count (0, 2, ...) shows it
            // and an odd one hides it.
            boolean isShow = (kfClickCount % 2 == 0) ? true : false;
            rl_chat_kfinfo.setVisibility(isShow ? View.VISIBLE : View.GONE);
            kfClickCount++;

        }
    }

    private int kfClickCount = 0;

    /**
     * 通知转接处理结果
     */
    private void tranferReceiveOption(int status) {
        try {

            NTransferBean transferResultBean = new NTransferBean();
            transferResultBean.setConverId(globalUtil.converId);

            NTransfer.getInstance().onNotifyTransferOption(transferResultBean, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转接取消
     */
    private void transferCancel() {
        GlobalUtil glb = GlobalUtilFactory.getGlobalUtil();
        if (glb != null) {
            if (!TextUtils.isEmpty(taskId)) {
                NSDKMsgUtils.getInstance().sendConversationAssociateOption(glb.converId, 1, taskId, 3, "");
                try {

                    NTransferBean transferResultBean = new NTransferBean();
                    transferResultBean.setConverId(glb.converId);

                    NTransfer.getInstance().transferCancel(transferResultBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        rl_chat_transfer.setVisibility(View.GONE);
    }

    @Override
    public void onWIFI() {
        // Each network callback updates the tip bar and presenter, then records the code in
        // GlobalUtil: 1 for Wi-Fi, 2 for mobile, 0 for none.
        updateNetStatus(1);

        if (globalUtil != null) {
            globalUtil.netStatus = 1;
        }
    }

    @Override
    public void onMOBILE() {
        updateNetStatus(2);
        if (globalUtil != null) {
            globalUtil.netStatus = 2;
        }
    }

    @Override
    public void onERROR() {
        updateNetStatus(0);

        if (globalUtil != null) {
            globalUtil.netStatus = 0;
        }
        // Losing the network also broadcasts CHAT_VOICE_RECO to the observers of that channel.
        ObserverTools.getInstance(ObMsgBean.CHAT_VOICE_RECO).setMsg(ObMsgBean.CHAT_VOICE_RECO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // The camera request opens the recorder with recording switched off.
            if (requestCode == PermissionUtils.OPEN_CAMERA && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, RecordVideoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isSupportRecord", false);
                // The next branch needs requestCode OPEN_VIDEO together with either one grant or two
                // grants. An empty grantResults throws inside the try and is only logged.
                startActivity(intent);
            } else if (requestCode == PermissionUtils.OPEN_VIDEO && (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                Intent intent = new Intent(this, RecordVideoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isSupportRecord", true);
                startActivity(intent);
            } else if (grantResults.length > 0) {
                int pick = grantResults[0];
            }

            // Logging reads the first permission and result, so empty arrays end in the catch
            // below.
            NLogger.i("请求权限chat，requestCode=" + requestCode + ";permissions=" + permissions[0] +
                    ";permissions.length=" + permissions.length + ";grantResults=" + grantResults[0] +
                    ";=" + grantResults.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads both portraits after returning from another screen, using the current icon URL.
        if (!TextUtils.isEmpty(NSDKMsgUtils.getInstance().getConversationManager().waiterIconUrl)) {
            loadWaiterportrait(nt_iv_newchatwindow_kficon);
            loadWaiterportrait(nt_iv_newchatwindow_kficon_detail);
        }
    }

    /**
     * 返回键处理
     */
    private void backFunction() {
        // A first back press only closes an open operator panel; the next one goes to the
        // presenter with the waiter name and the unsent draft text.
        if (!chatOperator.isHide()) {
            chatOperator.hide();
            return;
        }
        mPresenter.backKeyFunc(kf_name, chatOperator.getTextFromEdit());
    }

    /**
     * 取消排队提示
     */
    public void showGiveUpQueneTip() {
        // Asks whether to leave the queue; queueDialogListener acts on the answer.
        XNGeneralDialog dialog = new XNGeneralDialog(context, R.style.XNDialog);
        dialog.builder(dialog, getResources().getString(R.string.xn_cancel_queue), confirm, cancel, queueDialogListener).show();
    }

    /**
     * 关闭会话对话框监听
     */
    private final XNGeneralDialog.OnCustomDialogListener closeThisConversation = new XNGeneralDialog.OnCustomDialogListener() {
        @Override
        public void confirm(String message) {
            chatOperator.hide();
            mPresenter.finishConversationAndCloseWindow();

            // 调用对外方法，通知点击了关闭窗口按钮
            if (NSDKMsgUtils.getInstance()._closeBtnClickListener != null) {
                NSDKMsgUtils.getInstance()._closeBtnClickListener.OnCloseBtnClick();
            }

        }

        @Override
        public void back(String message) {

        }
    };

    /**
     * 取消排队对话框监听
     */
    private final XNGeneralDialog.OnCustomDialogListener queueDialogListener = new XNGeneralDialog.OnCustomDialogListener() {
        @Override
        public void confirm(String message) {
            VideoChatProxy.getInstance().levelChannel();
            mPresenter.closeWindow(false);
        }

        @Override
        public void back(String message) {
        }
    };

    /**
     * 加载聊天记录动画
     */
    private void loadHistoryHitAnimation(final boolean isShow) {
        // The text says more history is available when true and no more when false; the hint
        // slides down 50 dp over 500 ms from 0 on each call, and hides 2 seconds after the slide
        // ends.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalUtil glb = GlobalUtilFactory.getGlobalUtil();
                if (glb == null) {
                    return;
                }

                String info = isShow ?
                        getResources().getString(R.string.xn_down_more_history)
                        : getResources().getString(R.string.xn_no_more_history);

                msg_refresh_top_hint.setText(info);
                msg_refresh_top_hint.setVisibility(View.VISIBLE);

                // 向下滑动50dp的距离
                ObjectAnimator animator = ObjectAnimator.ofFloat(msg_refresh_top_hint, "translationY",
                        new float[]{0, XNUIUtils.dip2px(getApplicationContext(), 50f)});

                animator.setDuration(500);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        msg_refresh_top_hint.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                msg_refresh_top_hint.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                animator.start();
                animationList.add(animator);
            }
        });
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        hasMore = false;
        try {
            lastDisplayNum = mAdapter.getCount();
            // 刷新消息
            if (isFirstRefresh) {
                hasMore = NSDKMsgUtils.getInstance().showHistoryMsgForDb(20, true);
                isFirstRefresh = false;
            } else {
                hasMore = NSDKMsgUtils.getInstance().showHistoryMsgForDb(20, false);
            }

        } catch (Exception e) {
        }
        NLogger.i("显示分割线，是否有更多历史消息  =    " + hasMore);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mListView == null) {
                        return;
                    }
                    chatOperator.onOutClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isFirstRefresh = true;

    /**
     * With isLoadMsg false it keeps the reader's place after history is added at the top: 30 rows
     * before and 50 after gives change 20 and selects position 19. Without new rows nothing moves.
     */
    private void updateSelection(Boolean isLoadMsg) {
        try {
            if (mAdapter == null || mListView == null) {
                return;
            }
            if (isLoadMsg) {
                pullListBottom(2);
            } else {
                NLogger.i("recyclerView刷新 mAdapter.getItemCount(): " + mAdapter.getCount() + ";lastDisplayNum=" + lastDisplayNum);
                int change = mAdapter.getCount() - lastDisplayNum;
                if (change > 0) {
                    mListView.setSelection(change - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not scroll while the new-message hint is visible, so a reader looking at older messages
     * is not pulled to the bottom; otherwise it selects the last list position.
     */
    private void pullListBottom(int loaction) {
        try {
            if (nt_tv_chat_new_msg_hint.getVisibility() == View.VISIBLE) {
                return;
            }
            int count = mListView.getCount();
            mListView.setSelection(count - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动到指定的新消息位置
     */
    private void pullListBottom(String newMsgId) {
        // Returns quietly when the id is not in the adapter, keeping the unread marker.
        int pos = mAdapter.getItemPosition(newMsgId);

        NLogger.t("recyclerView刷新").i("刷新的角标是" + pos);
        // The unread marker is cleared only after a successful jump; list positions count the
        // pull-to-refresh header row before the adapter's rows.
        if (pos >= 0) {
            mListView.setSelection(pos + mListView.getHeaderViewsCount());
            NSDKMsgUtils.getInstance().getConversationManager().setUnReadNewMsg(null, null);
        }
    }

    @Override
    protected void onResume() {

        // Runs before super.onResume so the waiter panel exists before anything below or in the
        // base class uses it.
        initStubResume();
        final NConversationManager conversationManager = NSDKMsgUtils.getInstance().getConversationManager();
        super.onResume();
        try {

            // Opening the window counts as reading everything: the unread count is zeroed and each
            // unread listener gets a zero count for this conversation.
            Objects.requireNonNull(conversationManager).unReadMsgNum = 0;
            if ((NSDKMsgUtils.getInstance()).unreadMsgListenersList.size() != 0) {
                NSDKMsgUtils.getInstance().clearUnreadMsgMap();
                // The key reported is the template id when hasBeenListType is 0 and the waiter id
                // otherwise; isPlatform is true only in the first case when the template id
                // contains the non-empty platform id.
                boolean isPlatform = !TextUtils.isEmpty(GlobalUtilFactory.platformId) && GlobalUtilFactory.hasBeenListType == 0 && globalUtil != null
                        && globalUtil.templateId.contains(GlobalUtilFactory.platformId);
                for (OnUnreadNMsgListener listener : (NSDKMsgUtils.getInstance()).unreadMsgListenersList) {
                    listener.onUnReadNMsg(GlobalUtilFactory.hasBeenListType == 0 ? globalUtil.templateId : conversationManager.waiterId, "", "", "", "", "", 0, 0, isPlatform);
                }
            }
            if ((NSDKMsgUtils.getInstance())._OnUnreadmsgListener != null) {
                NSDKMsgUtils.getInstance().clearUnreadMsgMap();
                boolean isPlatform = !TextUtils.isEmpty(GlobalUtilFactory.platformId) && GlobalUtilFactory.hasBeenListType == 0 && globalUtil != null
                        && globalUtil.templateId.contains(GlobalUtilFactory.platformId);
                (NSDKMsgUtils.getInstance())._OnUnreadmsgListener.onUnReadMsg(GlobalUtilFactory.hasBeenListType == 0 ? globalUtil.templateId : conversationManager.waiterId, "", "", 0, 0, isPlatform);
            }

            // Rechecks connectivity, since network changes can happen while the window is in the
            // background.
            resumeNetStatus();


            // 界面显示时，清除状态栏新消息提示
            clearNotifyMsg();

            // Pulls any read-state updates saved for this user and template while the window was
            // closed.
            NMessageReadStateManager.getInstance().getSavedMessageFromSaveMap(globalUtil.toUser, globalUtil.templateId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 has no waiter icon, so it returns at once. Otherwise the first match wins: the
     * multi-waiter icon, then the default icon for waiterType 3 with no URL, then the portrait
     * from the URL, and last the generic service icon.
     */
    private void setHeadColor() {
        if (GlobalUtilFactory.clientType == 1) {
            return;
        }
        NConversationManager conversationManager = NSDKMsgUtils.getInstance().getConversationManager();

        if (isMoreTalk) {
            nt_iv_newchatwindow_kficon.setImageDrawable(XNThemeManager.getDrawable(R.drawable.nt_newchatwindow_waiters_icon));
            nt_iv_newchatwindow_kficon_detail.setImageDrawable(XNThemeManager.getDrawable(R.drawable.nt_newchatwindow_waiters_icon));
        } else if (TextUtils.isEmpty(conversationManager.waiterIconUrl) && conversationManager.waiterType == 3) {
            nt_iv_newchatwindow_kficon.setImageDrawable(XNThemeManager.getDrawable(R.drawable.nt_icon_defualt_kef));
            nt_iv_newchatwindow_kficon_detail.setImageDrawable(XNThemeManager.getDrawable(R.drawable.nt_icon_defualt_kef));
        } else if (!TextUtils.isEmpty(conversationManager.waiterIconUrl)) {
            loadWaiterportrait(nt_iv_newchatwindow_kficon);
            loadWaiterportrait(nt_iv_newchatwindow_kficon_detail);
        } else {
            nt_iv_newchatwindow_kficon.setImageDrawable(XNThemeManager.getDrawable(R.drawable.nt_cust_serv));
            nt_iv_newchatwindow_kficon_detail.setImageDrawable(XNThemeManager.getDrawable(R.drawable.nt_cust_serv));
        }
    }

    /**
     * 清除通知栏消息提示
     */
    private void clearNotifyMsg() {
        // cancelAll removes every notification this app has posted, not only chat ones.
        NotificationManager nm = (NotificationManager)GlobalUtilFactory.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /**
     * 检测网络是否链接，修改网络提示状态
     */
    private void resumeNetStatus() {
        // Only toggles the tip bar; unlike updateNetStatus, it neither informs the presenter nor
        // updates GlobalUtil.netStatus.
        ConnectivityManager manager = (ConnectivityManager) getApplication().getSystemService(CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            boolean netAvailable = networkInfo != null && networkInfo.isConnected();
            nt_rl_newchatwindow_nettip.setVisibility(netAvailable ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without a GlobalUtil the window closes instead of saving state.
        if (globalUtil == null) {
            finish();
            return;
        }

        if (mPresenter != null) {
            // Saves the last message through the presenter, signals CHAT_VOICE_RECO and marks the
            // conversation as no longer queuing.
            mPresenter.saveLastMsg();
            NConversationManager conversationManager = NSDKMsgUtils.getInstance().getConversationManager();
            ObserverTools.getInstance(ObMsgBean.CHAT_VOICE_RECO).setMsg(ObMsgBean.CHAT_VOICE_RECO);
            if (conversationManager != null) {
                conversationManager.isQueuing = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and handled by backFunction, so it never finishes the
        // activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.backFunction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any open operator panel when the window leaves the screen.
        if (!chatOperator.isHide()) {
            chatOperator.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Every cleanup step shares one try block, so a failure skips the steps after it;
        // super.onDestroy is called outside and always runs.
        try {
            NTransfer.getInstance().removeTransferListener(this);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (maptool != null && maptool.menuWindow != null) {
                maptool.menuWindow.dismiss();
            }

            if (globalUtil != null) {
                // Reset so the next window starts with its list marked as not yet touched;
                // dispatchTouchEvent sets it back to true.
                globalUtil.initListFinish = false;
            }
            // reset
            chatOperator.destroy();
            // 删除视频回调
            NSDKMsgUtils.getInstance().setOnChatVideoMsgListener(null);

            NSDKMsgUtils.getInstance().setOnNotifyCloseChatActivity(null);

            // 将systeMsg重置
            NSDKMsgUtils.getInstance().removeSameMsg("queen", "offline", "serverfailed");
            // Deletes every observer on these channels, including the ones initData registered for
            // this activity.
            ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).deleteObservers();
            ObserverTools.getInstance(ObMsgBean.CHAT_AVATAR).deleteObservers();
            ObserverTools.getInstance(ObMsgBean.START_STT).deleteObservers();
            ObserverTools.getInstance(ObMsgBean.START_PLAY_VOICE).deleteObservers();
            ObserverTools.getInstance(ObMsgBean.CHAT_ROBOT_CHANGE).deleteObservers();

            if (NSDKMsgUtils.getInstance()._customGoodsUICallback != null) {
                NSDKMsgUtils.getInstance()._customGoodsUICallback = null;
            }

            mPresenter.destroy();

            // Cancels every tracked animator so none updates views after the activity is gone.
            for (ValueAnimator animator : animationList) {
                if (animator != null) {
                    animator.cancel();
                }
            }
            // 置换未读消息的状态
            NSDKMsgUtils.getInstance().changeMsgStatus();
            NSDKMsgUtils.getInstance().clearMsgquene();
            NSDKMsgUtils.getInstance().removeIMCallback();
            Cockroach.uninstall();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * notifyDataSetChanged for updating UI
     */
    public void vOnNotifyFreshListview(final List<NMsg> msgList, NMsg msg, final int location) {
        if (mListView == null) {
            return;
        }

        if (mAdapter == null) {
            mAdapter = new ChatAdapter(context);
        }
        NLogger
                .t("UI刷新")
                .i("loaction：%s；msglistsize：%s", location, msgList.size());

        if (isRefreshing) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                    if (!hasMore) {
                        loadHistoryHitAnimation(false);
                    }
                    //刷赋值adapter的适配器
                    mAdapter.setData(msgList);
                    updateSelection(false);
                }
            }, 1000);
        } else {
            mAdapter.setData(msgList);
        }
        // Location 3 keeps the current scroll position; other updates jump to the bottom, and
        // message types 12 and 15 get a second jump a second later.
        if (location != 3 && !isRefreshing) {
            pullListBottom(3);
            if (msg != null && (msg.msgType == 12 || msg.msgType == 15)) {
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullListBottom(6);
                    }
                }, 1000);
            }
        }
        // Cleared right away; the delayed runnable does not read this flag, so the next update is
        // treated as a normal one.
        if (isRefreshing) {
            isRefreshing = false;
        }
        if (GlobalUtilFactory.clientType == 1) {
            doCul();
        }
    }

    /**
     * Starts the once-per-second duration ticker only once; a non-null timer means it is already
     * running. closeWindow and onDestroy cancel it and reset it to null.
     */
    private void doCul() {
        // Schedules culConversationDuration at once and then every 1000 ms on the Timer thread; a
        // non-null timer means the ticker already runs.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ChatActivity.this.culConversationDuration();
            }
        }, 0, 1000);
    }

    /**
     * 添加一条消息
     *
     * @param msg 要添加的消息，为空时移除最后一条
     */
    public void vOnNotifyFreshOneItem(NMsg msg) {
        if (mListView == null) {
            return;
        }

        // 如果Adapter为空，则重新创建
        if (mAdapter == null) {
            mAdapter = new ChatAdapter(context);
        }

        if (msg != null) {
            // A real message is appended; a null one removes the last row only when its id is
            // "msgPredict".
            mAdapter.addData(msg);
        } else if (mAdapter.getCount() > 0 && "msgPredict".equals(((NMsg) mAdapter.getItem(mAdapter.getCount() - 1)).msgID)) {
            // A null message removes the typing row, if it is still the last one.
            mAdapter.removeData(mAdapter.getCount() - 1);
        }

        // Jumps to the bottom afterwards, unless the new-message hint is visible.
        pullListBottom(4);
    }

    /**
     * 加载历史消息数据成功后，现实头部加载效果
     */
    public void vOnNotifyFreshHistoryMsg() {
        // Only the first history load can show the hint, and only when the SDK reports history.
        if (firstLoadHisMsg) {
            if (NSDKMsgUtils.getInstance().hashHistoryMsg()) {
                loadHistoryHitAnimation(true);
            }
        }
        firstLoadHisMsg = false;
    }

    /**
     * 刷新排队时客服名
     */
    public void vOnNotifyQueuingKFName(String kefuName) {
        // Waiter type 3 keeps its name during queuing; an empty name is ignored here instead of
        // resetting to the default as setKeFuInfo would.
        if (NSDKMsgUtils.getInstance().getConversationManager().waiterType == 3) {
            return;
        }

        if (!TextUtils.isEmpty(kefuName)) {
            setKeFuInfo(kefuName);
        }
    }

    /**
     * 会话状态变化时，更新Title、离线留言、机器人、转接按钮
     */
    public void vOnNotifyKefuStatus(String kefuName, int statusCode) {
        NLogger.t("客服状态").i("" + statusCode);

        // The name and the operator bar's robot and evaluation functions are refreshed before the
        // status-specific handling.
        setKeFuInfo(kefuName);

        LeaveMsgConfig lsc = SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer().leaveMsgConfig;
        if (chatOperator != null) {
            chatOperator.refreshRobotStatus();
            chatOperator.refreshEvaluateFunction(false);
        }
        switch (statusCode) {
            case -1:

                // 1000 and 1001 are the codes onNext handles as starting and stopping the message
                // loading spinner.
                ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1000);

                break;

            case 1:

                ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1001);
                // When the waiter comes online, the earlier robot-switch, queue, offline and
                // server-failure system messages are removed.
                NSDKMsgUtils.getInstance()
                        .removeSameMsg("swiftToRobot", "swiftTRobotFailed", "queen", "offline", "serverfailed");

                break;
            case 0:
            case 5: // 客服离线
                String offlineStr;
                // The offline text tells the visitor they can leave a message only when the server
                // settings enable that; the queue message is replaced by it.
                if (lsc != null && lsc.isAvailableLeavemsg) { // 开启离线咨询
                    offlineStr = getApplicationContext().getResources().getString(R.string.xn_kefu_offlinetoleave);
                } else { // 未开启离线咨询
                    offlineStr = getApplicationContext().getResources().getString(R.string.xn_kefu_offline);
                }
                NSDKMsgUtils.getInstance().removeSameMsg("queen");
                NSDKMsgUtils.getInstance().sendSystemMsg("offline", offlineStr);
                break;
            default:
                break;
        }
    }

    /**
     * 进入会话时，首先加载历史消息
     */
    public void loadHistoryMsgByConverType(int isTransfer) {
        // Runs the presenter's history load at most once per activity, whatever isTransfer later
        // calls pass.
        if (!isHistorymsgLoaded) {
            mPresenter.showHistoryMsg(isTransfer);
            isHistorymsgLoaded = true;
        }
    }

    /**
     * 提交评价后对结果进行显示
     */
    public void vOnNotifyEvaluatedResult(int validType, String prompt, long duration) {

        // Posts the result prompt as an "evaluate" system message; validType 0 turns evaluation on
        // again in the operator bar, and any other value turns it off.
        NSDKMsgUtils.getInstance().sendSystemMsg("evaluate", prompt, duration);

        if (chatOperator != null) {
            chatOperator.refreshEvaluateFunction(validType == 0);
        }

    }

    /**
     * 被邀请评价
     */
    public void vOnNotifyInviteEvaluate() {
        // Opens the invited evaluation only while the chat window is in the foreground, reusing
        // request code 1000.
        if (SDKCoreManager.getInstance().getLifecycle().isInChatWindow()) {
            Intent intent = new Intent(context, EvaluationActivity.class);
            intent.putExtra("evatype", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1000);
        }
    }

    /**
     * 设置文件发送、图片加载、图片发送、关闭按钮、评价、关闭会话
     */
    public void notifySettingsInfo(String kf_header) {
        // Type 1 has no corporation labels, so it returns at once. A header shorter than 10
        // characters goes to the big label and longer ones to the small one, e.g. 9 characters big
        // and 10 small. An empty header shows the default company name at 27 sp. Any failure
        // closes the window.
        if (GlobalUtilFactory.clientType == 1) {
            return;
        }

        if (chatOperator != null) {
            chatOperator.updateConfig();
            //toolbar 显示机器人
            chatOperator.refreshRobotStatus();
        }
        try {
            nt_tv_newchatwindow_kfname_detail.setText(TextUtils.isEmpty(kf_header) ? "" : kf_header);
            nt_tv_corporation_name_big.setText("");
            nt_tv_corporation_name_small.setText("");
            if (!TextUtils.isEmpty(kf_header)) {
                TextView tv = kf_header.length() < 10 ? nt_tv_corporation_name_big : nt_tv_corporation_name_small;
                tv.setText(kf_header);
                tv.setVisibility(isShowtKeFuInfo ? View.VISIBLE : View.GONE);
            } else {
                nt_tv_corporation_name_big.setTextSize(27);
                nt_tv_corporation_name_big.setText(getResources().getString(R.string.xn_company_name));
                nt_tv_newchatwindow_kfname_detail.setText(getResources().getString(R.string.xn_customer_name));
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 进入留言界面
     */
    public void vNotifyEnterLeavmsg() {

        LeaveMsgConfig leaveMsgConfig = SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer().leaveMsgConfig;

        // The hyperlink plan needs all of: a config, plan 2, a non-empty URL and leave-message
        // enabled; otherwise the built-in leave-message screen opens. The chat window closes in
        // both cases.
        boolean isHyper = leaveMsgConfig != null
                // 留言方案为连接
                && leaveMsgConfig.leaveMsgPlan == 2
                // 留言方案的url不为空
                && !TextUtils.isEmpty(leaveMsgConfig.leaveMsgURL)
                && leaveMsgConfig.isAvailableLeavemsg;
        if (isHyper) {
            Intent intent = new Intent(this, XNExplorerActivity.class);
            intent.putExtra("urlintextmsg", leaveMsgConfig.leaveMsgURL);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, LeaveMsgActivity.class));
        }
        closeChatWindow();
    }

    /**
     * 在线状态发生变化
     */
    public void vOnNotifyVistorStatus(int statusCode) {
        if (chatOperator != null) {
            chatOperator.refreshTransferFunction(statusCode);
        }

        // Stores the visitor status so getCloseChatWindowJson reports it, then updates the header
        // label.
        chatstatus = statusCode;
        setUserInfo4KFStatus(statusCode);

    }

    /**
     * SDK打开一个超链接的界面
     */
    public void vOnNotifyOpenHyperPage(Intent intent) {
        startActivity(intent);
    }


    /**
     * 以底部弹入动画打开页面
     */
    public void openPopHyper(Intent intent) {
        startActivity(intent);
        // The new page slides in from the bottom; the outgoing window gets no animation.
        overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only the fade-out and collapse animators report here; the state check skips the hiding
        // when the panel was reopened meanwhile. The spinner hidden while the panel was open comes
        // back if it is still turning, and the panel becomes INVISIBLE, so it keeps its place in
        // the layout.
        if (!isShowtKeFuInfo) {
            if (loadingAimator != null && loadingAimator.isRunning()) {
                msg_loading.setVisibility(View.VISIBLE);
            }
            nt_tv_newchatwindow_empty.setVisibility(View.GONE);
            nt_chat_kef_detail.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Writes each animated value as the panel's layout height; requestLayout is needed for the
        // new height to take effect.
        nt_chat_kef_detail.getLayoutParams().height = (int) animation.getAnimatedValue();
        nt_chat_kef_detail.requestLayout();
    }

    @Override
    public void onNext(int what, Object... obj) {
        // 1000 starts the spinner only while the waiter panel is collapsed, 1001 stops and hides
        // it, 1002 only logs list positions, and 1003 reloads both portraits on the calling
        // thread.
        switch (what) {
            case 1000:
                // goLoading
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!isShowtKeFuInfo && msg_loading != null) {
                            msgLoadingAnimation(true);
                            msg_loading.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;
            case 1001:
                // go normal
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (msg_loading != null) {
                            msgLoadingAnimation(false);
                            msg_loading.setVisibility(View.GONE);
                        }
                    }
                });
                break;


            case 1002:
                Log.i("可见测试", "最后一条: " + mListView.getLastVisiableItemPosition() + " 总共数量: " + mAdapter.getCount());
                break;

            case 1003:
                loadWaiterportrait(nt_iv_newchatwindow_kficon);
                loadWaiterportrait(nt_iv_newchatwindow_kficon_detail);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEditClick() {
        if (mAdapter != null) {
            // Waits 300 ms after an edit-box tap so the keyboard or panel has resized the list
            // before jumping to the bottom.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullListBottom(6);
                }
            }, 300);
        }
    }

    @Override
    public void onNotifyCloseChatActivity() {
        // The SDK asks the window to close; the presenter does it with false, as the queue dialog
        // does.
        mPresenter.closeWindow(false);
    }

    public void notifyEnterBlack(boolean flag) {
        if (chatOperator != null) {
            chatOperator.updateFuncsInPlus(true, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // The first touch marks the message list as initialised; the event is always passed on to
        // the normal dispatch.
        final GlobalUtil glb = this.globalUtil;
        if (glb != null) {
            if (!glb.initListFinish){
                this.globalUtil.initListFinish = true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean setNavigationBarShow() {
        // Lets content draw behind a translucent navigation bar; the returned false is not read by
        // onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        return false;
    }

    private boolean isHideExitButton = false;

    private void setCustomButton() {
        // Applies an external custom button only when a listener is set: an image id of 0 keeps
        // the layout's image, and the listener can hide the exit button, which showtKeFuInfo then
        // also keeps hidden.
        if (NSDKMsgUtils.getInstance().getOnCustomButtonListener() != null) {
            OnCustomButtonListener listener = NSDKMsgUtils.getInstance().getOnCustomButtonListener();
            isHideExitButton = listener.isHideExitButton();
            if (listener.setButtonSrc() != 0) {
                custom_button.setImageResource(listener.setButtonSrc());
            }
            custom_button.setOnClickListener(listener.setOnButtonClickListener());
            if (isHideExitButton) {
                nt_tv_chat_close.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The stored language "en_US" gives Locale("en", "US"), "fr" gives Locale("fr"), and empty
        // gives the device default. A value such as "en_" splits into one part, so split[1] throws
        // and the catch uses the default without updating LocaleUtils.language.
        Locale local = null;
        try {
            NSPHelper helper = new NSPHelper("xnlanguage", newBase);
            String language = helper.getString("xnlanguage");
            if (language.contains("_")) {
                String[] split = language.split("_");
                local = new Locale(split[0], split[1]);
            } else if (TextUtils.isEmpty(language)) {
                local = Locale.getDefault();
            } else {
                local = new Locale(language);
            }

            LocaleUtils.language = local;
        } catch (Exception e) {
            local = Locale.getDefault();
        }
        super.attachBaseContext(LocaleUtils.UpdateLanguage(newBase, local));
    }

    /**
     * 转接提示
     */
    public void onTransferTip(boolean show) {
        try {
            // The dialog can only be closed by its button, which closes both transfer panels and
            // finishes the window; true shows the accept layout and false the cancel layout.
            TransferTip dialog = new TransferTip(ChatActivity.this, R.style.XNDialog, show);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            NLogger.e("dialog弹窗崩溃");
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTransder(final NTransferBean bean) {
        // Stores the task id the cancel button later sends, then shows the outgoing-transfer panel
        // on the UI thread.
        taskId = bean.getTaskId();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl_chat_transfer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void transferCancel(NTransferBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl_chat_transfer.setVisibility(View.GONE);
                rl_chat_transfer_receive.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void sendTransferTimeout(NTransferBean bean) {
        // An outgoing transfer timed out: the panel is hidden and a "sendTransferTimeout" system
        // message is added to the chat.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    rl_chat_transfer.setVisibility(View.GONE);
                    NSDKMsgUtils.getInstance().sendSystemMsg("sendTransferTimeout", "会话转接超时");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void receiveTransferTimeout(NTransferBean bean) {
        // An incoming transfer timed out: the receive panel is hidden and a
        // "receiveTransferTimeout" system message is added.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    rl_chat_transfer_receive.setVisibility(View.GONE);
                    NSDKMsgUtils.getInstance().sendSystemMsg("receiveTransferTimeout", "会话转接超时");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onNotifyTransferOption(NTransferBean bean, int status) {
    }


    @Override
    public void sendFastResponse(final int type, final String sendMsgStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 11: 文本, 12: 图片, 17: 文件
                if (11 == type) {
                    chatOperator.replaceEditContentByGuideItem(sendMsgStr);
                } else if (12 == type) {
                    try {
                        JSONObject jsonObject = new JSONObject(sendMsgStr);
                        String imgName = jsonObject.optString("imgName", "");
                        String tip = imgName + ", 是否立即发送?";
                        showFastDialog(tip, type, sendMsgStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (17 == type) {
                    try {
                        JSONObject jsonObject = new JSONObject(sendMsgStr);
                        String fileName = jsonObject.optString("fileName", "");
                        String tip = fileName + ", 是否立即发送?";
                        showFastDialog(tip, type, sendMsgStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The dialog's answer goes to a FastDialog that keeps the type and payload, so confirming
     * sends exactly what was offered.
     */
    private void showFastDialog(String msg, final int type, final String sendMsgStr) {
        XNGeneralDialog dialog = new XNGeneralDialog(this, R.style.XNDialog);
        dialog.builder(dialog, msg, "确定", "取消", new FastDialog(type, sendMsgStr));
        dialog.setTitle("常用话术");
        dialog.show();
    }

    /**
     * Holds one quick reply until the user answers; confirming sends it through NSDKMsgUtils and
     * then clears the edit box on the UI thread.
     */
    private class FastDialog implements XNGeneralDialog.OnCustomDialogListener {
        private int type;
        private String sendMsgStr;

        public FastDialog(int type, String sendMsgStr) {
            this.type = type;
            this.sendMsgStr = sendMsgStr;
        }

        @Override
        public void confirm(String message) {
            NSDKMsgUtils.getInstance().sendFastResponse(type, sendMsgStr);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatOperator.mEditTextContent.setText("");
                }
            });
        }

        @Override
        public void back(String message) {
        }
    }

    /**
     * Hides both transfer panels and reports a cancel for the current conversation to the transfer
     * listeners; failures are only logged.
     */
    public void transferRefuse() {
        rl_chat_transfer.setVisibility(View.GONE);
        rl_chat_transfer_receive.setVisibility(View.GONE);

        try {

            NTransferBean transferResultBean = new NTransferBean();
            transferResultBean.setConverId(globalUtil.converId);

            NTransfer.getInstance().transferCancel(transferResultBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideVideoHint() {
        // Hides the video hint if that view was bound.
        if (nt_tv_chat_video_hint != null) {
            nt_tv_chat_video_hint.setVisibility(View.GONE);
        }
    }

    public void showVideoHint(String str) {
        // Shows the hint only for the current conversation: converId "t_1" with videoTaskId
        // "t_1_9" shows it. With no conversation id the hint is always allowed, and requireNonNull
        // throws when there is no GlobalUtil.
        String converId = Objects.requireNonNull(GlobalUtilFactory.getGlobalUtil()).converId;
        boolean isCurrentTemplate = true;
        if (!TextUtils.isEmpty(converId)) {
            isCurrentTemplate = GlobalUtilFactory.getGlobalUtil().videoTaskId.startsWith(converId);
        }
        if (nt_tv_chat_video_hint != null && isCurrentTemplate) {
            if (nt_tv_chat_video_hint.getVisibility() == View.GONE) {
                nt_tv_chat_video_hint.setVisibility(View.VISIBLE);
            }
            nt_tv_chat_video_hint.setText(str);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change that reaches this method closes the window after refreshing the
        // shared application context.
        GlobalUtilFactory.appContext = getApplicationContext();
        finish();
    }

    /**
     * Transfer notice dialog whose layout depends on isAccept; the two-argument constructor leaves
     * it false. Both layouts must contain tv_transfer_accept_agree, since the click listener is
     * attached to it without a null check.
     */
    private class TransferTip extends AlertDialog {
        private boolean isAccept;

        protected TransferTip(Context context, boolean show) {
            super(context);
            isAccept = show;
        }

        protected TransferTip(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        protected TransferTip(Context context, int themeResId, boolean isAccept) {
            super(context, themeResId);
            this.isAccept = isAccept;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (isAccept) {
                setContentView(R.layout.nt_transfer_accept_dialog);
            } else {
                setContentView(R.layout.nt_transfer_cancel_dialog);
            }
            TextView tv_agree = (TextView) findViewById(R.id.tv_transfer_accept_agree);
            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    rl_chat_transfer.setVisibility(View.GONE);
                    rl_chat_transfer_receive.setVisibility(View.GONE);
                    finish();
                }
            });
        }
    }
}
