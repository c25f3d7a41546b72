/*
 * Binds an incoming video message to one chat-list row: the send time and name header, a preview
 * image and a play button. setData picks a preview path and decides whether to load a thumbnail or
 * show the default video drawable. It then binds the play click to MsgTools.playVideo with the
 * entity captured for that bind.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.utils.common.RoundedImageView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.nttools.MD5Util;
import com.lorrolor.xnchatui.R;

import java.util.Objects;

public class LeftVideoHolder extends BaseHolder {
    private View layout;
    private TextView tv_sendtime_center;
    private TextView tv_sendtime_aside;
    private RelativeLayout rl_text_uname;
    private TextView tv_username;
    private LorrolorUIRoundedImageView div_userhead;
    private RoundedImageView riv_first_img;
    public ImageView iv_play;

    public LeftVideoHolder(View view, MsgTools msgTools) {
        super(view, msgTools);
        layout = view;
    }

    public View get() {
        return layout;
    }

    @Override
    public void initView(View view) {
        tv_sendtime_center = (TextView) view.findViewById(R.id.tv_sendtime);
        tv_sendtime_aside = view.findViewById(R.id.tv_sendtime_aside);
        rl_text_uname = (RelativeLayout) view.findViewById(R.id.rl_text_uname);
        tv_username = view.findViewById(R.id.tv_username);
        div_userhead = view.findViewById(R.id.div_userhead);
        riv_first_img = view.findViewById(R.id.riv_first_img);
        iv_play = view.findViewById(R.id.iv_play);
        setPortrait(div_userhead, 0);
    }

    public void setData(int position, NMsg entity) {
        try {
            setSendTime(tv_sendtime_center, tv_sendtime_aside, entity, position);
            setUserName(rl_text_uname, tv_username, entity);
            // A picPath equal to the empty string is replaced by a cache path built from
            // globalUtil.picthumbdir, the MD5 of thumbUrl and ".jpg". Any other value, including
            // null, is used as is.
            String picPath = !Objects.equals(entity.picPath, "") ? entity.picPath : globalUtil.picthumbdir + MD5Util.encode(entity.thumbUrl) + ".jpg";
            // Lower-casing makes the checks below case-insensitive. A null msgContent or thumbUrl
            // throws here, and the catch then skips the rest, including the play listener.
            String content = entity.msgContent.toLowerCase();
            String toLowerCase = entity.thumbUrl.toLowerCase();
            int value = toLowerCase.contains("key=null") ? 1 : 0;

            int value_mp4 = 0;
            // For example, a thumbUrl ending in ".MP4" ends in ".mp4" once lower-cased, so
            // value_mp4 becomes 1 and the default drawable is shown without loading.
            if (content.endsWith(".mp4") || toLowerCase.endsWith(".mp4")) {
                value_mp4 = 1;
            }
            // The thumbnail is loaded through MsgTools only when thumbUrl lacks "key=null" and
            // neither string ends in ".mp4".
            if (value == 0 && (value_mp4 == 0)) {
                msgTools.loadPicture(2, picPath, entity.thumbUrl, riv_first_img,
                        R.drawable.nt_video_default);
            } else {
                riv_first_img.setImageResource(R.drawable.nt_video_default);
            }
            showVideoClick(iv_play, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is replaced on each bind, so a tap plays the entity from the latest setData,
     * handing both its sourceUrl and its videoPath to playVideo.
     */
    private void showVideoClick(ImageView iv_play, final NMsg leftVideoEntity) {
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgTools.playVideo(context, leftVideoEntity.sourceUrl, leftVideoEntity.videoPath);
            }
        });
    }
}
