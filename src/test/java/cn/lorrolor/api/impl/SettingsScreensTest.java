package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrolor.inputguide.InputGuidePresenterImpl;
import cn.lorrolor.nsettings.NtSettingsActivity;
import cn.lorrolor.nsettings.NtWindowSettings;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.lorrolor.xnchatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import solid.ren.skinlibrary.utils.SkinPreferencesUtils;

/** The settings screen's switches, and a window theme chosen from assets/skin and saved. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends ChatScreensTestBase {

    @Test
    public void switchesChangeTheWindowAndAChosenThemeIsSaved() throws Exception {
        startServer();
        initAndLogin("c1");
        NtSettingsActivity a = launch(NtSettingsActivity.class, new Intent(app, NtSettingsActivity.class));
        boolean guide = InputGuidePresenterImpl.getEnableInputGuideLocal();
        assertTrue(GlobalUtilFactory.getGlobalUtil().isShowKFName);
        a.findViewById(R.id.nt_rl_showKFName).performClick();
        assertFalse(GlobalUtilFactory.getGlobalUtil().isShowKFName);
        a.findViewById(R.id.nt_rl_igsettings).performClick();
        assertEquals(!guide, InputGuidePresenterImpl.getEnableInputGuideLocal());

        a.findViewById(R.id.nt_rl_windowsettings).performClick();
        Intent window = nextStarted(a);
        assertEquals(NtWindowSettings.class.getName(), window.getComponent().getClassName());
        List<Object> avatar = new CopyOnWriteArrayList<>();
        ObserverTools.getInstance(ObMsgBean.CHAT_AVATAR).addXNObserver(app, (what, msg) -> avatar.add(what));
        NtWindowSettings w = launch(NtWindowSettings.class, window);
        LinearLayout themes = (LinearLayout) w.findViewById(R.id.windows_preview);
        // the default look and the one skin of assets/skin
        assertEquals(2, themes.getChildCount());
        assertEquals("dark", ((TextView) ((LinearLayout) themes.getChildAt(1)).getChildAt(1)).getText().toString());
        themes.getChildAt(1).performClick();
        assertTrue(themes.getChildAt(1).isSelected());
        assertFalse(themes.getChildAt(0).isSelected());
        w.findViewById(R.id.confirm).performClick();
        assertEquals(1, SkinPreferencesUtils.getInt(app, "theme", 0));
        assertTrue(avatar.contains(1003));
        // opening the screen again and confirming without a pick keeps the saved theme
        launch(NtWindowSettings.class, window).findViewById(R.id.confirm).performClick();
        assertEquals(1, SkinPreferencesUtils.getInt(app, "theme", 0));
        ObserverTools.getInstance(ObMsgBean.CHAT_AVATAR).deleteObservers();
    }
}
