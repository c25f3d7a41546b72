/*
 * Binds an outgoing GIF message into a chat row. initView looks up the widgets once. setData loads
 * the thumbnail through msgTools, sets the send time and avatar click, resets and then shows the
 * send status, and installs a tap that opens the picture list at this message. Any exception while
 * binding is caught and printed.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.picture.ShowPictureListActivity;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

public class RightGifHolder extends BaseHolder {
    private View layout;

    public RightGifHolder(View layout, MsgTools msgTools) {
        super(layout, msgTools);
        this.layout = layout;
    }

    public View get() {
        return layout;
    }

    private LorrolorUIRoundedImageView div_userhead;
    private RelativeLayout rl_text_uname;
    private TextView tv_username;
    private TextView tv_sendtime_center;
    private TextView tv_sendtime_aside;
    private ProgressBar pb_gif;
    private LinearLayout send_fail;
    private ImageView iv_gif_picture;

    @Override
    public void initView(View convertView) {
        tv_sendtime_center = (TextView) convertView.findViewById(R.id.tv_sendtime);
        tv_sendtime_aside = (TextView) convertView.findViewById(R.id.tv_sendtime_aside);
        pb_gif = (ProgressBar) convertView.findViewById(R.id.pb_gif);
        send_fail = (LinearLayout) convertView.findViewById(R.id.send_fail);
        div_userhead = (LorrolorUIRoundedImageView) convertView.findViewById(R.id.div_userhead);
        rl_text_uname = (RelativeLayout) convertView.findViewById(R.id.rl_text_uname);
        tv_username = (TextView) convertView.findViewById(R.id.tv_username);
        iv_gif_picture = (ImageView) convertView.findViewById(R.id.iv_gif_picture);
        setPortrait(div_userhead, 1);
    }

    public void setData(int position, final NMsg rightGifEntity) {
        try {

            // Without a thumbnail URL, thumbPath is passed as both the path and the source, so
            // both sources given to loadPicture point at the local file.
            if (TextUtils.isEmpty(rightGifEntity.thumbUrl)) {
                msgTools.loadPicture(2, rightGifEntity.thumbPath, rightGifEntity.thumbPath, iv_gif_picture, R.drawable.nt_pic_download_default);
            } else {
                msgTools.loadPicture(2, rightGifEntity.thumbPath, rightGifEntity.thumbUrl, iv_gif_picture, R.drawable.nt_pic_download_default);
            }
            setSendTime(tv_sendtime_center,tv_sendtime_aside,rightGifEntity,position);
            msgTools.setUserIconClickListener(div_userhead);

            // Hidden before showSendStatus so a reused row does not keep the status of a previous
            // message.
            pb_gif.setVisibility(View.INVISIBLE);
            send_fail.setVisibility(View.INVISIBLE);

            msgTools.showSendStatus(rightGifEntity, pb_gif, send_fail);

            // A new listener replaces the old one on each bind; the final parameter lets it carry
            // this message's msgID to the viewer together with msgTools' full image list.
            iv_gif_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowPictureListActivity.startActivity(v, context, msgTools.getImgList(), rightGifEntity.msgID);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
