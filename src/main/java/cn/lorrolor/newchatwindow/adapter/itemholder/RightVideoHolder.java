/*
 * Binds an outgoing video message to a chat row. setData fills in the time, the name and the
 * thumbnail, and wires a tap to play the video. It then calls showSendVoideStatus, which sets the
 * loading ring, the play button and the failure view from msg.sendStatus. Each holder has two
 * timers, and both share state with the message. xnTimer drives a stepwise progress on the ring
 * and writes it back into rightVideoEntity.progress, so a later rebind resumes from there.
 * videoTimer turns a pending send into a failure after a timeout, and fail then arms a retry that
 * restarts the ring from zero.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.uiview.LoadingCircleView;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.RoundedImageView;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.lorrolor.nttools.MD5Util;
import com.lorrolor.nttools.XNTimer;
import com.lorrolor.xnchatui.R;

import java.util.Objects;

/**
 * 消息：用户视频
 */
public class RightVideoHolder extends BaseHolder {

    public RelativeLayout rl_text_uname;
    public TextView tv_username;
    private LorrolorUIRoundedImageView div_userhead;
    private TextView tv_sendtime_center;
    private TextView tv_sendtime_aside;

    private RoundedImageView riv_video;
    private ImageView iv_play;
    private LoadingCircleView pb_loading;
    /**
     * The message most recently passed to setData; the progress ticks and the retry click write to
     * its progress field.
     */
    private NMsg rightVideoEntity;
    private LinearLayout send_fail;
    private ProgressBar pb_video;
    private View layout;
    /**
     * Drives the stepwise progress on pb_loading; setLoading cancels it before each restart so
     * only one interval run updates the ring.
     */
    private XNTimer xnTimer;
    /**
     * One-shot timeout that is armed while a send is pending; when it expires, control goes to
     * fail.
     */
    private XNTimer videoTimer;

    public RightVideoHolder(View view, MsgTools tools) {
        super(view, tools);
        layout = view;
    }

    public View get() {
        return layout;
    }

    @Override
    public void initView(View convertView) {
        tv_sendtime_center = (TextView) convertView.findViewById(R.id.tv_sendtime);
        tv_sendtime_aside = (TextView) convertView.findViewById(R.id.tv_sendtime_aside);
        div_userhead = (LorrolorUIRoundedImageView) convertView.findViewById(R.id.div_userhead);
        rl_text_uname = (RelativeLayout) convertView.findViewById(R.id.rl_text_uname);
        tv_username = (TextView) convertView.findViewById(R.id.tv_username);
        riv_video = (RoundedImageView) convertView.findViewById(R.id.riv_video);
        iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
        pb_video = (ProgressBar) convertView.findViewById(R.id.pb_video);
        pb_loading = (LoadingCircleView) convertView.findViewById(R.id.pb_loading);
        send_fail = (LinearLayout) convertView.findViewById(R.id.send_fail);

        // The timers are made once per inflated row and reused across rebinds, which is why each
        // status path cancels them instead of creating new ones.
        xnTimer = new XNTimer();
        videoTimer = new XNTimer();
        setPortrait(div_userhead, 1);

    }

    public void setData(int position, final NMsg msg) {
        try{

            rightVideoEntity = msg;
            // 发送/接收时间
            setSendTime(tv_sendtime_center, tv_sendtime_aside, msg, position);
            // 设置用户名
            setUserName(rl_text_uname, tv_username, msg);
            // 上传/下载进度条
            pb_video.setVisibility(View.INVISIBLE);
            // 发送失败状态显示
            send_fail.setVisibility(View.INVISIBLE);

            // If videoPath does not equal "" (a null videoPath also counts, because Objects.equals
            // treats null as unequal), picPath is the image source. Otherwise the source is the
            // thumbnail directory plus the MD5 of thumbUrl plus ".jpg".
            String videoUrl;
            if (!Objects.equals(msg.videoPath, "")) {
                videoUrl = msg.picPath;
            }else {
                videoUrl = globalUtil.picthumbdir+ MD5Util.encode(msg.thumbUrl) +".jpg";
            }
            // thumbUrl is passed along with the chosen path, and nt_video_default is the
            // placeholder shown by the msgTools loader.
            msgTools.loadPicture(2,
                    videoUrl, msg.thumbUrl, riv_video, R.drawable.nt_video_default);
            showVideoClick(riv_video, msg);
            final Animation loadAnim = AnimationUtils.loadAnimation(context, R.anim.nt_loading);
            //判断视频发送状态
            showSendVoideStatus(msg, pb_loading, iv_play, send_fail, loadAnim);

        }catch (Exception e){
            // Any exception during binding is printed and swallowed, so the row can stay partly
            // bound instead of crashing the list.
            e.printStackTrace();
        }

    }

    /**
         * 播放视频
         */
    private void showVideoClick(ImageView vidioPlay, final NMsg bmsg) {

        // The listener captures this bind's message; setOnClickListener replaces the previous
        // listener, so a recycled row plays the new message.
        vidioPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgTools.playVideo(context, bmsg.sourceUrl, bmsg.videoPath);
            }
        });
    }


    /**
     * 设置视频发送状态
     *
     * @param bmsg
     * @param pb_loading
     * @param iv_sendfailed
     * @param anim
     */
    private void showSendVoideStatus(final NMsg bmsg, final LoadingCircleView pb_loading, final ImageView palyBt, final View iv_sendfailed, final Animation anim) {

        // Returns without touching any view when the message or either status view is null.
        if (bmsg == null || pb_loading == null || iv_sendfailed == null) {
            return;
        }

        // Status 0 shows the ring, 1 shows only the play button, and 2 goes to fail; any other
        // value leaves the views as setData's earlier steps left them.
        switch (bmsg.sendStatus) {
            case 0:
                pb_loading.setVisibility(View.VISIBLE);
                iv_sendfailed.setVisibility(View.INVISIBLE);
                palyBt.setVisibility(View.INVISIBLE);
                // Below 99, the ring counts up from the saved progress toward 98. With progress
                // 40, setLoading gets a span of 98 - 40 = 58 over time 50 with base 40. At 99 or
                // above, the ring is only redrawn at that value.
                if (bmsg.progress<99){
                    setLoading(pb_loading, 50, 98-bmsg.progress, bmsg.progress);
                }else {
                    pb_loading.refreshDrawable(bmsg.progress);
                }

                // Rearmed on every bind of a pending message. If a status-1 bind, fail, or the
                // ring reaching 100 does not cancel it within 30 * 1000, the row switches to
                // failed.
                videoTimer.doTimeEnd(30 * 1000, new XNTimer.OnTimeEndListener() {
                    @Override
                    public void onTimeEnd() {
                        fail(palyBt, pb_loading, iv_sendfailed, bmsg);
                    }
                });

                break;

            case 1:
                // Both timers stop so that a stale progress run or the timeout cannot redraw or
                // fail a completed send.
                xnTimer.cancel();
                videoTimer.cancel();
                pb_loading.setVisibility(View.GONE);
                palyBt.setVisibility(View.VISIBLE);
                iv_sendfailed.setVisibility(View.INVISIBLE);
                break;
            case 2:
                fail(palyBt, pb_loading, iv_sendfailed, bmsg);
                break;
        }

    }

    /**
     * Shows the failure state and arms a retry. Setting sendStatus to 2 makes later binds of this
     * message go straight to this case instead of rearming the pending timeout.
     */
    private void fail(final ImageView palyBt, final LoadingCircleView pb_loading, final View iv_sendfailed, final NMsg bmsg) {
        videoTimer.cancel();
        xnTimer.cancel();
        bmsg.sendStatus = 2;
        palyBt.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.GONE);
        iv_sendfailed.setVisibility(View.VISIBLE);
        iv_sendfailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On retry, this posts code 1006 with the message id to the chat adapter observer,
                // zeroes the stored progress, and hands the message to msgTools.sendFailed. It
                // then restarts the ring from 0 toward 98 over time 30.
                ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1006, bmsg.msgID);
                rightVideoEntity.progress=0;
                msgTools.sendFailed(bmsg);
                setLoading(pb_loading, 30, 98, 0);
                pb_loading.setVisibility(View.VISIBLE);
                iv_sendfailed.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * @param time    指定时间范围内刷新完
     * @param percent 刷新到百分之多少
     */
    private void setLoading(final LoadingCircleView loadingCircleView, int time, int percent, final int baseNum) {

        // Cancels any earlier run first. On each tick, both the ring and the bound message get
        // baseNum + value; for example, base 40 with value 10 draws 50.
        xnTimer.cancel();
        xnTimer.intervalTimeEnd(time, percent, new XNTimer.OnIntervalTimeEndListener() {
            @Override
            public void OnIntervalTimeEnd(int value) {
                int num = baseNum + value;
                rightVideoEntity.progress=num;
                loadingCircleView.refreshDrawable(num);

                // Only a sum of 100 or more ends the send: both timers stop, the ring hides, and
                // iv_play (the holder's own play button, not the one passed to fail) is shown.
                if (value+baseNum >= 100) {
                    xnTimer.cancel();
                    videoTimer.cancel();
                    loadingCircleView.setVisibility(View.GONE);
                    iv_play.setVisibility(View.VISIBLE);
                }
            }
        });
    }


}
