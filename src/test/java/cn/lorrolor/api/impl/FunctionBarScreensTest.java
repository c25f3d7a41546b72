package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import cn.lorrolor.album.ShowAlbumActivity;
import cn.lorrolor.chatuicore.NChatUIUtil;
import cn.lorrolor.evaluation.EvaluationActivity;
import cn.lorrolor.funcplus.FunctionCallBack;
import cn.lorrolor.funcplus.FunctionSettingsBody;
import cn.lorrolor.video.RecordVideoActivity;

import com.lorrolor.xnchatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.chat.ChatServer;

/** Screens the chat window's function bar opens (NChatUIUtil's items, tapped as the input bar taps them). */
@RunWith(RobolectricTestRunner.class)
public class FunctionBarScreensTest extends ChatScreensTestBase {

    private Activity window;

    /** The visitor's function bar as the input bar builds it; returns the items' names. */
    private List<String> functionBar(String uid) throws Exception {
        startServer();
        initAndLogin(uid);
        assertTrue(awaitImUp());
        window = launch(Activity.class, new Intent(app, Activity.class));
        List<FunctionSettingsBody> items = NChatUIUtil.getIns().getChatBottomList(window);
        assertNotNull(items);
        List<String> names = new ArrayList<>();
        for (FunctionSettingsBody b : items) names.add(b.functionName);
        return names;
    }

    private Intent tap(int name) {
        FunctionCallBack.getInstance().onClick(window, window.getString(name));
        return nextStarted(window);
    }

    @Test
    public void evaluationIsOpenedFromTheBarAndSendsTheScore() throws Exception {
        assertTrue(functionBar("e1").contains(app.getString(R.string.xn_function_evaluate)));
        Intent open = tap(R.string.xn_function_evaluate);
        assertEquals(EvaluationActivity.class.getName(), open.getComponent().getClassName());
        EvaluationActivity e = launch(EvaluationActivity.class, open);
        // no score yet: refused
        e.findViewById(R.id.btn_evaluation_submit).performClick();
        assertFalse(e.isFinishing());
        ((RatingBar) e.findViewById(R.id.rb_evaluation)).setRating(4);
        e.findViewById(R.id.btn_evaluation_submit).performClick();
        ChatServer.Message m = server.awaitVisitorMessage(10000);
        assertEquals(EvaluationActivity.MSG_EVALUATION, m.msgType);
        assertEquals(4, m.body.getJSONObject("evaluation").getInt("score"));
        assertTrue(e.isFinishing());
    }

    @Test
    public void aPictureChosenInTheAlbumIsUploadedAndSent() throws Exception {
        assertTrue(functionBar("e2").contains(app.getString(R.string.xn_function_album)));
        Intent open = tap(R.string.xn_function_album);
        assertEquals(ShowAlbumActivity.class.getName(), open.getComponent().getClassName());
        ShowAlbumActivity album = launch(ShowAlbumActivity.class, open);
        album.findViewById(R.id.xn_tv_album).performClick();
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ChatServer.Message m = server.awaitVisitorMessage(15000);
        assertNotNull(m);
        assertEquals(12, m.msgType);
        assertTrue(album.isFinishing());
    }

    @Test
    public void theCameraItemTakesAPhotoOnly() throws Exception {
        functionBar("e3");
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent open = tap(R.string.xn_function_camera);
        assertEquals(RecordVideoActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.getBooleanExtra("isSupportRecord", true));
        RecordVideoActivity r = launch(RecordVideoActivity.class, open);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE,
                shadowOf(r).getNextStartedActivityForResult().intent.getAction());
    }
}
