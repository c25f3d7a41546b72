/*
 * Binds an outgoing picture message into a chat row and keeps its displayed size within limits.
 * initView caches the widgets and registers the holder as the RoundedImageView's limit listener.
 * setData sets the time and name, loads the image through msgTools, adds the avatar click and a
 * tap that opens the picture list at this message, then resets and shows the send status. onLimit
 * forwards the image's width, height and layout params to msgTools, so the size rules live in one
 * shared place.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.picture.ShowPictureListActivity;
import cn.lorrolor.utils.common.RoundedImageView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

public class RightImageHolder extends BaseHolder implements RoundedImageView.OnLimitListener {
    private View layout;

    public RightImageHolder(View layout, MsgTools msgTools) {
        super(layout, msgTools);
        this.layout = layout;
    }

    public View get() {
        return layout;
    }

    private TextView tv_sendtime_center;
    private TextView tv_sendtime_aside;
    private LorrolorUIRoundedImageView div_userhead;
    private RelativeLayout rl_text_uname;
    private TextView tv_username;
    private RoundedImageView riv_chatimage;
    private ProgressBar pb_text;
    private LinearLayout send_fail;
    private NMsg rightPictureEntity;

    @Override
    public void initView(View convertView) {
        tv_sendtime_center = (TextView) convertView.findViewById(R.id.tv_sendtime);
        tv_sendtime_aside = (TextView) convertView.findViewById(R.id.tv_sendtime_aside);
        riv_chatimage = (RoundedImageView) convertView.findViewById(R.id.riv_chatimage);
        div_userhead = (LorrolorUIRoundedImageView) convertView.findViewById(R.id.div_userhead);
        rl_text_uname = (RelativeLayout) convertView.findViewById(R.id.rl_text_uname);
        tv_username = (TextView) convertView.findViewById(R.id.tv_username);
        pb_text = (ProgressBar) convertView.findViewById(R.id.pb_text);
        send_fail = (LinearLayout) convertView.findViewById(R.id.send_fail);

        // Registered once here rather than on each bind, since the same image view serves every
        // message this row shows.
        riv_chatimage.setOnLimitListener(this);
        setPortrait(div_userhead, 1);
    }

    public void setData(int position, final NMsg rightPictureEntity) {
        this.rightPictureEntity = rightPictureEntity;
        try {
            setSendTime(tv_sendtime_center,tv_sendtime_aside,rightPictureEntity,position);
            setUserName(rl_text_uname,tv_username,rightPictureEntity);
            // Both the local filePath and the remote sourceUrl are handed over, leaving the choice
            // between them to msgTools.
            msgTools.loadPicture(4, rightPictureEntity.filePath, rightPictureEntity.sourceUrl, riv_chatimage, R.drawable.nt_pic_download_default);
            msgTools.setUserIconClickListener(div_userhead);
            riv_chatimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ShowPictureListActivity.startActivity(v,context, msgTools.getImgList(), rightPictureEntity.msgID);

                }
            });
            // An exception raised earlier in setData skips these lines, so the status views keep
            // whatever state the row had before.
            pb_text.setVisibility(View.INVISIBLE);
            send_fail.setVisibility(View.INVISIBLE);

            msgTools.showSendStatus(rightPictureEntity, pb_text, send_fail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLimit(int w, int h, ViewGroup.LayoutParams layoutParams) {
        msgTools.limitWidthHeight(w, h, layoutParams);

    }
}
