/*
 * A popup activity that shows a titled list of flow nodes, parsed from the "data" intent extra
 * into an NTemplate55Bean. onCreate sizes the window, then initView finds the views and wires the
 * close controls. setData then parses the extra and fills the list through the inner adapter.
 * setData uses the views that initView stores, so the two calls must run in that order. The first
 * node is drawn highlighted and the rest in grey.
 */
package cn.lorrolor.newchatwindow.pop;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.bean.NTemplate55Bean;

import com.lorrolor.xnchatui.R;

import java.util.List;

/**
 * 流水
 */

public class PopOriginalHyper4FlowActivity extends Activity implements View.OnClickListener {
    private TextView tv_flow_title ;
    private ListView lv_hype_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.xn_pop_orginal_hyper_flow_layout);
        // A value of -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);

        initView();
        setData();
    }

    private void initView() {
        lv_hype_content = (ListView) findViewById(R.id.lv_hype_content);
        tv_flow_title = (TextView) findViewById(R.id.tv_flow_title);
        RelativeLayout rl_pop_hyper = (RelativeLayout) findViewById(R.id.rl_pop_hyper);
        ImageView iv_wv_close = (ImageView) findViewById(R.id.iv_wv_close);
        iv_wv_close.setOnClickListener(this);

        //屏幕高度
        int height = getResources().getDisplayMetrics().heightPixels;

        ViewGroup.LayoutParams vlp = rl_pop_hyper.getLayoutParams();
        // The panel gets two thirds of the screen height, so 1920 px gives 1280. This happens only
        // when its params are LinearLayout params; otherwise it keeps its layout height.
        if (vlp instanceof LinearLayout.LayoutParams) {
            vlp.height = height * 2  / 3;
            rl_pop_hyper.setLayoutParams(vlp);
        }

        // Tapping the space outside the panel closes the activity, just like the close icon.
        LinearLayout ll_space = (LinearLayout) findViewById(R.id.ll_space);
        ll_space.setOnClickListener(this);
    }

    private void setData() {
        // getStringExtra returns null when the extra is missing, and that null is passed straight
        // to parseData.
        String data = getIntent().getStringExtra("data");
        NTemplate55Bean nTemplate55Bean = new NTemplate55Bean();
        nTemplate55Bean.parseData(data);
        tv_flow_title.setText(nTemplate55Bean.title);
        Template55Adapter adapter = new Template55Adapter();
        lv_hype_content.setAdapter(adapter);
        // Setting the list after setAdapter still shows it, because setData calls
        // notifyDataSetChanged.
        adapter.setData(nTemplate55Bean.flowsBeanList);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays push_bottom_out as the exit animation and none for the screen coming back.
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


    private class Template55Adapter extends BaseAdapter {
        private List<NTemplate55Bean.FlowsBean> flowsBeans;

        /**
         * Replaces the list reference and refreshes the view; a null list shows no rows.
         */
        public void setData(List<NTemplate55Bean.FlowsBean> flowsBeanList) {
            flowsBeans = flowsBeanList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return flowsBeans == null ? 0 : flowsBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return flowsBeans == null ? null : flowsBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder hh;
            // The holder is stored with the layout id as tag key, so a recycled row reuses the
            // views it already looked up.
            if(convertView == null){
                hh = new Holder();
                convertView = LayoutInflater.from(PopOriginalHyper4FlowActivity.this).inflate(R.layout.nt_item_template_55_layout, null);
                hh.iv_location = (ImageView) convertView.findViewById(R.id.iv_location);
                hh.tv_location_text = (TextView) convertView.findViewById(R.id.tv_location_text);
                hh.tv_location_time = (TextView) convertView.findViewById(R.id.tv_location_time);
                convertView.setTag(R.layout.nt_item_template_55_layout,hh);
            }else {
                hh = (Holder) convertView.getTag(R.layout.nt_item_template_55_layout);
            }
            NTemplate55Bean.FlowsBean flowsBean = flowsBeans.get(position);
            // Position 0 gets nt_location_light with #333333 text; every later row gets
            // nt_location_black with #999999 text.
            if(position == 0){
                hh.iv_location.setBackgroundResource(R.drawable.nt_location_light);
                hh.tv_location_text.setTextColor(Color.parseColor("#333333"));
            }else {
                hh.iv_location.setBackgroundResource(R.drawable.nt_location_black);
                hh.tv_location_text.setTextColor(Color.parseColor("#999999"));
            }
            hh.tv_location_text.setText(flowsBean.nodeDesc);
            hh.tv_location_time.setText(flowsBean.nodeTime);
            return convertView;
        }

        private class Holder {
            ImageView iv_location;
            TextView tv_location_text;
            TextView tv_location_time;
        }
    }
}
