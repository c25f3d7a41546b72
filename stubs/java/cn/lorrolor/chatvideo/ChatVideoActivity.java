// Stand-in for the video-call module's screen that the chat window's "video in progress" hint
// returns to (outside code that can't be had): brings the running call screen forward.
package cn.lorrolor.chatvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.lorrolor.videochat.VideoChatProxy;

public class ChatVideoActivity extends Activity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChatVideoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channelId = VideoChatProxy.getInstance().getChannelId();
        if (channelId != null) {
            Intent intent = new Intent(this, VideoWaitingActivity.class);
            intent.putExtra("channelId", channelId);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        finish();
    }
}
