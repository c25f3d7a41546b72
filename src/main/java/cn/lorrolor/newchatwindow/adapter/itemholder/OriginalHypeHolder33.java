/*
 * Renders the template-33 product message: an optional title, up to three product rows and a
 * "more" control for longer lists. setData binds the avatar and send time through inherited
 * helpers, then parses template_data into an NTemplate33Bean. The first three products go into a
 * tempList that both sizes the ListView and backs the Template33Adapter, and item taps index into
 * that same list. A row tap sends the product URL with a callback JSON derived from cbData_, while
 * the row's detail view and the "more" control each open a separate screen.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.adapter.bean.NTemplate33Bean;
import cn.lorrolor.utils.common.XNExplorerActivity;
import cn.lorrolor.utils.entity.NMsg;
import com.bumptech.glide.Glide;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 原生超链模版33
 */

public class OriginalHypeHolder33 extends BaseHolder {
    private LorrolorUIRoundedImageView userIcon;   //icon
    private TextView tv_center_sendtime;     //中间的系统时间
    private TextView tv_sendtime;       //发送的时间
    /**
     * The root item view passed to the constructor; get returns it unchanged.
     */
    private View layout;
    private TextView tv_template33_more;
    private ListView lv_content_33;
    private TextView tv_template33_title;
    private TextView ll_template33_more;

    public OriginalHypeHolder33(View view, MsgTools msgTools) {
        super(view, msgTools);
        layout = view;
    }

    @Override
    void initView(View v) {
        // Finds every child view the bind path uses; setData reads these fields, so this must have
        // run on the item view before any bind.
        super.initView(v);
        tv_center_sendtime = v.findViewById(R.id.tv_sendtime);
        tv_sendtime = v.findViewById(R.id.tv_sendtime_aside);
        userIcon = v.findViewById(R.id.div_userhead);
        tv_template33_more=v.findViewById(R.id.tv_template33_more);
        tv_template33_title=v.findViewById(R.id.tv_template33_title);
        ll_template33_more=v.findViewById(R.id.ll_template33_more);
        lv_content_33=v.findViewById(R.id.lv_content_33);
    }

    public View get() {
        return layout;
    }

    public void setData(final NMsg msg,int position,int userTepy) {
        // Passes the icon view and user type to setPortrait, and both time views with the message
        // and list position to setSendTime, before building the template body.
        setPortrait(userIcon, userTepy);
        setSendTime(tv_center_sendtime,tv_sendtime,msg, position);
        setTempate33(msg);
    }

    private void setTempate33(final NMsg msg) {
        final NTemplate33Bean nTemplate33Bean=new NTemplate33Bean();
        nTemplate33Bean.parseData(msg.template_data);
        // The title view is hidden outright when the message is empty, so no blank line is left
        // above the products.
        if (TextUtils.isEmpty(nTemplate33Bean.message)){
            tv_template33_title.setVisibility(View.GONE);
        }else {
            tv_template33_title.setVisibility(View.VISIBLE);
            tv_template33_title.setText(nTemplate33Bean.message);
        }
        final List<NTemplate33Bean.DataBean> dataBeanList = nTemplate33Bean.dataBeanList;
        final List<NTemplate33Bean.DataBean> tempList=new ArrayList<>();
        // More than three products shows the "more" view and keeps only the first three: the loop
        // adds index 0, 1 and 2 and then breaks, so 5 products yield indices 0 to 2.
        if(dataBeanList.size()>3){
            ll_template33_more.setVisibility(View.VISIBLE);
            for (int i=0;i<dataBeanList.size();i++){
                tempList.add(dataBeanList.get(i));
                if (i==2)
                    break;
            }
        }else {
            // Three or fewer products are all shown and the "more" view is hidden.
            tempList.addAll(dataBeanList);
            ll_template33_more.setVisibility(View.GONE);
        }
        // The full raw template_data and the type 33 go with an implicit intent whose action is
        // the app's package name plus ".popOriginalHyper", so the receiving screen sees every
        // product, including those cut from tempList.
        tv_template33_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.putExtra("data", msg.template_data);
                mIntent.putExtra("type", 33);
                mIntent.setAction(context.getPackageName() + ".popOriginalHyper");

                context.startActivity(mIntent);
            }
        });


        int itemCount = tempList.size();
        ViewGroup.LayoutParams params = lv_content_33.getLayoutParams();
        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
        // Each product row is given 100dp, e.g. at density 2.0 three rows give 600px, so the
        // ListView shows all kept rows.
        params.height=dip2px(context, 100) * itemCount;
        lv_content_33.setLayoutParams(params);
        // The adapter holds tempList itself, so positions in the click handler below match the
        // rows drawn.
        Template33Adapter adapter = new Template33Adapter();
        lv_content_33.setAdapter(adapter);
        adapter.setData(tempList);
        lv_content_33.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final NTemplate33Bean.DataBean dataBean = tempList.get(position);
                // A row tap does nothing unless the bean has callback data.
                if (!TextUtils.isEmpty(nTemplate33Bean.cbData_)){
                    try {
                        // cbData_ holds an outer object whose "cbData" object lists in "keys" the
                        // fields to fill; only "wareId" is recognised, and it is set from the
                        // tapped product.
                        JSONObject cbDatajsonObject=new JSONObject(nTemplate33Bean.cbData_);
                        JSONObject cbJson = cbDatajsonObject.optJSONObject("cbData");
                        JSONArray keys = cbJson.optJSONArray("keys");
                        for (int i = 0; i < keys.length(); i++) {
                            String keyString = keys.optString(i);
                            if ("wareId".equals(keyString)){
                                cbJson.put("wareId",dataBean.wareId);
                            }
                        }
                        // 添加点击模版时的超链
                        NSDKMsgUtils.getInstance().sendHyperText(dataBean.wareUrl,0,cbDatajsonObject.toString());
                    } catch (Exception e) {
                        // Malformed callback JSON, or a missing "cbData" or "keys", is only
                        // logged, and nothing is sent.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static int dip2px(Context mContext, float f) {
        // Adds 0.5 before the int cast to round to the nearest pixel for positive sizes, e.g.
        // 100dp at density 2.625 is 262.5 + 0.5, giving 263.
        return (int) (0.5f + (f * mContext.getResources().getDisplayMetrics().density));
    }

    public class Template33Adapter extends BaseAdapter {
        private List<NTemplate33Bean.DataBean> dataBeanList;

        public void setData(List<NTemplate33Bean.DataBean> lst) {
            // Keeps the given list itself, not a copy, then asks the ListView to redraw.
            dataBeanList=lst;
            notifyDataSetChanged();
        }

        public Template33Adapter() {
        }

        @Override
        public int getCount() {
            // Reports no rows until setData has supplied a list.
            return dataBeanList == null ? 0 : dataBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            if (dataBeanList == null) {
                return null;
            }
            return dataBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // Standard view-holder reuse: a recycled row takes its views from the tag instead of
            // searching the layout again.
            if (convertView==null){
                holder=new Holder();
                convertView= LayoutInflater.from(context).inflate(R.layout.nt_template33_item,null);
                holder.iv_template33_item=convertView.findViewById(R.id.iv_template33_item);
                holder.rl_content33_item=convertView.findViewById(R.id.rl_content33_item);
                holder.tv_template33_item_title=convertView.findViewById(R.id.tv_template33_item_title);
                holder.tv_template33_item_price=convertView.findViewById(R.id.tv_template33_item_price);
                holder.tv_template33_item_valuation=convertView.findViewById(R.id.tv_template33_item_valuation);
                holder.tv_template33_item_detail=convertView.findViewById(R.id.tv_template33_item_detail);
                convertView.setTag(holder);
            }else {
                holder= (Holder) convertView.getTag();
            }
            final NTemplate33Bean.DataBean dataBean = dataBeanList.get(position);
            // The image, title and price are set on every call, so a recycled row always shows the
            // current product.
            Glide.with(context).load(dataBean.imagePath).into(holder.iv_template33_item);
            holder.tv_template33_item_title.setText(dataBean.wareName);
            holder.tv_template33_item_price.setText(dataBean.price);
            // The listener is replaced on each call so a recycled row opens the URL of the product
            // now at this position, in XNExplorerActivity.
            holder.tv_template33_item_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, XNExplorerActivity.class);
                    intent.putExtra("urlintextmsg", dataBean.wareUrl);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        public class Holder {
            public ImageView iv_template33_item;
            public RelativeLayout rl_content33_item;
            public TextView tv_template33_item_title;
            public TextView tv_template33_item_price;
            public TextView tv_template33_item_valuation;
            public TextView tv_template33_item_detail;
        }
    }
}
