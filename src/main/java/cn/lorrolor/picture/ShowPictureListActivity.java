package cn.lorrolor.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation's pictures, one at a time, starting at the tapped message; a tap on the
 * picture goes to the next one, and past the last closes the viewer.
 */
public class ShowPictureListActivity extends Activity {

    private final ArrayList<String> locals = new ArrayList<>();
    private final ArrayList<String> urls = new ArrayList<>();
    private int index;
    private ImageView picture;
    private TextView indexText;

    public static void startActivity(View view, Context context, List<NMsg> images, String msgID) {
        ArrayList<String> locals = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        int index = 0;
        for (NMsg msg : images) {
            if (msg.msgID != null && msg.msgID.equals(msgID)) {
                index = urls.size();
            }
            locals.add(msg.picPath != null ? msg.picPath : msg.thumbPath);
            urls.add(msg.sourceUrl != null ? msg.sourceUrl : msg.thumbUrl);
        }
        Intent intent = new Intent(context, ShowPictureListActivity.class);
        intent.putStringArrayListExtra("locals", locals);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nt_activity_show_picture);
        picture = (ImageView) findViewById(R.id.iv_show_picture);
        indexText = (TextView) findViewById(R.id.tv_show_picture_index);
        if (getIntent().getStringArrayListExtra("urls") != null) {
            locals.addAll(getIntent().getStringArrayListExtra("locals"));
            urls.addAll(getIntent().getStringArrayListExtra("urls"));
        }
        index = getIntent().getIntExtra("index", 0);
        if (urls.isEmpty()) {
            finish();
            return;
        }
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index + 1 >= urls.size()) {
                    finish();
                } else {
                    index++;
                    show();
                }
            }
        });
        show();
    }

    private void show() {
        indexText.setText((index + 1) + "/" + urls.size());
        ShowPictureActivity.show(this, picture, locals.get(index), urls.get(index));
    }
}
