/*
 * A theme picker that shows one ThemeModelView for each entry in the "skin" asset folder, plus one
 * more, and marks the stored theme. Picks arrive through the CHANGE_THEME observer into onNext,
 * which keeps the latest in themeValue. Confirm saves themeValue, sends message 1003 on the
 * CHAT_AVATAR channel and leaves. Leaving any other way reloads the stored theme and applies it
 * again through XNThemeManager. onDestroy removes the CHANGE_THEME observers.
 */
package cn.lorrolor.nsettings;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.XNThemeManager;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.lorrolor.nttools.ToastUtils;
import com.lorrolor.xnchatui.R;

import java.io.IOException;

import solid.ren.skinlibrary.utils.SkinPreferencesUtils;

public class NtWindowSettings extends NBaseActivity implements View.OnClickListener, ObserverTools.OnObserverToolListener {

    private LinearLayout mWindowsPreview;
    private XNThemeManager themeManager;
    private int themeValue;


    private boolean isConfirm;
    @Override
    protected int initLayout() {
        return R.layout.nt_activity_window;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // themeValue starts as the stored theme, 0 if none is stored.
        themeValue = SkinPreferencesUtils.getInt(context, "theme", 0);
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initStatusBarHeight();
    }
    private void initStatusBarHeight() {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0 && Build.VERSION.SDK_INT > 18) {
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(resourceId);
            View statusBar = $(R.id.status_bar);
            statusBar.getLayoutParams().height = dimensionPixelSize;
        }
    }

    private void initView() throws IOException {

        ImageView ivback = (ImageView) $(R.id.back);
        Button btnconfirm = (Button) $(R.id.confirm);
        mWindowsPreview = (LinearLayout) $(R.id.windows_preview);
        ivback.setOnClickListener(this);
        btnconfirm.setOnClickListener(this);
        String[] skins = context.getAssets().list("skin");
        if (skins != null) {
            // Values run from 0 to skins.length: three skin entries give four previews, valued 0
            // to 3.
            int allTheme = skins.length + 1;
            int theme = SkinPreferencesUtils.getInt(context, "theme", 0);
            for (int i = 0; i < allTheme; i++) {
                ThemeModelView mThemeModelView = new ThemeModelView(context);
                mThemeModelView.setThemeValue(i);
                // Only the preview whose index equals the stored theme is marked as selected.
                if (i == theme) {
                    mThemeModelView.setSelectTheme(theme);
                }
                mWindowsPreview.addView(mThemeModelView);
            }
        }
        themeManager = new XNThemeManager();
        // Subscribes this activity so that picks on the CHANGE_THEME channel reach onNext.
        ObserverTools.getInstance(ObMsgBean.CHANGE_THEME).addXNObserver(context, this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        } else if (view.getId() == R.id.confirm) {
            // Saves the last value seen by onNext. Without any pick, themeValue still holds the
            // stored theme, so confirming without choosing keeps it.
            SkinPreferencesUtils.putInt(context, "theme", themeValue); //主题保存到本地
            ToastUtils.getInstance().showToast(this, getResources().getString(R.string.xn_tt_savepicture_success));
            // Set before onBackPressed so that the override below skips its revert.
            isConfirm = true;
            ObserverTools.getInstance(ObMsgBean.CHAT_AVATAR).setMsg(1003);
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a confirm, the stored theme is read again and applied through saveTheme, which
        // also resets themeValue to it.
        super.onBackPressed();
        if (!isConfirm) {
            int theme = SkinPreferencesUtils.getInt(context, "theme", 0);
            saveTheme(theme);
        }
    }

    private void saveTheme(int theme) {
        themeValue = theme;
        themeManager.changeTheme(theme);
    }

    @Override
    protected void onDestroy() {
        // Clears the observers of the CHANGE_THEME channel.
        ObserverTools.getInstance(ObMsgBean.CHANGE_THEME).deleteObservers(); //  销毁Observer
        super.onDestroy();
    }

    @Override
    public void onNext(int what, Object... msg) throws Exception {
        // msg[0] must be an Integer; any other type makes the cast throw, and the throws clause
        // lets that exception out.
        themeValue = (Integer) msg[0];
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same handling as the settings screen: refresh the shared app context, then close rather
        // than rebuild.
        GlobalUtilFactory.appContext = getApplicationContext();
        finish();
    }
}
