/*
 * Binds a chat message that carries a structured template into one of five layouts, chosen by the
 * message's numeric template id (11, 22, 33, 44 or 55). setData first fills the avatar and
 * send-time views through the base holder. It then dispatches to a per-template method that parses
 * msg.template_data into a bean, looks up that template's widgets in the held row view and wires
 * click handlers. Templates 22, 33 and 55 feed an inner BaseAdapter and set their ListView height
 * to the row count times a fixed dp height. Clicks either open the in-app browser, start a detail
 * screen with the raw template JSON, or send a reply through NSDKMsgUtils with a callback JSON
 * taken from the template.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import cn.lorrolor.newchatwindow.adapter.bean.NTemplate11Bean;
import cn.lorrolor.newchatwindow.adapter.bean.NTemplate22Bean;
import cn.lorrolor.newchatwindow.adapter.bean.NTemplate33Bean;
import cn.lorrolor.newchatwindow.adapter.bean.NTemplate44Bean;
import cn.lorrolor.newchatwindow.adapter.bean.NTemplate55Bean;
import cn.lorrolor.newchatwindow.pop.PopOriginalHyper4FlowActivity;
import cn.lorrolor.utils.common.XNExplorerActivity;
import cn.lorrolor.utils.entity.NMsg;
import com.bumptech.glide.Glide;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One holder class serves all five templates. Template-specific widgets are looked up on every
 * bind in the view given to the constructor, so that view is expected to contain the ids read by
 * the message's template.
 */
public class OriginalHypeHolder extends BaseHolder {
    /**
     * Row view kept from the constructor; get() returns it and every template method searches it
     * for its widgets.
     */
    private View layout;

    private TextView tv_center_sendtime;
    private TextView tv_sendtime;
    private LorrolorUIRoundedImageView userIcon;

    public OriginalHypeHolder(View view, MsgTools msgTools) {
        super(view, msgTools);
        layout = view;
    }

    /**
     * Caches the avatar and the two send-time views, which setData hands to the base holder on
     * every bind.
     */
    @Override
    void initView(View view) {
        super.initView(view);
        tv_center_sendtime = (TextView) view.findViewById(R.id.tv_sendtime);
        try {
            tv_sendtime = (TextView) view.findViewById(R.id.tv_sendtime_aside);
        } catch (Exception e) {
            tv_sendtime = (TextView) view.findViewById(R.id.tv_sendtime_aside);
        }
        try {
            userIcon = (LorrolorUIRoundedImageView) view.findViewById(R.id.div_userhead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View get() {
        return layout;
    }

    /**
     * isLeft goes to setPortrait and position to setSendTime. A template id other than the five
     * handled here leaves every template widget as it was, so a reused row keeps its earlier
     * template content.
     */
    public void setData(final NMsg msg, int position, int isLeft) {
        setPortrait(userIcon, isLeft);
        setSendTime(tv_center_sendtime, tv_sendtime, msg, position);

        int templateNO = msg.xn_cmtid;
        if (11 == templateNO) {
            // Template 11 is parsed from the whole message through parseMsg, while the other
            // templates parse only msg.template_data. The raw template_data is still passed along
            // for the "more" screen.
            NTemplate11Bean templateData = new NTemplate11Bean().parseMsg(msg);
            setTempate11(templateData, msg.template_data);
        } else if (22 == templateNO) {
            setTempate22(msg);
        } else if (33 == templateNO) {
            setTempate33(msg);
        } else if (44 == templateNO) {
            setTempate44(msg);
        } else if (55 == templateNO) {
            setTempate55(msg);
        }
    }

    /**
     * Shared across binds of this holder: each template-55 bind clears and refills it, and
     * Template55Adapter holds it by reference, so the list shows whatever was last put here.
     */
    private List<NTemplate55Bean.FlowsBean> tempFlowsBeanList = new ArrayList<NTemplate55Bean.FlowsBean>();

    private void setTempate55(final NMsg msg) {
        final NTemplate55Bean template55Bean = new NTemplate55Bean();
        template55Bean.parseData(msg.template_data);

        // Keeps at most the first five flow nodes. For example, 8 nodes copy indices 0 to 4 and
        // the loop stops at i = 5, while 3 nodes are copied whole by addAll.
        tempFlowsBeanList.clear();
        if (template55Bean.flowsBeanList.size() > 5) {
            for (int i = 0; i < template55Bean.flowsBeanList.size(); i++) {
                if (5 <= i) {
                    break;
                }
                tempFlowsBeanList.add(template55Bean.flowsBeanList.get(i));
            }
        } else {
            tempFlowsBeanList.addAll(template55Bean.flowsBeanList);
        }

        int size = tempFlowsBeanList.size();

        TextView tv_55title = (TextView) layout.findViewById(R.id.tv_t55_title);
        ListView tempate55ListView = (ListView) layout.findViewById(R.id.lv_content_55);
        RelativeLayout rl_look_more = (RelativeLayout) layout.findViewById(R.id.rl_look_more);

        tv_55title.setText(template55Bean.title);

        ViewGroup.LayoutParams layoutParams = tempate55ListView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is rows times 76 dp in pixels. For example, 5 rows at density 2.0 give
        // (int)(152 + 0.5) = 152 per row, so 760 px. An empty list gives height 0.
        layoutParams.height = dip2px(context, 76) * size;
        tempate55ListView.setLayoutParams(layoutParams);

        Template55Adapter template55Adapter = new Template55Adapter();
        // The adapter is attached before setData; setData then calls notifyDataSetChanged so the
        // list redraws with the trimmed rows.
        tempate55ListView.setAdapter(template55Adapter);
        template55Adapter.setData(tempFlowsBeanList);

        // The detail screen gets the untrimmed template JSON, so it can show every flow node, not
        // only the five listed here.
        rl_look_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击更多,跳转到 PopOriginalHyper4FlowActivity
                Intent intent = new Intent(context, PopOriginalHyper4FlowActivity.class);
                intent.putExtra("data", msg.template_data);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Template 44 shows a message and one button. The button opens the in-app browser with the
     * bean's url only when that url is non-empty; otherwise a click does nothing.
     */
    private void setTempate44(NMsg msg) {
        final NTemplate44Bean template44Bean = new NTemplate44Bean();
        template44Bean.parseData(msg.template_data);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        TextView tv_btn = (TextView) layout.findViewById(R.id.tv_btn);
        tv_title.setText(template44Bean.message);
        tv_btn.setText(template44Bean.btnText);

        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到webview
                if (!TextUtils.isEmpty(template44Bean.url)) {
                    Intent intent = new Intent(context, XNExplorerActivity.class);
                    intent.putExtra("urlintextmsg", template44Bean.url);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Template 33 shows a product list of at most three rows, an optional title and a "more"
     * control that passes the full data on. Clicking a row sends that product back as a hypertext
     * reply.
     */
    private void setTempate33(final NMsg msg) {
        final NTemplate33Bean nTemplate33Bean = new NTemplate33Bean();
        nTemplate33Bean.parseData(msg.template_data);

        TextView tv__template33_more = (TextView) layout.findViewById(R.id.tv_template33_more);
        TextView tv_template33_title = (TextView) layout.findViewById(R.id.tv_template33_title);
        TextView ll_template33_more = (TextView) layout.findViewById(R.id.ll_template33_more);

        // An empty or null message hides the title line instead of showing blank text.
        if (TextUtils.isEmpty(nTemplate33Bean.message)) {
            tv_template33_title.setVisibility(View.GONE);
        } else {
            tv_template33_title.setVisibility(View.VISIBLE);
            tv_template33_title.setText(nTemplate33Bean.message);
        }

        final List<NTemplate33Bean.DataBean> dataBeanList = nTemplate33Bean.dataBeanList;
        final List<NTemplate33Bean.DataBean> tempList = new ArrayList<NTemplate33Bean.DataBean>();
        // Each item is added before the index is checked, so the break at i = 2 keeps indices 0, 1
        // and 2. For example, 5 items show 3 rows with the more view visible, while exactly 3
        // items show all three with it hidden.
        if (dataBeanList.size() > 3) {
            ll_template33_more.setVisibility(View.VISIBLE);
            for (int i = 0; i < dataBeanList.size(); i++) {
                tempList.add(dataBeanList.get(i));
                if (2 <= i) {
                    break;
                }
            }
        } else {
            tempList.addAll(dataBeanList);
            ll_template33_more.setVisibility(View.GONE);
        }

        // Implicit intent: its action is the app package name plus ".popOriginalHyper", so the
        // screen must declare that action to be found. The extra type = 33 tells it which template
        // the data belongs to.
        tv__template33_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击更多,打开 popOriginalHyper 页面
                Intent intent = new Intent();
                intent.putExtra("data", msg.template_data);
                intent.putExtra("type", 33);
                intent.setAction(context.getPackageName() + ".popOriginalHyper");
                context.startActivity(intent);
            }
        });

        ListView tempate33ListView = (ListView) layout.findViewById(R.id.lv_content_33);
        int size = tempList.size();

        ViewGroup.LayoutParams layoutParams = tempate33ListView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 100 dp per row. For example, 3 rows at density 3.0 give (int)(300 + 0.5) = 300 px each,
        // so 900 px.
        layoutParams.height = dip2px(context, 100) * size;
        tempate33ListView.setLayoutParams(layoutParams);

        Template33Adapter template33Adapter = new Template33Adapter();
        tempate33ListView.setAdapter(template33Adapter);
        template33Adapter.setData(tempList);

        // position indexes tempList, which matches the adapter's rows because the same list was
        // passed to setData.
        tempate33ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                final NTemplate33Bean.DataBean dataBean = tempList.get(position);

                // Without callback data a product click sends nothing.
                if(!TextUtils.isEmpty(nTemplate33Bean.cbData_)) {
                    try {
                        // The stored callback string is parsed again on each click, so every send
                        // starts from a fresh object and a wareId written on an earlier click does
                        // not carry over.
                        JSONObject cbJsonObj = new JSONObject(nTemplate33Bean.cbData_);
                        JSONObject cbDataJsonObj = cbJsonObj.optJSONObject("cbData");
                        JSONArray keysjsonarray = cbDataJsonObj.optJSONArray("keys");

                        // Only field names listed in cbData.keys are filled. "wareId" receives the
                        // clicked item's wareId inside cbData, and the whole outer object is then
                        // sent with the item's wareUrl as the message text.
                        for (int i = 0; i < keysjsonarray.length(); i++) {
                            String key = keysjsonarray.optString(i);
                            if("wareId".equals(key)) {
                                cbDataJsonObj.put("wareId",dataBean.wareId);
                            }
                        }

                        NSDKMsgUtils.getInstance().sendHyperText(dataBean.wareUrl, 0, cbJsonObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Template 11 shows rich text with an optional picture. data is the raw template_data handed
     * on unchanged to the "more" screen.
     */
    private void setTempate11(NTemplate11Bean bean, final String data) {
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        ImageView iv_content_11 = (ImageView) layout.findViewById(R.id.iv_content_11);

        List<NTemplate11Bean.DataMode> listData = bean.listData;

        // Every type-1 entry overwrites the title, so with several such entries the last one wins.
        // Html.fromHtml renders its markup, and LinkMovementMethod makes links in it clickable.
        for (NTemplate11Bean.DataMode dataMode : listData) {
            if (dataMode.type == 1) {
                tv_title.setText(Html.fromHtml(dataMode.content));
                tv_title.setTextColor(Color.parseColor("#333333"));
                tv_title.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        TextView tv_more = (TextView) layout.findViewById(R.id.tv_more);

        // Only the entry at index 1 can supply the picture, and Glide loads it only when that
        // entry is type 2. The image view is made visible for any list of two or more entries.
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
     * Template 22 is a prompt with selectable options. Either the text or the banner image is
     * shown above the option list, and clicking an option sends it back as a reply.
     */
    private void setTempate22(NMsg msg) {
        final NTemplate22Bean bean = new NTemplate22Bean();
        bean.parseData(msg.template_data);

        ImageView iv_content_22 = (ImageView) layout.findViewById(R.id.iv_content_22);
        TextView tv_template22_item = (TextView) layout.findViewById(R.id.tv_template22_item);

        // Text takes precedence: a non-empty message hides the image even when adImage is set.
        // With neither a message nor an adImage, the image view keeps whatever visibility it had.
        if (!TextUtils.isEmpty(bean.message)) {
            tv_template22_item.setText(bean.message);
            tv_template22_item.setVisibility(View.VISIBLE);
            iv_content_22.setVisibility(View.GONE);
        } else {
            tv_template22_item.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.adImage)) {
                iv_content_22.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(bean.adImage)
                        .into(iv_content_22);
                // The listener is attached only when the banner is shown; a blank adUrl makes the
                // click do nothing.
                iv_content_22.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击跳转到webview,浏览网页
                        if (TextUtils.isEmpty(bean.adUrl)) {
                            return;
                        }
                        Intent intent = new Intent(context, XNExplorerActivity.class);
                        intent.putExtra("urlintextmsg", bean.adUrl);
                        context.startActivity(intent);
                    }
                });
            }
        }

        ListView tempate22ListView = (ListView) layout.findViewById(R.id.lv_content_22);
        int size = bean.optionList.size();

        ViewGroup.LayoutParams layoutParams = tempate22ListView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 40 dp per option. For example, 4 options at density 2.0 give 80 px each, so 320 px.
        layoutParams.height = dip2px(context, 40) * size;
        tempate22ListView.setLayoutParams(layoutParams);

        Template22Adapter template22Adapter = new Template22Adapter();
        tempate22ListView.setAdapter(template22Adapter);
        template22Adapter.setData(bean.optionList);

        tempate22ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Options are read from bean.optionList, the same list whose contents the adapter
                // displays, so position lines up with the clicked row.
                final NTemplate22Bean.OptionBean optionBean = bean.optionList.get(position);

                if(!TextUtils.isEmpty(bean.cbData_)) {
                    try {
                        // Each name in cbData.keys that matches one of the four option fields gets
                        // the clicked option's value written into cbData; other names are left as
                        // they are. The option name is the text that is sent.
                        JSONObject cbJsonObj = new JSONObject(bean.cbData_);
                        JSONObject cbDataJsonObj = cbJsonObj.optJSONObject("cbData");
                        JSONArray keysjsonarray = cbDataJsonObj.optJSONArray("keys");

                        for (int i = 0; i < keysjsonarray.length(); i++) {
                            String key = keysjsonarray.optString(i);
                            if("answerType".equals(key)) {
                                cbDataJsonObj.put("answerType",optionBean.answerType);
                            } else if("optionIndex".equals(key)){
                                cbDataJsonObj.put("optionIndex",optionBean.optionIndex);
                            } else if("optionName".equals(key)) {
                                cbDataJsonObj.put("optionName",optionBean.optionName);
                            }else if("optionValue".equals(key)) {
                                cbDataJsonObj.put("optionValue",optionBean.optionValue);
                            }
                        }

                        NSDKMsgUtils.getInstance().sendHyperText(optionBean.optionName, 0, cbJsonObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without callback data the option name is still sent, with a null callback.
                    NSDKMsgUtils.getInstance().sendHyperText(optionBean.optionName, 0, null);
                }

            }
        });

    }

    /**
     * Copies the given options into its own list, so later changes to the caller's list appear
     * only after another setData. Each row reuses the template-11 item layout and renders the
     * option name as HTML.
     */
    private class Template22Adapter extends BaseAdapter {

        private List<NTemplate22Bean.OptionBean> listData = new ArrayList<>();


        public void setData(List<NTemplate22Bean.OptionBean> data) {
            if (data.size() == 0) {
                return;
            }
            listData.clear();
            listData.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData == null ? null : listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout once and stores its TextView in the view tag; a
            // recycled row reads the holder back and skips findViewById.
            ItemHolder holder = null;
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.nt_template11_list_item, null);
                holder.tv_template11_item = (TextView) convertView.findViewById(R.id.tv_template11_item);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            NTemplate22Bean.OptionBean optionBean = listData.get(position);
            holder.tv_template11_item.setText(Html.fromHtml(optionBean.optionName));

            return convertView;
        }

        public class ItemHolder {
            TextView tv_template11_item;
        }

    }


    /**
     * Inverse of dip2px, rounding the same way. For example, 300 px at density 3.0 gives (int)(100
     * + 0.5) = 100 dp.
     */
    private int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Multiplies dp by the display density and adds 0.5 before the int cast, so positive values
     * round to the nearest pixel. For example, 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75,
     * which becomes 27.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Holds the caller's list by reference rather than a copy; a null list counts as zero rows.
     */
    public class Template33Adapter extends BaseAdapter {
        private List<NTemplate33Bean.DataBean> dataBeanList;

        public void setData(List<NTemplate33Bean.DataBean> dataBeanList) {
            this.dataBeanList = dataBeanList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataBeanList == null ? 0 : dataBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataBeanList == null ? null : dataBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.nt_template33_item, null);
                holder.iv_template33_item = (ImageView) convertView.findViewById(R.id.iv_template33_item);
                holder.rl_content33_item = (RelativeLayout) convertView.findViewById(R.id.rl_content33_item);
                holder.tv_template33_item_title = (TextView) convertView.findViewById(R.id.tv_template33_item_title);
                holder.tv_template33_item_price = (TextView) convertView.findViewById(R.id.tv_template33_item_price);
                holder.tv_template33_item_valuation = (TextView) convertView.findViewById(R.id.tv_template33_item_valuation);
                holder.tv_template33_item_detail = (TextView) convertView.findViewById(R.id.tv_template33_item_detail);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Every bind sets a new click listener that captures this row's item, so a recycled
            // row opens the wareUrl of the item it now shows. Glide loads the item's image into
            // the reused ImageView.
            final NTemplate33Bean.DataBean dataBean = dataBeanList.get(position);

            Glide.with(context)
                    .load(dataBean.imagePath)
                    .into(holder.iv_template33_item);


            holder.tv_template33_item_title.setText(dataBean.wareName);
            holder.tv_template33_item_price.setText(dataBean.price);
            holder.tv_template33_item_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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


    /**
     * Holds the list it is given by reference, which here is the holder's shared
     * tempFlowsBeanList.
     */
    private class Template55Adapter extends BaseAdapter {

        private List<NTemplate55Bean.FlowsBean> dataList;

        public void setData(List<NTemplate55Bean.FlowsBean> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList == null ? null : dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.nt_item_template_55_layout, null);
                holder.iv_location = (ImageView) convertView.findViewById(R.id.iv_location);
                holder.tv_location_text = (TextView) convertView.findViewById(R.id.tv_location_text);
                holder.tv_location_time = (TextView) convertView.findViewById(R.id.tv_location_time);

                // The holder is stored under a keyed tag, with the layout id as the key, so the
                // lookup below must use the same key.
                convertView.setTag(R.layout.nt_item_template_55_layout, holder);
            } else {
                holder = (Holder) convertView.getTag(R.layout.nt_item_template_55_layout);
            }

            NTemplate55Bean.FlowsBean bean = dataList.get(position);

            // The first node gets the light icon and one fixed text color; every later node gets
            // the other icon and a second color.
            if (position == 0) {
                holder.iv_location.setBackgroundResource(R.drawable.nt_location_light);
                holder.tv_location_text.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.iv_location.setBackgroundResource(R.drawable.nt_location_black);
                holder.tv_location_text.setTextColor(Color.parseColor("#999999"));
            }
            holder.tv_location_text.setText(bean.nodeDesc);
            holder.tv_location_time.setText(bean.nodeTime);

            return convertView;
        }

        private class Holder {
            ImageView iv_location;
            TextView tv_location_text;
            TextView tv_location_time;
        }

    }

}
