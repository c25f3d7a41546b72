package cn.lorrolor.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.lorrolor.chatuicore.NSDKMsgUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo, or with extra "isSupportRecord" true a short video, with the device's camera app
 * and sends it into the conversation (12 picture, 14 video); closes when the camera is cancelled.
 */
public class RecordVideoActivity extends Activity {

    private static final int CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        boolean video = getIntent().getBooleanExtra("isSupportRecord", true);
        Intent capture = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (video) {
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        }
        try {
            startActivityForResult(capture, CAPTURE);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE && resultCode == RESULT_OK && data != null) {
            try {
                if (data.getData() != null) {
                    boolean video = getIntent().getBooleanExtra("isSupportRecord", true);
                    File file = copy(this, data.getData(), video ? ".mp4" : ".jpg");
                    NSDKMsgUtils.getInstance().sendMediaMsg(video ? 14 : 12, file.getAbsolutePath(), 0);
                } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                    OutputStream out = new FileOutputStream(file);
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    NSDKMsgUtils.getInstance().sendMediaMsg(12, file.getAbsolutePath(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /** Copies the content at uri into a file of the app's cache. */
    public static File copy(Context context, Uri uri, String suffix) throws Exception {
        File file = new File(context.getCacheDir(), "media_" + System.currentTimeMillis() + suffix);
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
        return file;
    }
}
