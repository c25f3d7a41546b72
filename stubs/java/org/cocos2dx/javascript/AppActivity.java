// Stand-in for the Cocos game's activity (the game engine and its scenes are not part of this
// build). It plays the game's part for the native side: it shows the page the native side opened
// and the start-up state, and gives one button into each native page the game opens; each tap is
// told to the app's click listeners (CallbackRegistry).
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.wj.yyrs.about_cocos.dialog.PopupDialogs;
import com.wj.yyrs.common.manager.CallbackRegistry;
import com.wj.yyrs.about_cocos.dialog.RealNameDialog;
import com.wj.yyrs.about_cocos.dialog.RealNameHintDialog;
import com.wj.yyrs.about_cocos.pager.BrowserManorActvity;
import com.wj.yyrs.about_cocos.pager.IncomeActivity;
import com.wj.yyrs.about_cocos.pager.InviteFriendsPageActivity;
import com.wj.yyrs.about_cocos.pager.MyIncomActivity;
import com.wj.yyrs.about_cocos.pager.ZhuxiaoActivity;
import com.wj.yyrs.controller.page.ComputeAbilityIndex;
import com.wj.yyrs.news.HomeNews;
import com.wj.yyrs.remote.api.AppApi;
import com.wj.yyrs.remote.model.VmConf;
import com.wj.yyrs.remote.model.VmVersion;
import com.wj.yyrs.remote.request.ApiCallback;
import com.wj.yyrs.session.WebUrls;

import io.reactivex.disposables.CompositeDisposable;

import org.cocos2dx.javascript.bridge.Plugin;

public class AppActivity extends FragmentActivity {

    private static AppActivity current;
    private final CompositeDisposable disposable = new CompositeDisposable();
    private TextView state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        state = new TextView(this);
        root.addView(state);
        addButton(root, "退出登录", () -> PopupDialogs.showLogout(this));
        // the native pages the game opens
        addButton(root, "我的收益", () -> IncomeActivity.start(this));
        addButton(root, "邀请好友", () -> InviteFriendsPageActivity.start(this));
        addButton(root, "新闻", () -> MyIncomActivity.start(this, HomeNews.class));
        addButton(root, "能量值记录", () -> MyIncomActivity.start(this, ComputeAbilityIndex.class));
        addButton(root, "实名认证", () -> RealNameDialog.newInstance().show(getSupportFragmentManager(), "realName"));
        addButton(root, "规则说明", () -> BrowserManorActvity.start(this, WebUrls.ruleUrl()));
        addButton(root, "注销账号", () -> ZhuxiaoActivity.start(this));
        setContentView(root);
        show();
        // the game asks for real-name verification when the config says so
        if (VmConf.loadConfig().realNameHint) {
            RealNameHintDialog hint = RealNameHintDialog.newInstance();
            hint.setCallback(() -> RealNameDialog.newInstance().show(getSupportFragmentManager(), "realName"));
            hint.show(getSupportFragmentManager(), "realNameHint");
        }
        // the game checks for a new app version when it starts
        AppApi.getInstance().getVersion().subscribe(new ApiCallback<VmVersion>(disposable) {
            @Override
            public void onSuccess(VmVersion version) {
                version.checkUpdate(AppActivity.this);
            }
        });
    }

    private void addButton(LinearLayout root, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> {
            CallbackRegistry.dispatch(text);
            action.run();
        });
        root.addView(button);
    }

    private void show() {
        state.setText("game page: " + Plugin.currentPage()
                + "\naudit UI: " + Plugin.launchState().getBoolean("status_ui_for_bundle", false));
    }

    /** The game re-reads the bridge's state. */
    public static void refresh() {
        if (current != null) current.show();
    }

    @Override
    protected void onDestroy() {
        if (current == this) current = null;
        disposable.clear();
        super.onDestroy();
    }
}
