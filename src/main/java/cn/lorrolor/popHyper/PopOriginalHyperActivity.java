/*
 * Shows a popup list of native template content parsed from the JSON in the "data" extra, with the
 * "type" extra choosing the layout. Type 11, the default, turns an item of type 1 into the header
 * and every other item into an image row. Type 33 lists products with an image, name and price.
 * setData parses once in onCreate, fills listData or dataBeanList and hands that list to the
 * matching inner adapter. For type 33, tapping a product opens its wareUrl in an explorer activity
 * and, if the payload carried cbData_, sends that object back with the chosen wareId.
 */
package cn.lorrolor.popHyper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.XNExplorerActivity;
import com.bumptech.glide.Glide;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopOriginalHyperActivity extends Activity implements OnClickListener{

    private TextView tv_wv_title;

    private ListView lv_hype_content ;

    private String resourcesHost;

    private List<DataMode> listData = new ArrayList<DataMode>();

    /**
     * Filled only for type 33. The item click listener reads it by ListView position, which
     * matches the adapter's index because the adapter holds this same list.
     */
    public List<DataBean> dataBeanList = new ArrayList<>();
    /**
     * Set only for type 33 when the payload has a cbData_ key. While it is null, item clicks send
     * nothing back.
     */
    JSONObject cbData_=null ; //用户点击的时候，上传的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.xn_pop_orginal_hyper_layout);
        getWindow().setLayout( LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
        initView();
        setData();
    }

    private void initView() {
        lv_hype_content = (ListView)findViewById(R.id.lv_hype_content);
        tv_wv_title = (TextView) findViewById(R.id.tv_wv_title);

        RelativeLayout rl_pop_hyper = (RelativeLayout) findViewById(R.id.rl_pop_hyper);
        ImageView iv_wv_close = (ImageView) findViewById(R.id.iv_wv_close);
        iv_wv_close.setOnClickListener(this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        ViewGroup.LayoutParams layoutParams = rl_pop_hyper.getLayoutParams();
        if (layoutParams instanceof LayoutParams) {
            // Uses the same two-thirds height as the web popup. On a 2400-pixel screen the panel
            // gets 1600 pixels, applied only when the params are LinearLayout ones.
            layoutParams.height = screenHeight * 2 / 3;
            rl_pop_hyper.setLayoutParams(layoutParams);
        }
        LinearLayout ll_space = (LinearLayout) findViewById(R.id.ll_space);
        ll_space.setOnClickListener(this);
    }

    /**
     * 解析原生协议的数据
     */
    private void setData(){
        DataMode dataMode=null;
        try {
            Intent intent = getIntent();
            String hyperdata = intent.getStringExtra("data");
            // Defaults to 11, so a caller that sends no type gets the text-and-image template. Any
            // value other than 11 or 33 leaves the list with no adapter.
            int type = intent.getIntExtra("type", 11);
            if (TextUtils.isEmpty(hyperdata)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(hyperdata);
            resourcesHost = jsonObject.optString("resourcesHost");
            JSONObject tplData = jsonObject.optJSONObject("tplData");
            // A missing tplData or data array stops parsing before any adapter is set, so the list
            // shows nothing.
            if (tplData == null) {
                return;
            }
            JSONArray dataArry = tplData.optJSONArray("data");
            if (dataArry == null) {
                return;
            }
            JSONObject dataObj;
            if (11 == type) {//原生协议文字图片模版
                int count = dataArry.length();//获得Array数组的长度。
                for (int j = 0; j < count; j++) {
                    dataObj = dataArry.getJSONObject(j);
                    dataMode=new DataMode();
                    // type arrives as a string. A missing or non-numeric value throws
                    // NumberFormatException, which is caught at the end of setData, so no adapter
                    // is set even though earlier items were collected.
                    dataMode.type = Integer.parseInt(dataObj.optString("type"));
                    dataMode.content = dataObj.optString("content");
                    // The content of a type 1 item is HTML for the header. If several items have
                    // type 1, the last one's text remains.
                    if(dataMode.type==1){
                        tv_wv_title.setText(Html.fromHtml(dataMode.content));//题目
                        tv_wv_title.setTextColor(Color.parseColor("#333333"));
                        tv_wv_title.setMovementMethod(LinkMovementMethod.getInstance());  //可以启用超链接
                        tv_wv_title.setFocusable(false);
                    }else{
                        // Every other item type becomes a row, and Template11Adapter loads its
                        // content as an image address.
                        listData.add(dataMode);
                    }
                }
                Template11Adapter template11Adapter=new Template11Adapter();
                lv_hype_content.setAdapter(template11Adapter);
                // The adapter starts with a null list and reports zero rows until this call
                // supplies listData and notifies the ListView.
                template11Adapter.setData(listData);

            } else if (33 == type) {//原生协议商品模版
                // For products the header comes from the top-level message field, not from a type
                // 1 item.
                String msgTitle = jsonObject.optString("message");
                if(jsonObject.has("cbData_")){//用户点击的时候，上传的数据
                    cbData_ = jsonObject.optJSONObject("cbData_");
                }
                tv_wv_title.setText(Html.fromHtml(msgTitle));
                int count = dataArry.length();//获得Array数组的长度。
                for (int j = 0; j < count; j++) {
                    // A non-object entry gives null here, so the following optInt throws and the
                    // outer catch ends parsing.
                    dataObj = dataArry.optJSONObject(j);
                    DataBean dataBean=new DataBean();
                    // A missing wareId becomes 0 and missing strings become empty, so the row
                    // still renders.
                    dataBean.wareId = dataObj.optInt("wareId");
                    dataBean.imagePath = dataObj.optString("imagePath");
                    dataBean.wareUrl = dataObj.optString("wareUrl");
                    dataBean.price = dataObj.optString("price");
                    dataBean.wareName = dataObj.optString("wareName");
                    dataBeanList.add(dataBean);
                }
                Template33Adapter template33Adapter=new Template33Adapter();
                lv_hype_content.setAdapter(template33Adapter);
                template33Adapter.setData(dataBeanList);

                lv_hype_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//点击商品框框
                        // position indexes dataBeanList directly, and no header views are added to
                        // this list.
                        DataBean itemDataBean = dataBeanList.get(position);
                        Intent intent1 = new Intent(PopOriginalHyperActivity.this, XNExplorerActivity.class);
                        intent1.putExtra("urlintextmsg", itemDataBean.wareUrl);
                        startActivity(intent1);

                        // cbData is the object nested inside cbData_, so putting wareId into it
                        // changes cbData_ itself, and the whole cbData_ string is what gets sent.
                        if(cbData_ !=null) {
                            try {
                                JSONObject cbData = cbData_.optJSONObject("cbData");
                                JSONArray keys = cbData.optJSONArray("keys");
                                // wareId is written only when it appears in the keys array, and a
                                // later click overwrites the earlier value. A missing cbData or
                                // keys throws here, and the catch skips the send.
                                for (int k = 0; k < keys.length(); k++) {
                                    String key = keys.optString(k);
                                    if ("wareId".equals(key)) {
                                        cbData.put("wareId", itemDataBean.wareId);
                                    }
                                }
                                NSDKMsgUtils.getInstance().sendHyperText("", 2, cbData_.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                });
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path plays the push_bottom_out exit animation with no enter animation.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_wv_close) {
            finish();
        } else if (v.getId() == R.id.ll_space) {
            finish();
        }
    }
    /**
     * One entry of the type 11 payload: for type 1, content is header HTML, and for any other type
     * it is an image address.
     */
    public class DataMode{
        public int type;
        public String content;
    }

    /**
     * One product row for type 33. wareId is used only to fill the callback data.
     */
    public class DataBean{
        public int wareId;
        public String imagePath;
        public String price;
        public String wareName;
        public String wareUrl;
    }


    /**
     * Shows each non-header item of template 11 as an image that Glide loads from its content
     * string, and reuses recycled rows through Holder.
     */
    public class Template11Adapter extends BaseAdapter {
        List<DataMode> dataList;

        public void setData(List<DataMode> list){
            dataList=list;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // Returns 0 until setData runs. getView relies on this, because the list calls it only
            // for positions below this count.
            return null== dataList?0: dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null== dataList?null: dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder=null;
            if(convertView==null){
                holder=new Holder();
                // The Holder stored as the tag lets a recycled row skip findViewById.
                convertView= LayoutInflater.from(PopOriginalHyperActivity.this).inflate(R.layout.xn_original_pop_item_hyper,null);
                holder.imageView=convertView.findViewById(R.id.tv_pop_item_content);
                convertView.setTag(holder);
            }else{
                holder= (Holder) convertView.getTag();
            }

            DataMode dataMode = dataList.get(position);

                // Glide is tied to the activity, and loading into a reused ImageView replaces any
                // request still pending for the row it showed before.
                Glide.with(PopOriginalHyperActivity.this)
                        .load(dataMode.content)
                        .into(holder.imageView);
            return convertView;
        }

        public class Holder{
            private ImageView imageView;
        }
    }


    /**
     * Renders product rows, with the image loaded through Glide and the name and price set as
     * plain text.
     */
    public class Template33Adapter extends BaseAdapter {
        /**
         * Has the same name as the activity's dataBeanList field. After setData both refer to the
         * same list.
         */
        private List<DataBean> dataBeanList;
        public void setData(List<DataBean> list){
            dataBeanList=list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
                return  null==dataBeanList?0:dataBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null==dataBeanList?null: (DataBean)dataBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder=null;
            if(convertView==null){
                holder=new Holder();
                convertView= LayoutInflater.from(PopOriginalHyperActivity.this).inflate(R.layout.nt_template33_item,null);
                holder.iv_template33_item=convertView.findViewById(R.id.iv_template33_item);
                holder.rl_content33_item=convertView.findViewById(R.id.rl_content33_item);
                holder.tv_template33_item_title=convertView.findViewById(R.id.tv_template33_item_title);
                holder.tv_template33_item_price=convertView.findViewById(R.id.tv_template33_item_price);
                holder.tv_template33_item_valuation=convertView.findViewById(R.id.tv_template33_item_valuation);
                convertView.setTag(holder);
            }else{
                holder= (Holder) convertView.getTag();
            }

            DataBean dataBean = dataBeanList.get(position);
            Glide.with(PopOriginalHyperActivity.this)
                 .load(dataBean.imagePath)
                  .into(holder.iv_template33_item);
            holder.tv_template33_item_title.setText(dataBean.wareName);
            holder.tv_template33_item_price.setText(dataBean.price);
            return convertView;
        }

        public class Holder{
            public ImageView iv_template33_item;
            public RelativeLayout rl_content33_item;
            public TextView tv_template33_item_title;
            public TextView tv_template33_item_price;
            public TextView tv_template33_item_valuation;
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Refreshes the shared application context, then closes the popup instead of rebuilding it
        // for the new configuration.
        super.onConfigurationChanged(newConfig);
        GlobalUtilFactory.appContext = getApplicationContext();
        finish();
    }

}
