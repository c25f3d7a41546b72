package com.wj.yyrs.about_cocos.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.android.base.helper.download.DownloadDirs;
import com.wj.yyrs.AppHost;
import com.wj.yyrs.PagesHost;
import com.wj.yyrs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The invite-friends page: the user's code, the friend list, and the invite poster drawn and saved. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsPageActivityTest {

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
    public void copiesTheCodeAndSavesThePoster() {
        InviteFriendsPageActivity page = PagesHost.open(InviteFriendsPageActivity.class);
        assertEquals(host.user.userId, ((TextView) page.findViewById(R.id.user_id)).getText().toString());
        page.findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(host.user.userId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page.findViewById(R.id.invite_total_apprentice).performClick();
        PagesHost.next(page, InviteRecordActivity.class);

        File poster = new File(DownloadDirs.getDir(), "sharePicsss/share_w.png");
        page.findViewById(R.id.invite_open_web_page).performClick();
        AppHost.waitFor("the poster saved", () -> poster.length() > 0);
        assertTrue(host.requested("/share/url"));
    }
}
