/*
 * Binds an incoming message that has a child area (text, image and text again) to one chat-list
 * row. initView finds the views. setData sets the time and name header, then gives the child
 * layout to MsgTools for copy handling. It then passes the holder itself to
 * MsgTools.setTextContent, which is why the content, child image, child text and child layout
 * fields are public.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.view.NListView;
import cn.lorrolor.uiview.XNLongClickLinearLayout;
import cn.lorrolor.utils.common.RoundedImageView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

public class LeftPicTextHolder extends BaseHolder {
    private View layout;

    private TextView tv_sendtime_center;
    private TextView tv_username;
    private RelativeLayout rl_text_uname;
    private TextView tv_sendtime_aside;
    public TextView tv_chatcontent;
    public RoundedImageView iv_child;
    public TextView tv_chlid_text;
    public XNLongClickLinearLayout ll_child;
    private LorrolorUIRoundedImageView div_userhead;
    private NMsg leftTextEntity;
    private boolean isNewMsg;

    public LeftPicTextHolder(View view, MsgTools msgTools) {
        super(view, msgTools);
        layout = view;
    }

    public View get() {
        return layout;
    }

    @Override
    public void initView(View view) {
        tv_sendtime_center = view.findViewById(R.id.tv_sendtime);
        tv_sendtime_aside = view.findViewById(R.id.tv_sendtime_aside);
        div_userhead = view.findViewById(R.id.div_userhead);
        rl_text_uname = (RelativeLayout) view.findViewById(R.id.rl_text_uname);
        tv_username = view.findViewById(R.id.tv_username);
        ll_child = view.findViewById(R.id.ll_child);
        tv_chlid_text = view.findViewById(R.id.tv_chlid_text);
        tv_chatcontent = view.findViewById(R.id.tv_chatcontent);
        iv_child = view.findViewById(R.id.iv_child);
        setPortrait(div_userhead, 0);
    }

    /**
     * The time and name header are set outside the try, so an exception there reaches the caller.
     * Failures in the copy setup or the text content are printed and swallowed.
     */
    public void setData(NListView listView, int position, NMsg entity) {
        leftTextEntity = entity;
        isNewMsg = entity.isNewMsg;
        setSendTime(tv_sendtime_center, tv_sendtime_aside, entity, position);
        setUserName(rl_text_uname, tv_username, entity);
        try {
            // The long-click copy function is attached to the child layout ll_child, not to the
            // text view as in the plain text row. The 0 matches the value passed to setTextContent
            // below.
            msgTools.initCopyFunction(listView, ll_child, 0, position, leftTextEntity);
            // Set to visible before setTextContent fills it, so the view shows whatever state an
            // earlier bind left it in.
            tv_chatcontent.setVisibility(View.VISIBLE);
            msgTools.setTextContent(this, leftTextEntity, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
