/*
 * Binds a template-11 chat message: a rich-text title, an optional picture and a "more" link, with
 * avatar and send time filled through the base holder. initView caches every widget once, so
 * setData only fills them. The more link starts an implicit intent whose action is the package
 * name plus ".popOriginalHyper", carrying the raw template data and type 11.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.adapter.bean.NTemplate11Bean;
import cn.lorrolor.utils.entity.NMsg;
import com.bumptech.glide.Glide;

import com.lorrolor.xnchatui.R;

import java.util.List;

public class OriginalHypeHolder11 extends BaseHolder {
    private View layout;

    private TextView tv_center_sendtime;
    private TextView tv_sendtime;
    private LorrolorUIRoundedImageView userIcon;

    public OriginalHypeHolder11(View view, MsgTools msgTools) {
        super(view, msgTools);
        layout = view;
    }

    @Override
    void initView(View view) {
        super.initView(view);
        tv_center_sendtime = (TextView) view.findViewById(R.id.tv_sendtime);
        tv_sendtime = (TextView) view.findViewById(R.id.tv_sendtime_aside);
        userIcon = (LorrolorUIRoundedImageView) view.findViewById(R.id.div_userhead);


        // These template widgets are cached here with the others, so every bind reuses them
        // without looking them up again.
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_content_11 = (ImageView) view.findViewById(R.id.iv_content_11);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
    }

    private TextView tv_title ;
    private ImageView iv_content_11;
    private TextView tv_more;


    public View get() {
        return layout;
    }

    public void setData(final NMsg msg, int position, int isLeft) {
        setPortrait(userIcon, isLeft);
        setSendTime(tv_center_sendtime, tv_sendtime, msg, position);

        // The bean is parsed from the whole message, while the raw template_data string is kept
        // for the "more" screen.
        NTemplate11Bean templateData = new NTemplate11Bean().parseMsg(msg);
        setTempate11(templateData, msg.template_data);

    }

    private void setTempate11(NTemplate11Bean bean, final String data) {


        List<NTemplate11Bean.DataMode> listData = bean.listData;

        // Every type-1 entry overwrites the title, so the last one wins. Unlike
        // OriginalHypeHolder, no text color is set here.
        for (NTemplate11Bean.DataMode dataMode : listData) {
            if (dataMode.type == 1) {
                tv_title.setText(Html.fromHtml(dataMode.content));
                tv_title.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        // The image view is shown for two or more entries, but Glide loads a picture only when
        // entry 1 is type 2.
        if (listData.size() > 1) {
            NTemplate11Bean.DataMode modetemp = listData.get(1);
            if (modetemp.type == 2) {
                Glide.with(context)
                        .load(modetemp.content)
                        .into(iv_content_11);
            }
            iv_content_11.setVisibility(View.VISIBLE);
        } else {
            iv_content_11.setVisibility(View.GONE);
        }


        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击更多,打开 popOriginalHyper 页面
                Intent intent = new Intent();
                intent.putExtra("data", data);
                intent.putExtra("type", 11);
                intent.setAction(context.getPackageName() + ".popOriginalHyper");
                context.startActivity(intent);
            }
        });

    }

    /**
     * Same rounding as the other holder: 10 dp at density 2.625 gives 26.75, which becomes 27 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
