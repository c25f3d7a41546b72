/*
 * A settings screen with two switches, one for showing the agent name and one for input
 * suggestions, plus a link to window settings and two hidden tap counters. Each switch keeps its
 * on/off value in its view's selected flag. A tap flips the flag and stores it, through
 * NSDKMsgUtils for the name switch and through InputGuidePresenterImpl for suggestions. onCreate
 * wires the views, then sizes the status-bar placeholder. A configuration change closes the screen
 * instead of rebuilding it.
 */
package cn.lorrolor.nsettings;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.api.impl.XNSDKUICore;
import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.inputguide.InputGuidePresenterImpl;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.ToastUtils;
import com.lorrolor.xnchatui.R;

public class NtSettingsActivity extends NBaseActivity implements View.OnClickListener {

    private TextView nt_tv_chat_close;
    private RelativeLayout nt_rl_showKFName;
    private RelativeLayout inputGuideItem;

    // 版本号（按一定顺序点击次数显示）
    private TextView tv_version;
    // 时间（按一定顺序点击次数显示）
    private TextView tv_date;
    // 版本号点击次数
    private int versionClickCount = 0;
    // 日志提示点击次数
    private int logClickCount = 0;
    @Override
    protected int initLayout() {
        return R.layout.nt_activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initStatusBarHeight();
    }

    private void initView() {

        RelativeLayout windowSet = (RelativeLayout) $(R.id.nt_rl_windowsettings);
        View viewback = $(R.id.back);
        tv_version = (TextView) $(R.id.tv_version);
        tv_date = (TextView) $(R.id.tv_date);
        nt_tv_chat_close = (TextView) $(R.id.nt_tv_chat_close);
        tv_version.setOnClickListener(this);
        viewback.setOnClickListener(this);
        nt_tv_chat_close.setOnClickListener(this);
        windowSet.setOnClickListener(this);

        // 显示客服名字开关
        nt_rl_showKFName = (RelativeLayout) $(R.id.nt_rl_showKFName);
        nt_rl_showKFName.setOnClickListener(this);
        // With no GlobalUtil the name switch starts off; an exception is printed and the switch
        // keeps its layout default.
        try {
            GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
            if (globalUtil != null) {
                nt_rl_showKFName.setSelected(globalUtil.isShowKFName);
            } else {
                nt_rl_showKFName.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        inputGuideItem = (RelativeLayout) $(R.id.nt_rl_igsettings);
        inputGuideItem.setOnClickListener(this);
        // The suggestion switch starts from the value stored locally by InputGuidePresenterImpl.
        inputGuideItem.setSelected(InputGuidePresenterImpl.getEnableInputGuideLocal());
    }

    private void initStatusBarHeight() {
        // Looks up the platform's status bar height by name; the id is 0 when it is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Only when the dimension exists and the API level is above 18; otherwise the placeholder
        // keeps its layout height.
        if (resourceId > 0 && Build.VERSION.SDK_INT > 18) {
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(resourceId);
            View statusBar = $(R.id.status_bar);
            statusBar.getLayoutParams().height = dimensionPixelSize;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.nt_rl_showKFName == viewId) {//显示客服名字
            // The new value is the inverse of the current selected flag, applied to the view first
            // and then saved in a new LocalConfig.
            boolean selected = !nt_rl_showKFName.isSelected();
            nt_rl_showKFName.setSelected(selected);
            LocalConfig config = new LocalConfig();
            config.isShowKFName = selected;
            NSDKMsgUtils.getInstance().saveLocalConfig(config);
        } else if (R.id.nt_rl_igsettings == viewId) {//输入联想
            boolean selected = !inputGuideItem.isSelected();
            inputGuideItem.setSelected(selected);
            InputGuidePresenterImpl.toggleEnableInputGuideLocal(selected);
        } else if (R.id.nt_rl_windowsettings == viewId) {//窗口设置
            Intent intent = new Intent(this, NtWindowSettings.class);
            startActivity(intent);
        } else if (R.id.back == viewId) {
            onBackPressed();
        } else if (R.id.tv_version == viewId) {
            // The fifth tap (count 4 before the increment) fills in the version and date texts;
            // the count is never reset, so no later tap repeats it.
            if (versionClickCount == 4) {
                tv_version.setText("V3.3.0");
                tv_date.setText("2021.06.22");
            }
            versionClickCount++;
        }else if (R.id.nt_tv_chat_close == viewId) {
            // The fourth tap (count 3) turns on debug logging and the seventh (count 6) turns it
            // off and resets to 0; the increment then leaves 1, so three more taps turn it on
            // again.
            if (logClickCount == 3) {
                XNSDKUICore.getInstance().enableDebug(true);
                ToastUtils.getInstance().showToast(context,"open log");
            } else if (logClickCount == 6) {
                XNSDKUICore.getInstance().enableDebug(false);
                ToastUtils.getInstance().showToast(context,"close log");
                logClickCount = 0;
            }
            logClickCount++;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The shared app context is refreshed before finishing, so code that reads
        // GlobalUtilFactory.appContext keeps a valid context.
        GlobalUtilFactory.appContext = getApplicationContext();
        finish();
    }
}
