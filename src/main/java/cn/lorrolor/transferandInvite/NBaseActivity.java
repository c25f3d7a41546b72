/*
 * Base activity for the transfer screens: in onCreate it hides the title bar, picks the status bar
 * style from GlobalUtilFactory.statusBarDarkMode, and applies XNScreenTool's custom density.
 * requestWindowFeature must precede setContentView, which subclasses call after super.onCreate.
 */
package cn.lorrolor.transferandInvite;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.XNStatusBarUtil;

import com.lorrolor.nttools.XNScreenTool;

public class NBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStasusBar();
        XNScreenTool.setCustomDensity(this, getApplication());
    }

    private void setStasusBar() {
        if (GlobalUtilFactory.statusBarDarkMode) {
            XNStatusBarUtil.StatusBarDarkMode(this);
        } else {
            XNStatusBarUtil.transparencyBar(this);
        }
    }
}
