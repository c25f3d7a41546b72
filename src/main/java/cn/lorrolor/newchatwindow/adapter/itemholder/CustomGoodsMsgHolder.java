package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

import org.json.JSONObject;

/**
 * The goods the visitor came from (msgID "goodsinfo"): content JSON {name, price, imageurl, url};
 * a tap opens the goods page.
 */
public class CustomGoodsMsgHolder extends BaseHolder {
    private View layout;
    private TextView tv_sendtime;
    private LinearLayout ll_goods;
    private ImageView iv_goods_image;
    private TextView tv_goods_name;
    private TextView tv_goods_price;

    public CustomGoodsMsgHolder(View view, MsgTools msgTools) {
        super(view, msgTools);
        layout = view;
    }

    public View get() {
        return layout;
    }

    @Override
    void initView(View view) {
        tv_sendtime = view.findViewById(R.id.tv_sendtime);
        ll_goods = view.findViewById(R.id.ll_goods);
        iv_goods_image = view.findViewById(R.id.iv_goods_image);
        tv_goods_name = view.findViewById(R.id.tv_goods_name);
        tv_goods_price = view.findViewById(R.id.tv_goods_price);
    }

    public void setData(int position, NMsg msg) {
        setSendTime(tv_sendtime, null, msg, position);
        JSONObject goods;
        try {
            goods = new JSONObject(msg.msgContent);
        } catch (Exception e) {
            goods = new JSONObject();
        }
        String name = goods.optString("name", goods.length() == 0 ? msg.msgContent : "");
        tv_goods_name.setText(name);
        tv_goods_price.setText(goods.optString("price"));
        msgTools.loadPicture(2, null, goods.optString("imageurl"), iv_goods_image, R.drawable.nt_pic_download_default);
        final String url = goods.optString("url");
        ll_goods.setOnClickListener(TextUtils.isEmpty(url) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
