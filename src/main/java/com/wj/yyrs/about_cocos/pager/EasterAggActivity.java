/*
 * Provides a hidden debug screen reached by a two-view gesture on another screen. It shows
 * account, channel, location and ad settings and offers copy-to-clipboard shortcuts. Two switches
 * toggle app and ad-SDK logging, with each setting persisted in Pref. Choosing a server
 * environment stores "apiEnv", then logs out, clears the account, resets the Retrofit client and
 * restarts from the splash screen.
 */
package com.wj.yyrs.about_cocos.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.android.base.helper.Pref;
import com.android.base.helper.ClipboardUtils;
import com.android.base.helper.ToastUtil;
import com.android.base.net.NetConfig;
import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.base.BaseActivity;
import com.wj.yyrs.ad.AdSdkManager;
import com.wj.yyrs.application.App;
import com.wj.yyrs.session.AnalyticsSwitch;
import com.wj.yyrs.remote.model.VmConf;
import com.wj.yyrs.remote.request.RetrofitClient;
import com.wj.yyrs.utils.AccountUtils;
import com.wj.yyrs.views.other.DoubleTapTouchListener;

public class EasterAggActivity extends BaseActivity implements View.OnClickListener {

    TextView productionText;
    TextView stagingText;
    TextView testText;
    TextView devText;
    TextView phoneText;
    TextView marketText;
    TextView lbsText;
    TextView accessKeyText;
    TextView wechatIdText;
    TextView gameSourceText;
    private TextView sysInfoText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, EasterAggActivity.class));
    }

    /**
     * Shared by all callers of setEasterAgg; zero means the first view has not fired yet.
     */
    private static long lastTouchTime = 0;

    /**
     * 记录上次点击的时间
     */
    private static void recordTouchTime() {
        lastTouchTime = System.currentTimeMillis();
    }

    /**
     * Fires only as a sequence: view1's listener records a time and view2's opens the screen
     * within 3000 ms. For example, view1 at 10000 and view2 at 12500 gives 2500 and opens; at
     * 13000 the difference of 3000 does not.
     */
    public static void setEasterAgg(Activity activity, View view1, View view2) {
        view1.setOnTouchListener(new DoubleTapTouchListener(() -> recordTouchTime()));
        view2.setOnTouchListener(new DoubleTapTouchListener(() -> startOnQuickTap(activity)));
    }

    private static void startOnQuickTap(Activity activity) {
        if (System.currentTimeMillis() - lastTouchTime < 3000) {
            // A null activity makes the gesture a no-op.
            if (activity != null) {
                EasterAggActivity.start(activity);
            }
        }
    }

    @Override
    protected void initViews() {
        productionText = (TextView) findView(R.id.easter_agg_production);
        stagingText = (TextView) findView(R.id.easter_agg_staging);
        testText = (TextView) findView(R.id.easter_agg_test);
        devText = (TextView) findView(R.id.easter_agg_dev);
        phoneText = (TextView) findView(R.id.easter_agg_phone);
        wechatIdText = (TextView) findView(R.id.easter_agg_wechatId);
        marketText = (TextView) findView(R.id.easter_agg_market);
        lbsText = (TextView) findView(R.id.easter_agg_lbs);
        accessKeyText = (TextView) findView(R.id.easter_agg_access_key);
        gameSourceText = (TextView) findView(R.id.easter_agg_game_source);

        Switch adLogSwitch = (Switch) findView(R.id.log_switch);
        Switch appLogSwitch = (Switch) findView(R.id.app_log_switch);
        sysInfoText = (TextView) findView(R.id.tv_sys_info);
        findView(R.id.bt_pop_test).setOnClickListener(this::onPopTestClick);

        productionText.setOnClickListener(this);
        stagingText.setOnClickListener(this);
        testText.setOnClickListener(this);
        devText.setOnClickListener(this);
        accessKeyText.setOnClickListener(view -> copyAccessKey(view));
        wechatIdText.setOnClickListener(view -> copyWxCode(view));
        gameSourceText.setOnClickListener(view -> copyGameSource(view));

        // Each switch is set from its stored value before its listener is attached, so restoring
        // state does not trigger a write.
        appLogSwitch.setChecked(Pref.getBoolean("isShowAppLog", false));
        appLogSwitch.setOnCheckedChangeListener((button, isChecked) -> setAppLogEnabled(button, isChecked));

        adLogSwitch.setChecked(Pref.getBoolean("isShowAdLog", false));
        adLogSwitch.setOnCheckedChangeListener((button, isChecked) -> setAdLogEnabled(button, isChecked));

        refreshInfo();
    }

    private void onPopTestClick(View v) {
        PopTestActivity.start(this);
    }

    private static void copyAccessKey(View view) {
        ClipboardUtils.copy(App.user().getAccessKey());
        ToastUtil.show("复制成功");
    }

    private static void copyWxCode(View view) {
        ClipboardUtils.copy(App.user().getWxCode());
        ToastUtil.show("复制成功");
    }

    private static void copyGameSource(View view) {
        ClipboardUtils.copy(App.configRemb().getGameSource());
        ToastUtil.show("复制成功");
    }

    private static void setAppLogEnabled(CompoundButton buttonView, boolean isChecked) {
        // The runtime flag and the stored key change together, so the setting applies now and the
        // switch shows it on the next visit.
        App.setShowLog(isChecked);
        Pref.edit().putBoolean("isShowAppLog", isChecked).apply();
    }

    private static void setAdLogEnabled(CompoundButton buttonView, boolean isChecked) {
        SdkLogger.enabled = isChecked;
        Pref.edit().putBoolean("isShowAdLog", isChecked).apply();
    }

    private void refreshInfo() {
        // Inverted: the label shows true when the stored "ui_status" is false or missing.
        boolean ui_status = !Pref.getBoolean("ui_status", false);
        phoneText.setText("送审:" + ui_status + "\n" +
                "OV渠道送审:" + (AnalyticsSwitch.isOvChannel() && AnalyticsSwitch.isOvAudit()) +
                "\n渠道号" + App.configRemb().getUpdatedChannel() +

                "\n应用宝本地提审状态="+ AnalyticsSwitch.getYybAuditState());

        wechatIdText.setText("WxCode：" + App.user().getWxCode());
        accessKeyText.setText("AccessKey：" + App.user().getAccessKey());
        lbsText.setText((App.isRestrict() ? "受限区" : "非受限区") + "   Lat:" + App.configRemb().getLatitude() + "    Lon:" + App.configRemb().getLongitude());
        marketText.setText(
                "OAID:" + Pref.getString("oaid", "") + "\n" +
                "渠道号：" + App.configRemb().getChannel()
                        + " 更新后渠道：" + App.configRemb().getUpdatedChannel());

        StringBuilder sysInfoBuilder = new StringBuilder();
        sysInfoBuilder.append("设备信息：" + App.configRemb().toString())
                .append("\n\n").append("广告配置：" + VmConf.loadConfig().androidAdIds).append("\n实际加载广告id：" + AdSdkManager.describeIds())
                .append("\n\n");
        // The selected label marks the current environment; any unrecognised value highlights
        // production.
        switch (NetConfig.getEnv()) {
            case "dev":
                devText.setSelected(true);
                break;
            case "staging":
                stagingText.setSelected(true);
                break;
            case "test":
                testText.setSelected(true);
                break;
            default:
                productionText.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        String value = null;
        // Each label maps to an environment name; the dev label returns before anything is
        // written.
        switch (view.getId()) {
            case R.id.easter_agg_production:
                value = "production";
                break;
            case R.id.easter_agg_dev:
                return;
            case R.id.easter_agg_staging:
                value = "staging";
                break;
            case R.id.easter_agg_test:
                value = "test";
                break;
        }
        // commit writes synchronously and reports success, so the logout and restart happen only
        // once the new value is stored.
        boolean success = Pref.edit().putString("apiEnv", value).commit();
        if (success) {
            App.logout();
            AccountUtils.clearAccount();
            RetrofitClient.reset();
            SplashActivity.start(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.easter_agg;
    }

}
