package cn.lorrolor.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.lorrolor.album.cameraselect.bean.Image;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.uiview.CameraSelectView;
import cn.lorrolor.video.RecordVideoActivity;

import com.lorrolor.xnchatui.R;

import java.io.File;
import java.util.List;

/**
 * The album: the device's recent pictures (CameraSelectView) to pick and send, the system picker
 * for older ones, or the camera; each picture goes into the conversation as a picture message.
 */
public class ShowAlbumActivity extends Activity implements CameraSelectView.OnCameraClickListener {

    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nt_activity_album);
        ((CameraSelectView) findViewById(R.id.csv_album)).setCameraClickListener(this);
        findViewById(R.id.rl_album_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClickAlbum() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, PICK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickCamera() {
        startActivity(new Intent(this, RecordVideoActivity.class).putExtra("isSupportRecord", false));
        finish();
    }

    @Override
    public void onClickSendPhoto(List<Image> imagePaths) {
        for (Image image : imagePaths) {
            NSDKMsgUtils.getInstance().sendMediaMsg(12, image.path, 0);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                File file = RecordVideoActivity.copy(this, data.getData(), ".jpg");
                NSDKMsgUtils.getInstance().sendMediaMsg(12, file.getAbsolutePath(), 0);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
