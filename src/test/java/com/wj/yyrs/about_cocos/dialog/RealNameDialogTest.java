package com.wj.yyrs.about_cocos.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.wj.yyrs.AppHost;
import com.wj.yyrs.PagesHost;
import com.wj.yyrs.R;
import com.wj.yyrs.remote.model.VmConf;

import org.cocos2dx.javascript.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Real-name verification: the ID number's checksum and age are checked here; under 18 stays blocked. */
@RunWith(RobolectricTestRunner.class)
public class RealNameDialogTest {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private PagesHost host;

    @Before
    public void setUp() throws Exception {
        host = new PagesHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A valid ID number of someone born yearsAgo years ago, plus days (a later birthday). */
    private static String idCard(int yearsAgo, int days) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -yearsAgo);
        birth.add(Calendar.DAY_OF_MONTH, days);
        String body = "110101" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(birth.getTime()) + "123";
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * WEIGHTS[i];
        return body + "10X98765432".charAt(sum % 11);
    }

    @Test
    public void theGameAsksForVerificationWhenTheConfigSays() {
        VmConf conf = VmConf.loadConfig();
        conf.realNameHint = true;
        conf.save();
        AppActivity game = PagesHost.open(AppActivity.class);
        AppHost.waitFor("the hint", () -> game.getSupportFragmentManager().findFragmentByTag("realNameHint") != null);
        RealNameHintDialog hint = (RealNameHintDialog) game.getSupportFragmentManager().findFragmentByTag("realNameHint");
        hint.getView().findViewById(R.id.tv_sure).performClick();
        AppHost.waitFor("the verification dialog", () -> game.getSupportFragmentManager().findFragmentByTag("realName") != null);
        assertFalse(hint.isAdded());
    }

    @Test
    public void blocksMinorsAndBadNumbersAndVerifiesAdults() {
        FragmentActivity activity = PagesHost.open(FragmentActivity.class);
        RealNameDialog dialog = RealNameDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "realName");
        AppHost.waitFor("the dialog", dialog::isAdded);
        EditText name = dialog.getView().findViewById(R.id.et_input_name);
        EditText id = dialog.getView().findViewById(R.id.et_input_id);
        name.setText("张三abc");
        assertEquals("张三", name.getText().toString());

        id.setText(idCard(18, 1)); // 18 tomorrow
        dialog.getView().findViewById(R.id.tv_bt_push).performClick();
        assertEquals("未成年用户限制使用～", ShadowToast.getTextOfLatestToast());

        String adult = idCard(18, 0);
        char wrong = adult.charAt(17) == '1' ? '2' : '1';
        id.setText(adult.substring(0, 17) + wrong);
        dialog.getView().findViewById(R.id.tv_bt_push).performClick();
        assertEquals("证件号码有误，未完成实名认证", ShadowToast.getTextOfLatestToast());
        assertFalse(host.requested("/user/matchIdCard"));

        id.setText(adult);
        dialog.getView().findViewById(R.id.tv_bt_push).performClick();
        AppHost.waitFor("the verification", () -> !dialog.isAdded());
        assertEquals(adult, host.user.idCard);
        assertEquals("张三", host.user.realName);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("realName"));
        assertTrue(host.requested("/user/matchIdCard"));
    }
}
