/*
 * Binds an incoming image message to one chat-list row. initView looks up the row's views and
 * registers this holder as the image view's size-limit listener. setData then fills in the name,
 * the send time and the picture for a given NMsg, and chooses what a click does. Size callbacks
 * from RoundedImageView come back through onLimit and go on to MsgTools, which also loads the
 * picture and supplies the image list and big-picture handling.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.picture.ShowPictureListActivity;
import cn.lorrolor.utils.common.RoundedImageView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

public class LeftImageHolder extends BaseHolder implements RoundedImageView.OnLimitListener {
    private View layout;
    private TextView tv_username;
    private RelativeLayout rl_text_uname;
    private TextView tv_sendtime_center;
    private TextView tv_sendtime_aside;
    private RoundedImageView riv_chatimage;
    private LorrolorUIRoundedImageView div_userhead;
    private NMsg leftPictureEntity;

    public LeftImageHolder(View view, MsgTools msgTools) {
        super(view, msgTools);
        layout = view;

    }

    public View get() {
        return layout;
    }

    @Override
    public void initView(View view) {
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        rl_text_uname = (RelativeLayout) view.findViewById(R.id.rl_text_uname);
        tv_sendtime_center = (TextView) view.findViewById(R.id.tv_sendtime);
        tv_sendtime_aside = (TextView) view.findViewById(R.id.tv_sendtime_aside);
        riv_chatimage = (RoundedImageView) view.findViewById(R.id.riv_chatimage);
        div_userhead = (LorrolorUIRoundedImageView) view.findViewById(R.id.div_userhead);
        // Registering here makes the RoundedImageView report its width, height and layout params
        // to onLimit, so MsgTools can apply its size limit to this image.
        riv_chatimage.setOnLimitListener(this);
        setPortrait(div_userhead, 0);
    }

    /**
     * setData relies on the views found in initView. Any exception is printed and swallowed. If an
     * early step such as loading the picture fails, the click handler from the previous bind stays
     * on the image.
     */
    public void setData(int position, final NMsg entity) {
        leftPictureEntity = entity;
        try {
            setUserName(rl_text_uname, tv_username, entity);
            setSendTime(tv_sendtime_center, tv_sendtime_aside, entity, position);
            msgTools.loadPicture(5, entity.filePath, entity.sourceUrl, riv_chatimage,
                    R.drawable.nt_pic_download_default);
            // A null thumbPath is handled as a non-GIF image, so a click handler is always set
            // for this bind.
            if (entity.thumbPath != null && entity.thumbPath.endsWith(".gif")) {
                // For GIFs a click opens the picture list from MsgTools at this message's msgID,
                // instead of the MsgTools.showBigPicture path used for other images.
                riv_chatimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowPictureListActivity.startActivity(v, context,
                                msgTools.getImgList(), entity.msgID);
                    }
                });
            } else {
                msgTools.showBigPicture(riv_chatimage, entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLimit(int width, int height, ViewGroup.LayoutParams params) {
        // The params object goes to MsgTools unchanged, so any limit it sets lands on the image
        // view's own layout params.
        msgTools.limitWidthHeight(width, height, params);
    }

}
