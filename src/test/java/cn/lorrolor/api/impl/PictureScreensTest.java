package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.lorrolor.picture.ShowPictureListActivity;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The picture viewer a picture row opens: the conversation's pictures from the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class PictureScreensTest extends ChatScreensTestBase {

    private static NMsg picture(String id) {
        NMsg m = new NMsg();
        m.msgID = id;
        m.msgType = 12;
        m.sourceUrl = "http://127.0.0.1:1/" + id + ".png";
        return m;
    }

    @Test
    public void theViewerStartsAtTheTappedPictureAndClosesAfterTheLast() {
        Activity window = launch(Activity.class, new Intent(app, Activity.class));
        ShowPictureListActivity.startActivity(null, window, Arrays.asList(picture("a"), picture("b"), picture("c")), "b");
        ShowPictureListActivity viewer = launch(ShowPictureListActivity.class, nextStarted(window));
        TextView index = (TextView) viewer.findViewById(R.id.tv_show_picture_index);
        assertEquals("2/3", index.getText().toString());
        viewer.findViewById(R.id.iv_show_picture).performClick();
        assertEquals("3/3", index.getText().toString());
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.iv_show_picture).performClick();
        assertTrue(viewer.isFinishing());
    }
}
