package com.wj.yyrs.about_cocos.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.wj.yyrs.AppHost;
import com.wj.yyrs.PagesHost;
import com.wj.yyrs.R;
import com.wj.yyrs.application.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cancelling the account: only after "I have read", then confirmed; the server forgets the user. */
@RunWith(RobolectricTestRunner.class)
public class ZhuxiaoActivityTest {

    private PagesHost host;

    @Before
    public void setUp() throws Exception {
        host = new PagesHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void cancelsTheAccountOnceReadAndConfirmed() {
        ZhuxiaoActivity page = PagesHost.open(ZhuxiaoActivity.class);
        View confirm = page.findViewById(R.id.tv_bt);
        confirm.performClick();
        assertEquals(null, AppHost.popup(page, R.layout.__overlay_close_amount));

        page.findViewById(R.id.ll_shuoming).performClick();
        assertTrue(((CheckBox) page.findViewById(R.id.check_box)).isChecked());
        confirm.performClick();
        View dialog = AppHost.popup(page, R.layout.__overlay_close_amount);
        assertNotNull(dialog);
        assertFalse(host.requested("/user/cancel"));
        dialog.findViewById(R.id.btn).performClick();
        AppHost.waitFor("the cancellation", () -> !host.server.users.containsKey(host.user.accessKey));
        AppHost.waitFor("the sign-out", App::isAnonymous);
        PagesHost.next(page, SplashActivity.class);
    }
}
