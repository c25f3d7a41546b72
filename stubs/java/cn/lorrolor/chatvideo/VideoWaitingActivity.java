// Stand-in for the video-call module's call screen (outside code that can't be had): shows the
// channel of the call the agent started and a hang-up button that leaves it; tells the chat window
// the call's seconds each second (ObserverTools CHAT_VIDEO_TIME 2, the window's hint) and its end (3).
package cn.lorrolor.chatvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.entity.ObMsgBean;
import cn.lorrolor.videochat.VideoChatProxy;

public class VideoWaitingActivity extends Activity {

    private final Handler clock = new Handler();
    private final long joined = SystemClock.elapsedRealtime();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ObserverTools.getInstance(ObMsgBean.CHAT_VIDEO_TIME).setMsg(2, (int) ((SystemClock.elapsedRealtime() - joined) / 1000));
            clock.postDelayed(this, 1000);
        }
    };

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
        clock.postDelayed(tick, 1000);
    }

    @Override
    protected void onDestroy() {
        clock.removeCallbacks(tick);
        ObserverTools.getInstance(ObMsgBean.CHAT_VIDEO_TIME).setMsg(3);
        super.onDestroy();
    }
}
