/*
 * Shows the user's earnings screen: the invite code, the valid-friend count, the income totals,
 * and either the inviting user's details or an entry for typing an invite code. Each onResume
 * calls loadData, which sends two separate requests. The income response is stored in the income
 * field and drawn by bindIncome; the invite-page response only fills the friend count. Taps go
 * through the single onClick switch, method references or dialog callbacks to sharing, other
 * pages, popups or withdraw. Withdraw closes this screen and asks the game bridge to open its
 * cash-out page.
 */
package com.wj.yyrs.about_cocos.pager;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.helper.ClipboardUtils;
import com.android.base.helper.MoneyUtils;
import com.android.base.helper.Pref;
import com.android.base.helper.SpanBuilder;
import com.android.base.helper.ToastUtil;
import com.android.base.helper.ViewUtils;
import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.dialog.PopupDialogs;
import com.wj.yyrs.about_cocos.base.BaseActivity;
import com.wj.yyrs.about_cocos.view.Invite3View;
import com.wj.yyrs.application.App;
import com.wj.yyrs.share.analytics.TrackEvents;
import com.wj.yyrs.session.ImageLoader;
import com.wj.yyrs.session.ShareHelper;
import com.wj.yyrs.session.WebUrls;
import com.wj.yyrs.remote.request.ApiCallback;
import com.wj.yyrs.remote.api.EarningsApi;
import com.wj.yyrs.remote.api.FriendApi;
import com.wj.yyrs.remote.model.VmApprenticeIndex;
import com.wj.yyrs.remote.model.VmConf;
import com.wj.yyrs.remote.model.VmIncome;
import com.wj.yyrs.remote.model.VmInvitePage;

import org.cocos2dx.javascript.bridge.Plugin;

/**
 * 我的收益
 */
public class IncomeActivity extends BaseActivity implements View.OnClickListener {

    private Animator animator;
    private Invite3View inviteView;
    private TextView friendCountText;
    private TextView inviteCodeText;
    private View incomeContainer;
    private TextView ruleText;
    private TextView inviteInput;
    private TextView totalIncomeText;
    private TextView yearIncomeText;
    private TextView todayIncomeText;
    private RelativeLayout masterContainer;
    private ImageView masterAvatar;
    private TextView masterInfoText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, IncomeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_income;
    }

    @Override
    protected void initViews() {
        findView(R.id.toolbar_back).setOnClickListener(this);
        ViewUtils.expandTouchArea(findView(R.id.toolbar_back));
        findView(R.id.share).setOnClickListener(this);
        findView(R.id.help).setOnClickListener(this);
        friendCountText = (TextView) findView(R.id.tv_my_friends);
        inviteCodeText = (TextView) findView(R.id.tv_my_invite_code);
        inviteView = (Invite3View) findView(R.id.invite_friend_view);
        incomeContainer = findView(R.id.income_container);
        View copyCodeView = findView(R.id.dt_copy_code);
        ruleText = (TextView) findView(R.id.dt_rule);
        // setFlags replaces the paint's whole flag set with only the underline flag, rather than
        // adding underline to the existing flags.
        ruleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ruleText.setOnClickListener(this);
        incomeContainer.setOnClickListener(this);

        friendCountText.setOnClickListener(this);
        String inviteCode = "我的邀请码：" + App.userId();
        // The colour and size range runs from where the user id starts to the end of the string;
        // the label "我的邀请码：" is 6 characters, so an id "123" gives the range 6 to 9.
        SpanBuilder.of(inviteCode)
                .color(Color.parseColor("#FF3D06"), inviteCode.indexOf(App.userId()), inviteCode.length())
                .size(14, inviteCode.indexOf(App.userId()), inviteCode.length()).build();
        inviteCodeText.setText(inviteCode);
        // A static method reference fits View.OnClickListener because copyInviteCode takes the
        // clicked View and returns nothing.
        copyCodeView.setOnClickListener(IncomeActivity::copyInviteCode);
        findView(R.id.total_income_explain).setOnClickListener(this);
        totalIncomeText = (TextView) findView(R.id.total_income);
        yearIncomeText = (TextView) findView(R.id.year_income);
        todayIncomeText = (TextView) findView(R.id.today_total_income);
        findView(R.id.withdraw_btn)
                .setOnClickListener(this);
        inviteInput = (TextView) findView(R.id.input_invite_code);
        masterContainer = (RelativeLayout) findView(R.id.master_container);
        masterAvatar = (ImageView) findView(R.id.master_avatar);
        masterInfoText = (TextView) findView(R.id.master_info);
        ((TextView) findView(R.id.textView21)).setText(VmConf.loadConfig().invitePageDescription + "");
    }

    /**
     * Copies only the bare user id, without the label that is shown on screen.
     */
    private static void copyInviteCode(View view) {
        ClipboardUtils.copy(App.userId());
        ToastUtil.show("已复制邀请码");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the page after returning from the invite-code
        // dialog, the income detail page or the friend list.
        loadData();
        TrackEvents.trackPageView("");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids with no case do nothing, and the copy button and invite input
        // use their own listeners instead of this one.
        switch (v.getId()) {
            case R.id.share:
                share();
                break;
            case R.id.income_container: //我的收益
                MyIncomActivity.start(this);
                break;
            case R.id.help://规则说明
                BrowserManorActvity.start(this, WebUrls.ruleUrl(), true);
                TrackEvents.trackClick("", "");
                break;
            case R.id.tv_my_friends://我的好友
                InviteRecordActivity.start(this);
                break;
            case R.id.dt_rule:
                PopupDialogs.showInviteDescription(this);
                break;
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.withdraw_btn: //提现
                withdraw();
                break;
            case R.id.total_income_explain:
                PopupDialogs.showIncomeExplain(this);
                break;
            default:
                break;
        }
    }

    private void share() {
        ShareHelper.create().show(this, "wechat");
        TrackEvents.trackClick("", "");
    }

    private void loadData() {
        // The two requests are independent and may finish in either order; only this one touches
        // the income field and the layout that depends on it.
        EarningsApi.getInstance().getIncomePage().subscribe(new ApiCallback<VmIncome>(disposable) {
            @Override
            public void onSuccess(VmIncome vmIncome) {
                // Stored before binding so that showApprenticeDialog can read the same response
                // later, when a friend slot is tapped.
                income = vmIncome;
                bindIncome();
            }
        });
        FriendApi.getInstance().getInvitePage().subscribe(new ApiCallback<VmInvitePage>(disposable) {
            @SuppressLint("")
            @Override
            public void onSuccess(VmInvitePage invitePage) {

                // A null body leaves the previous friend count on screen.
                if (invitePage == null) return;
                friendCountText.setText(invitePage.validPrenticeNum + "");
            }
        });
    }

    /**
     * Null until the first successful income response; bindIncome and showApprenticeDialog both
     * read it.
     */
    private VmIncome income;

    private void bindIncome() {
        if (income == null) return;
        if (inviteView != null) {
            // The invite view reports a tapped slot by its position, which showApprenticeDialog
            // checks against friendList.
            inviteView.bind(income.friendList, income.fixedAmount, this::showApprenticeDialog);
        }
        // Total income comes from countDay.total and today's income from today.total, while the
        // year figure is a single value.
        setAmountText(totalIncomeText, income.countDay.total, 12);
        setAmountText(yearIncomeText, income.yearIncome, 12);
        setAmountText(todayIncomeText, income.today.total, 12);//今日总额

        // There are three layouts. With a master, the avatar and stats are shown and the input is
        // hidden. With no master and the config flag isShow set, only the input is shown inside
        // the container. Otherwise the whole container is hidden.
        if (income.master != null) {

            ViewUtils.show(masterContainer, masterAvatar, masterInfoText);
            ViewUtils.hide(inviteInput);
            ImageLoader.load(this, income.master.photoUrl, masterAvatar, false);
            // The counts and amounts are wrapped in font tags so that Html.fromHtml colours them;
            // the amounts go through MoneyUtils.format first.
            masterInfoText.setText(Html.fromHtml("他邀请了<font color='#FF3D06'>" +
                    income.masterValidPrentice +
                    "</font>人，累计收益<font color='#FF3D06'>" +
                    MoneyUtils.format(income.masterCount.total) + "</font>元，我为他贡献了<font color='#FF3D06'>" +
                    MoneyUtils.format(income.myContribute) + "</font>元"));
        } else {
            if (VmConf.loadConfig().isShow) {
                ViewUtils.show(masterContainer, inviteInput);
                ViewUtils.hide(masterAvatar, masterInfoText);
                // The invite-code dialog calls loadData when it completes, so a newly bound master
                // replaces the input on the next bind.
                inviteInput.setOnClickListener(this::showMasterDialog);
            } else {
                ViewUtils.hide(masterContainer);
            }
        }
        // Runs after every successful income bind, so the prompt reappears on each resume for as
        // long as the stored invite_amount stays above zero, since nothing here resets it.
        showInviteAmountTip();
    }

    /**
     * A position inside friendList shows that friend's contribution. Any other position, for
     * example position 2 when there are two friends, or a null list, falls back to the share
     * sheet.
     */
    private void showApprenticeDialog(Integer position) {
        if (income.friendList != null && position < income.friendList.size()) {
            VmApprenticeIndex ApprenticeIndex = income.friendList.get(position);
            // This local String named income hides the income field within this block.
            String income = MoneyUtils.formatDecimal(ApprenticeIndex.prenticeMoney);
            PopupDialogs.showInviteFriendContribute(this, ApprenticeIndex.prenticeName, income, this::shareInvite);//显示徒弟赚取收益弹窗
        } else {
            share();
        }
    }

    private void shareInvite() {
        share();
    }

    //显示邀请码的输入框弹窗
    private void showMasterDialog(View view) {
        TrackEvents.trackClick("", "");
        PopupDialogs.showInviteCodeInput(this, this::loadData);
    }

    private void showInviteAmountTip() {
        // Reads the stored amount under the key invite_amount; a missing key gives 0, which means
        // no prompt.
        int invite_amount = Pref.getInt("invite_amount", 0);
        if (invite_amount > 0) {
            PopupDialogs.showWithdraw(this, invite_amount, this::withdrawAfterPrompt);
        }
    }

    private void withdrawAfterPrompt() {
        withdraw();
    }

    /**
     * Finishes this screen before opening the cash-out page, so the user does not come back here
     * from it.
     */
    private void withdraw() {
        finish();
        Plugin.openCoCosPage("openGameCashout");
        TrackEvents.trackClick("", "");
    }

    private void setAmountText(TextView view, long amount, int size) {
        view.setText(MoneyUtils.format(amount) + "");
    }

    /**
     * Cancels any running animator and drops the reference so that it is not kept after the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

}
