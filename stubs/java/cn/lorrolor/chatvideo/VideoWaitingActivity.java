// Stand-in for the video-call module's call screen (outside code that can't be had): shows the
// channel of the call the agent started and a hang-up button that leaves it.
package cn.lorrolor.chatvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrolor.videochat.VideoChatProxy;

public class VideoWaitingActivity extends Activity {

    public static void startActivity(Context context, int orientation, String converId, String channelId) {
        Intent intent = new Intent(context, VideoWaitingActivity.class);
        intent.putExtra("orientation", orientation);
        intent.putExtra("converId", converId);
        intent.putExtra("channelId", channelId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channelId = getIntent().getStringExtra("channelId");
        VideoChatProxy.getInstance().joinChannel(channelId, this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xFF202020);
        TextView label = new TextView(this);
        label.setTextColor(0xFFFFFFFF);
        label.setText("Video call " + channelId);
        root.addView(label);
        Button hangUp = new Button(this);
        hangUp.setText("Hang up");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoChatProxy.getInstance().levelChannel();
            }
        });
        root.addView(hangUp);
        setContentView(root);
    }
}
