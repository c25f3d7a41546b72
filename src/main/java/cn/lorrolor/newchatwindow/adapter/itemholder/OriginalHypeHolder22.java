/*
 * Renders the template-22 hyperlink message as a chat list item: either a text line or, with no
 * text, an optional clickable ad image, above a list of tappable options. setData binds the avatar
 * and send time through the inherited helpers, then parses the message's template_data into an
 * NTemplate22Bean and builds the body from it. The option ListView is sized to show every row and
 * fed by a fresh Template22Adapter on each bind. Tapping an option sends its name as a hyperlink
 * message, with a callback JSON built from the bean's cbData_ when one is present.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.adapter.bean.NTemplate22Bean;
import cn.lorrolor.utils.common.XNExplorerActivity;
import cn.lorrolor.utils.entity.NMsg;
import com.bumptech.glide.Glide;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 原生超链模版22
 */

public class OriginalHypeHolder22 extends BaseHolder {
    private LorrolorUIRoundedImageView userIcon;   //icon
    private TextView tv_center_sendtime;     //中间的系统时间
    private TextView tv_sendtime;       //发送的时间
    /**
     * The root item view passed to the constructor; get returns it unchanged.
     */
    private View layout;
    private TextView tv_template22_item;
    private ListView lv_content_22;
    private ImageView iv_content_22;

    public OriginalHypeHolder22(View view, MsgTools msgTools) {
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
        iv_content_22=v.findViewById(R.id.iv_content_22);
        tv_template22_item=v.findViewById(R.id.tv_template22_item);
        lv_content_22=v.findViewById(R.id.lv_content_22);

    }

    public View get() {
        return layout;
    }

    /**
     * Passes the icon view and user type to the inherited setPortrait, and both time views with
     * the message and list position to setSendTime, before building the template body.
     */
    public void setData(final NMsg msg, int position, int userTepy) {
        setPortrait(userIcon, userTepy);
        setSendTime(tv_center_sendtime, tv_sendtime, msg, position);
        setTempate22(msg);
    }

    private void setTempate22(final NMsg msg) {
        final NTemplate22Bean bean=new NTemplate22Bean();
        bean.parseData(msg.template_data);
        // Text and ad image never show together: a non-empty message always hides the image, and
        // the image is only considered when the message is empty.
        if (!TextUtils.isEmpty(bean.message)){
            tv_template22_item.setText(bean.message);
            tv_template22_item.setVisibility(View.VISIBLE);
            iv_content_22.setVisibility(View.GONE);
        }else {
            tv_template22_item.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.adImage)){
                iv_content_22.setVisibility(View.VISIBLE);
                Glide.with(context).load(bean.adImage).into(iv_content_22);
                // The bean is captured by the listener, so the click uses the URL parsed at this
                // bind; with an empty adUrl the tap does nothing.
                iv_content_22.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(bean.adUrl)){
                            return;
                        }
                        Intent intent = new Intent(context, XNExplorerActivity.class);
                        intent.putExtra("urlintextmsg", bean.adUrl);
                        context.startActivity(intent);
                    }
                });
            } else {
                iv_content_22.setVisibility(View.GONE);
            }
        }

        int count = bean.optionList.size();
        ViewGroup.LayoutParams params = lv_content_22.getLayoutParams();
        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
        // Gives each option a 40dp row so the whole list is laid out at once, e.g. density 3.0
        // gives 120px per row and 3 options give 360px; no options gives height 0.
        params.height= dip2px(context, 40) * count;
        lv_content_22.setLayoutParams(params);
        // A new adapter is made on every bind, so rows from a previously bound message never carry
        // over.
        Template22Adapter adapter = new Template22Adapter();
        lv_content_22.setAdapter(adapter);
        adapter.setData(bean.optionList);
        lv_content_22.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to optionList because the adapter holds a copy of that
                // same list in the same order.
                NTemplate22Bean.OptionBean option = bean.optionList.get(position);
                // Without callback data only the option name is sent, with a null third argument.
                if (TextUtils.isEmpty(bean.cbData_)){
                    NSDKMsgUtils.getInstance().sendHyperText(option.optionName,0,null);
                }else {
                    try {
                        // cbData_ holds an outer object whose "cbData" object lists in "keys"
                        // which option fields to fill in; a missing "cbData" or "keys" makes the
                        // next call throw, which the catch below absorbs, so nothing is sent.
                        JSONObject cbDatajsonObject=new JSONObject(bean.cbData_);
                        JSONObject cbJson = cbDatajsonObject.optJSONObject("cbData");
                        JSONArray keys = cbJson.optJSONArray("keys");
                        // Each listed key among answerType, optionIndex, optionName and
                        // optionValue is overwritten with the tapped option's value; any other key
                        // is left as it is.
                        for (int i = 0; i < keys.length(); i++) {
                            String keyString = keys.optString(i);
                            if ("answerType".equals(keyString)){
                                cbJson.put("answerType",option.answerType);
                            }else if ("optionIndex".equals(keyString)){
                                cbJson.put("optionIndex",option.optionIndex);
                            }else if ("optionName".equals(keyString)){
                                cbJson.put("optionName",option.optionName);
                            }else if ("optionValue".equals(keyString)){
                                cbJson.put("optionValue",option.optionValue);
                            }
                        }
                        // The filled-in cbJson is nested inside the outer object, so the outer
                        // object's string carries the option values.
                        NSDKMsgUtils.getInstance().sendHyperText(option.optionName,0,cbDatajsonObject.toString());
                    } catch (Exception e) {
                        // Malformed cbData_ JSON is only logged, and no message is sent for that
                        // tap.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static int dip2px(Context mContext, float f) {
        // Adds 0.5 before the int cast to round to the nearest pixel for positive sizes, e.g. 40dp
        // at density 2.625 is 105.0 + 0.5, giving 105.
        return (int) (0.5f + (f * mContext.getResources().getDisplayMetrics().density));
    }

    private class Template22Adapter extends BaseAdapter {
        /**
         * Starts empty and is never null, so getCount is always safe.
         */
        private List<NTemplate22Bean.OptionBean> listData = new ArrayList<>();

        public void setData(List<NTemplate22Bean.OptionBean> list) {
            // An empty list returns early, leaving the adapter with no rows and skipping the
            // refresh.
            if(list.size()==0)
                return;
            listData.clear();
            listData.addAll(list);
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            if (listData == null) {
                return null;
            }
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final NTemplate22Bean.OptionBean bean = listData.get(position);
            ItemHolder holder;
            // Standard view-holder reuse: a recycled row takes its TextView from the tag instead
            // of searching the layout again.
            if (convertView == null) {
                holder=new ItemHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.nt_template11_list_item,null);
                holder.tv_template11_item=convertView.findViewById(R.id.tv_template11_item);
                convertView.setTag(holder);
            }else {
                holder= (ItemHolder) convertView.getTag();
            }

            // Option names may carry HTML markup, which is rendered as styled text.
            holder.tv_template11_item.setText(Html.fromHtml(bean.optionName));
            return convertView;
        }

        public class ItemHolder{
            TextView tv_template11_item;
        }

    }
}
