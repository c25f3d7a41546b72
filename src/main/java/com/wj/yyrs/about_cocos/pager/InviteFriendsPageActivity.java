/*
 * Shows the invite-friends page with the user's id and a copy button, a configured description
 * text and entries to the friend list and to sharing. All of the setup happens once in initViews,
 * and nothing here loads data from the network. Both count rows open the same InviteRecordActivity
 * and differ only in the click event they track.
 */
package com.wj.yyrs.about_cocos.pager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.base.helper.ClipboardUtils;
import com.android.base.helper.ToastUtil;
import com.android.base.view.ColorfulButton;
import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.base.BaseActivity;
import com.wj.yyrs.application.App;
import com.wj.yyrs.share.analytics.TrackEvents;
import com.wj.yyrs.session.ShareHelper;
import com.wj.yyrs.remote.model.VmConf;

public class InviteFriendsPageActivity extends BaseActivity {

    ImageButton backButton;
    TextView titleText;
    TextView masterText;
    TextView userIdText;
    private TextView apprenticeCountText;
    private TextView discipleCountText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, InviteFriendsPageActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_invite_friends;
    }

    @Override
    protected void initViews() {
        // Tracked in initViews, so the page view is counted once per creation; IncomeActivity
        // tracks on every resume.
        TrackEvents.trackPageView("");
        backButton = (ImageButton) findView(R.id.page_invite_friends_back_btn);
        backButton.setOnClickListener(this::onBackClick);
        titleText = (TextView) findView(R.id.page_assets_toolbar_title);
        masterText = (TextView) findView(R.id.page_invite_friends_my_master);
        userIdText = (TextView) findView(R.id.user_id);
        ColorfulButton copyButton = (ColorfulButton) findView(R.id.copy_button);
        // Appending "" turns the id into a String for setText.
        userIdText.setText(App.userId() + "");
        // Copies the same id that is shown in userIdText.
        copyButton.setOnClickListener(InviteFriendsPageActivity::copyUserId);
        apprenticeCountText = (TextView) findView(R.id.invite_total_apprentice_number);
        ((TextView) findView(R.id.invite_total_apprentice)).setOnClickListener(this::onApprenticeClick);
        discipleCountText = (TextView) findView(R.id.invite_total_disciples_number);
        ((TextView) findView(R.id.invite_total_disciples)).setOnClickListener(this::onDiscipleClick);
        ((Button) findView(R.id.invite_open_web_page)).setOnClickListener(this::onWebPageClick);
        ((TextView) findView(R.id.textView21)).setText(VmConf.loadConfig().invitePageDescription + "");
    }

    private void onBackClick(View view) {
        finish();
    }

    private static void copyUserId(View view) {
        ClipboardUtils.copy(App.userId());
        ToastUtil.show("");
    }

    /**
     * Opens the same friend-list page as onDiscipleClick.
     */
    private void onApprenticeClick(View view) {
        TrackEvents.trackClick("", "");
        InviteRecordActivity.start(this);
    }

    private void onDiscipleClick(View view) {
        TrackEvents.trackClick("", "");
        InviteRecordActivity.start(this);
    }

    /**
     * Opens the share sheet with an empty channel argument, whereas IncomeActivity passes
     * "wechat".
     */
    private void onWebPageClick(View view) {
        TrackEvents.trackClick("", "");
        ShareHelper.create().show(this, "");
    }
}
