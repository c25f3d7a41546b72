package com.meltezo.adsdkgroup.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltezo.adsdkgroup.callback.ReadTaskCallback;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.loader.convert.BaseResponse;
import com.meltezo.adsdkgroup.model.task.ReadTask;

/**
 * A video task (read task with openType 3): plays the task's clkUrl; after readTime s the reward is
 * asked for (changeState when isTask, else addReadTaskReward) and the read-task callback is told.
 */
public class ZkVideoActivity extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ReadTask task;
    private boolean isTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task = (ReadTask) getIntent().getSerializableExtra("data");
        isTask = getIntent().getBooleanExtra("isTask", false);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        if (task == null) {
            finish();
            return;
        }
        videoView.setVideoURI(Uri.parse(task.clkUrl));
        videoView.start();
        handler.postDelayed(this::reward, task.readTime * 1000L);
    }

    private void reward() {
        ResponseObserver<BaseResponse> observer = new ResponseObserver<BaseResponse>(null) {
            @Override
            public void onSuccess(BaseResponse data) {
                ReadTaskCallback callback = MemoryStore.getInstance().getValue("readTaskCall");
                if (callback != null && data.code == 0) {
                    callback.onReward(task.rewardGold);
                }
            }
        };
        if (isTask) {
            SdkLoaderAd.getInstance().changeState(task.adId, task.posId).subscribe(observer);
        } else {
            SdkLoaderAd.getInstance().addReadTaskReward(task.adId, task.rewardGold, task.posId).subscribe(observer);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
