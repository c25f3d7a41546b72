package com.wj.yyrs.about_cocos.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.base.helper.Pref;
import com.wj.yyrs.AppHost;
import com.wj.yyrs.PagesHost;
import com.wj.yyrs.R;
import com.wj.yyrs.remote.model.VmConf;

import org.cocos2dx.javascript.bridge.Plugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.appserver.AppServer;

/** The income hub on the server's data, and binding an inviter by invite code from it. */
@RunWith(RobolectricTestRunner.class)
public class IncomeActivityTest {

    private PagesHost host;

    @Before
    public void setUp() throws Exception {
        host = new PagesHost();
        VmConf conf = VmConf.loadConfig();
        conf.isShow = true;
        conf.save();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void showsTheIncomeAndBindsAnInviter() {
        host.addFriend();
        host.addFriend();
        AppServer.User inviter = host.server.register();
        IncomeActivity page = PagesHost.open(IncomeActivity.class);
        TextView friends = page.findViewById(R.id.tv_my_friends);
        TextView today = page.findViewById(R.id.today_total_income);
        AppHost.waitFor("the income and invite pages", () -> "2".contentEquals(friends.getText()) && today.length() > 0);
        assertEquals("我的邀请码：" + host.user.userId, ((TextView) page.findViewById(R.id.tv_my_invite_code)).getText().toString());
        assertEquals("0.00", today.getText().toString());

        // no inviter yet: the code input shows; an invalid code asks nothing of the server
        View input = page.findViewById(R.id.input_invite_code);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.performClick();
        View codeDialog = AppHost.popup(page, R.layout.__overlay_insert_code);
        assertNotNull(codeDialog);
        ((EditText) codeDialog.findViewById(R.id.inputInviteCode)).setText("a!");
        codeDialog.findViewById(R.id.invite_code_button).performClick();
        assertEquals("请输入有效的验证码~", ShadowToast.getTextOfLatestToast());
        assertFalse(host.requested("/friend/masterInfo"));

        // the inviter's code: their info, then bind
        ((EditText) codeDialog.findViewById(R.id.inputInviteCode)).setText(inviter.userId);
        codeDialog.findViewById(R.id.invite_code_button).performClick();
        AppHost.waitFor("the inviter's info", () -> AppHost.popup(page, R.layout.__overlay_my_master) != null);
        View master = AppHost.popup(page, R.layout.__overlay_my_master);
        assertEquals("用户" + inviter.userId, ((TextView) master.findViewById(R.id.my_master_name)).getText().toString());
        master.findViewById(R.id.btn).performClick();
        AppHost.waitFor("the binding", () -> inviter.userId.equals(host.user.masterId));
        AppHost.waitFor("the page reloaded with the inviter", () -> page.findViewById(R.id.master_info).getVisibility() == View.VISIBLE);
        assertEquals("绑定邀请人成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, input.getVisibility());
        assertNull(AppHost.popup(page, R.layout.__overlay_insert_code));
        // the bonus of the binding is offered for withdrawal once, then forgotten
        View withdraw = AppHost.popup(page, R.layout.__overlay_baishi);
        assertEquals(0, Pref.getInt("invite_amount", 0));
        // withdrawing goes back to the game's cash-out page
        withdraw.findViewById(R.id.withdraw_btn).performClick();
        assertTrue(page.isFinishing());
        assertEquals("openGameCashout", Plugin.currentPage());
    }

    @Test
    public void dialogsAndLinksOfTheHub() {
        host.addFriend();
        IncomeActivity page = PagesHost.open(IncomeActivity.class);
        TextView friends = page.findViewById(R.id.tv_my_friends);
        AppHost.waitFor("the income page", () -> "1".contentEquals(friends.getText()));
        page.findViewById(R.id.total_income_explain).performClick();
        assertNotNull(AppHost.popup(page, R.layout.overaly_income_explain));
        page.findViewById(R.id.dt_rule).performClick();
        assertNotNull(AppHost.popup(page, R.layout.layout_invite_des));

        page.findViewById(R.id.help).performClick();
        assertEquals(BrowserManorActvity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.income_container).performClick();
        assertTrue(PagesHost.next(page, MyIncomActivity.class).pageController.top() instanceof com.wj.yyrs.controller.page.BonusListPage);

        // a friend's slot shows what they contributed; its button shares the invite
        page.findViewById(R.id.ri_img_1).performClick();
        View contribution = AppHost.popup(page, R.layout.pop_invite_friend_contribut);
        assertNotNull(contribution);
        contribution.findViewById(R.id.dt_button).performClick();
        AppHost.waitFor("the share link", () -> host.requested("/share/url"));
    }
}
