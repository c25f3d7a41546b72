package cn.lorrolor.picture;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorrolor.xnchatui.R;

import java.io.File;

/**
 * Shows one picture full screen: the local copy (extra "picturelocal") when it is there, else the
 * picture's address (extra "picturesource"). A tap closes it.
 */
public class ShowPictureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nt_activity_show_picture);
        ImageView picture = (ImageView) findViewById(R.id.iv_show_picture);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        show(this, picture, getIntent().getStringExtra("picturelocal"), getIntent().getStringExtra("picturesource"));
    }

    static void show(Activity activity, ImageView view, String local, String url) {
        if (!TextUtils.isEmpty(local) && new File(local).isFile()) {
            Glide.with(activity).load(new File(local)).into(view);
        } else if (!TextUtils.isEmpty(url)) {
            Glide.with(activity).load(url).into(view);
        }
    }
}
