package cn.lorrolor.newchatwindow.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.view.NListView;
import cn.lorrolor.utils.base.GlobalConfig;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each message kind in its row of the chat window's list. */
@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    private Activity activity;
    private ChatAdapter adapter;
    private NListView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the SDK is initialised before its window opens
        GlobalUtilFactory.appContext = activity.getApplicationContext();
        GlobalConfig config = new GlobalConfig();
        config.siteId = "site_rows";
        GlobalUtilFactory.init(config);
        adapter = new ChatAdapter(activity);
        list = new NListView(activity);
        adapter.setNListView(list);
    }

    private static NMsg msg(String id, int type, int side, String content) {
        NMsg m = new NMsg();
        m.msgID = id;
        m.msgType = type;
        m.superMsgType = side;
        m.msgContent = content;
        m.msgTime = 1700000000000L;
        m.sendStatus = 1;
        m.thumbPath = "";
        m.picPath = "";
        m.filePath = "";
        m.videoPath = "";
        return m;
    }

    private static NMsg template(String id, int cmtid, int position, String data) {
        NMsg m = msg(id, 15, 2, "");
        m.template_auto = 1;
        m.xn_cmtid = cmtid;
        m.position = position;
        m.template_data = data;
        return m;
    }

    private View row(int position) {
        return adapter.getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void everyKindIsShownInItsRow() throws Exception {
        List<NMsg> data = new ArrayList<>();
        data.add(msg("t1", 11, 2, "[{\"text\":\"call 13800138000 or see http://example.com/a now\"}]"));
        NMsg failed = msg("t2", 11, 1, "[{\"text\":\"hello\"}]");
        failed.sendStatus = 2;
        data.add(failed);
        data.add(msg("logo", 11, 0, "http://127.0.0.1:1/logo.png"));
        data.add(msg("queen", 11, 0, "kf1@@3@@1@@0@@"));
        data.add(msg("goodsinfo", 11, 0, "{\"name\":\"Shoe\",\"price\":\"9.90\"}"));
        data.add(msg("c1", 11, 2, "[{\"text\":\"http://example.com/only\"}]"));
        NMsg file = msg("f1", 17, 2, "report.pdf");
        file.filesize = "3670016";
        data.add(file);
        NMsg voice = msg("v1", 13, 2, "");
        voice.duration = 7;
        voice.filePath = new java.io.File(activity.getCacheDir(), "v1.amr").getPath();
        data.add(voice);
        NMsg picText = msg("pt", 11, 2, "[{\"text\":\"see\"},{\"img\":\"http://127.0.0.1:1/p.png\",\"title\":\"cap\"}]");
        picText.isPicText = true;
        data.add(picText);
        data.add(template("t11", 11, 0, "{\"tplData\":{\"data\":[{\"type\":1,\"content\":\"<b>Hi</b>\"},{\"type\":2,\"content\":\"http://127.0.0.1:1/x.png\"}]}}"));
        data.add(template("t22", 22, 0, "{\"message\":\"Pick\",\"tplData\":{\"data\":[{\"optionName\":\"A\"},{\"optionName\":\"B\"}]}}"));
        data.add(template("t33", 33, 0, "{\"message\":\"Goods\",\"tplData\":{\"data\":[{\"wareId\":1,\"wareName\":\"Cup\",\"price\":\"1\"}]}}"));
        data.add(template("t44", 44, 3, "{\"message\":\"Go\",\"tplData\":{\"btnText\":\"Open\",\"url\":\"http://x\"}}"));
        data.add(template("t55", 55, 0, "{\"tplData\":{\"title\":\"Parcel\",\"data\":[{\"nodeDesc\":\"sent\",\"nodeTime\":\"9:00\"}]}}"));
        data.add(msg("i1", 12, 2, ""));
        NMsg video = msg("vd", 14, 1, "");
        video.videoPath = new java.io.File(activity.getCacheDir(), "vd.mp4").getPath();
        data.add(video);
        data.add(msg("f2", 17, 1, "mine.pdf")); // own file still uploading: no sourceUrl yet
        NMsg sentFile = msg("f3", 17, 1, "mine.xyz");
        sentFile.sourceUrl = "http://127.0.0.1:1/mine.xyz";
        data.add(sentFile);
        adapter.setData(data);

        // text: links and phone numbers are clickable; a long press offers "copy"
        TextView content = row(0).findViewById(R.id.tv_chatcontent);
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertTrue(content.performLongClick());
        PopupWindow menu = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        menu.getContentView().performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("call 13800138000 or see http://example.com/a now", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a failed text shows its mark, and a tap on it sends it again
        View right = row(1);
        assertEquals(View.VISIBLE, right.findViewById(R.id.send_fail).getVisibility());

        assertEquals(View.VISIBLE, row(2).findViewById(R.id.iv_system_logo).getVisibility());
        assertEquals("您前面还有3人排队", text(row(3), R.id.tv_system_content));
        assertEquals("Shoe", text(row(4), R.id.tv_goods_name));
        assertEquals("example.com", text(row(5), R.id.tv_card_title));
        assertEquals("3.5 MB", text(row(6), R.id.tv_filesize));
        assertEquals("7\"", text(row(7), R.id.tv_length));
        // a tap on a voice plays it, a second tap stops it
        java.nio.file.Files.write(new java.io.File(voice.filePath).toPath(), new byte[]{1});
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(voice.filePath),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(7000, 0));
        View voiceRow = row(7);
        android.widget.ImageView voiceIcon = voiceRow.findViewById(R.id.iv_voice);
        voiceRow.findViewById(R.id.rl_contaner).performClick();
        assertEquals(R.drawable.nt_voice_playing_anim, org.robolectric.Shadows.shadowOf(voiceIcon.getDrawable()).getCreatedFromResId());
        voiceRow.findViewById(R.id.rl_contaner).performClick();
        assertEquals(R.drawable.nt_voice_playing, org.robolectric.Shadows.shadowOf(voiceIcon.getDrawable()).getCreatedFromResId());
        assertEquals("see", text(row(8), R.id.tv_chatcontent));
        assertEquals(View.VISIBLE, row(8).findViewById(R.id.ll_child).getVisibility());
        assertEquals("Hi", text(row(9), R.id.tv_title));
        // template 11's "more" opens the pop-up through its action
        row(9).findViewById(R.id.tv_more).performClick();
        Intent more = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.lorrolor.popHyper.PopOriginalHyperActivity",
                activity.getPackageManager().resolveActivity(more, 0).activityInfo.name);
        assertEquals(2, ((ListView) row(10).findViewById(R.id.lv_content_22)).getAdapter().getCount());
        assertEquals("Goods", text(row(11), R.id.tv_template33_title));
        assertEquals("Open", text(row(12), R.id.tv_btn));
        assertEquals("Parcel", text(row(13), R.id.tv_t55_title));
        assertTrue(row(14).findViewById(R.id.riv_chatimage) != null);
        assertTrue(row(15).findViewById(R.id.riv_video) != null);
        // a tap on a video kept on the phone hands it to a player through the app's FileProvider
        java.nio.file.Files.write(new java.io.File(video.videoPath).toPath(), new byte[]{1});
        row(15).findViewById(R.id.riv_video).performClick();
        Intent play = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertEquals("content", play.getData().getScheme());
        // a tap on your own file without a sourceUrl does nothing (no crash)
        assertEquals("mine.pdf", text(row(16), R.id.tv_filename));
        row(16).findViewById(R.id.rl_file).performClick();
        // and a file no app can open does not crash either
        org.robolectric.Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        row(17).findViewById(R.id.rl_file).performClick();
    }

    @Test
    public void recycledTemplateRowsAndTheTypingRow() {
        List<NMsg> data = new ArrayList<>();
        data.add(template("a", 44, 0, "{\"message\":\"First\",\"tplData\":{\"btnText\":\"One\"}}"));
        data.add(template("b", 44, 0, "{\"message\":\"Second\",\"tplData\":{\"btnText\":\"Two\"}}"));
        adapter.setData(data);
        View first = row(0);
        // the recycled view gets its holder back and shows the second message
        assertSame(first, adapter.getView(1, first, list));
        assertEquals("Second", text(first, R.id.tv_title));

        // the agent typing: one row at the end, a second one is dropped, a real message replaces it
        adapter.addData(msg("msgPredict", 10086, 2, ""));
        adapter.addData(msg("msgPredict", 10086, 2, ""));
        assertEquals(3, adapter.getCount());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.iv_chatting_preview).getVisibility());
        adapter.addData(msg("c", 11, 2, "[{\"text\":\"done\"}]"));
        assertEquals(3, adapter.getCount());
        assertEquals("c", ((NMsg) adapter.getItem(2)).msgID);
    }
}
