/*
 * Renders the template-44 message as a title and a button, filled from the message's template_data
 * parsed into an NTemplate44Bean after the inherited helpers bind the avatar and send time.
 * Pressing the button opens the bean's URL in XNExplorerActivity.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.adapter.bean.NTemplate44Bean;
import cn.lorrolor.utils.common.XNExplorerActivity;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

/**
 * 原生超链模版44
 */

public class OriginalHypeHolder44 extends BaseHolder {
    private LorrolorUIRoundedImageView userIcon;   //icon
    private TextView tv_center_sendtime;     //中间的系统时间
    private TextView tv_sendtime;       //发送的时间
    /**
     * The root item view passed to the constructor; get returns it unchanged.
     */
    private View layout;
    TextView tv_title;
    TextView tv_btn;

    public OriginalHypeHolder44(View view, MsgTools msgTools) {
        super(view, msgTools);
        layout = view;
    }

    @Override
    void initView(View v) {
        // Finds the child views setData uses; it must have run on the item view before any bind.
        super.initView(v);
        tv_center_sendtime = v.findViewById(R.id.tv_sendtime);
        tv_sendtime = v.findViewById(R.id.tv_sendtime_aside);
        userIcon = v.findViewById(R.id.div_userhead);
        tv_title=v.findViewById(R.id.tv_title);
        tv_btn=v.findViewById(R.id.tv_btn);
    }

    public View get() {
        return layout;
    }

    public void setData(final NMsg msg,int position,int userTepy) {
        // Passes the icon view and user type to setPortrait, and both time views with the message
        // and list position to setSendTime.
        setPortrait(userIcon, userTepy);
        setSendTime(tv_center_sendtime,tv_sendtime,msg, position);
        setTempate44(msg);
    }

    private void setTempate44(final NMsg msg) {
        final NTemplate44Bean template44Bean=new NTemplate44Bean();
        template44Bean.parseData(msg.template_data);
        tv_title.setText(template44Bean.message);
        tv_btn.setText(template44Bean.btnText);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty URL the button press does nothing.
                if (!TextUtils.isEmpty(template44Bean.url)){
                    //跳转
                    Intent intent = new Intent(context, XNExplorerActivity.class);
                    intent.putExtra("urlintextmsg", template44Bean.url);
                    context.startActivity(intent);
                }
            }
        });
    }
}
