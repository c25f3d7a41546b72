/*
 * Renders the template-55 flow message: a title above up to five flow steps, each with an icon,
 * description and time, plus a "look more" control. setData binds the avatar and send time through
 * inherited helpers, then parses template_data into an NTemplate55Bean. It refills the holder's
 * tempFlowsBeanList, sizes the ListView from it and gives that list to a new Template55Adapter.
 * "Look more" hands the full template_data to PopOriginalHyper4FlowActivity, so that screen can
 * show every step.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.adapter.bean.NTemplate55Bean;
import cn.lorrolor.newchatwindow.pop.PopOriginalHyper4FlowActivity;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生超链模版55
 */

public class OriginalHypeHolder55 extends BaseHolder {
    private LorrolorUIRoundedImageView userIcon;   //icon
    private TextView tv_center_sendtime;     //中间的系统时间
    private TextView tv_sendtime;       //发送的时间
    /**
     * The root item view passed to the constructor; get returns it unchanged.
     */
    private View layout;
    TextView tv_t55_title;
    ListView lv_content_55;
    RelativeLayout rl_look_more;
    /**
     * Reused across binds and cleared at the start of each one; the adapter holds this same list
     * object.
     */
    private List<NTemplate55Bean.FlowsBean> tempFlowsBeanList=new ArrayList<>();

    public OriginalHypeHolder55(View view, MsgTools msgTools) {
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
        tv_t55_title=v.findViewById(R.id.tv_t55_title);
        lv_content_55=v.findViewById(R.id.lv_content_55);
        rl_look_more=v.findViewById(R.id.rl_look_more);
    }

    public View get() {
        return layout;
    }

    public void setData(final NMsg msg,int position,int userTepy) {
        // Passes the icon view and user type to setPortrait, and both time views with the message
        // and list position to setSendTime.
        setPortrait(userIcon, userTepy);
        setSendTime(tv_center_sendtime,tv_sendtime,msg, position);
        setTempate55(msg);
    }

    private void setTempate55(final NMsg msg) {
        final NTemplate55Bean bean=new NTemplate55Bean();
        bean.parseData(msg.template_data);
        // Clearing first stops steps from a previously bound message from staying in the shared
        // list.
        tempFlowsBeanList.clear();
        // Only the first five steps are kept, e.g. 8 steps yield indices 0 to 4; five or fewer are
        // copied whole.
        if (bean.flowsBeanList.size()>5){
            for (int i=0;i<bean.flowsBeanList.size();i++){
                if (i>=5)
                    break;
                tempFlowsBeanList.add(bean.flowsBeanList.get(i));
            }
        }else {
            tempFlowsBeanList.addAll(bean.flowsBeanList);
        }

        int count = tempFlowsBeanList.size();
        tv_t55_title.setText(bean.title);
        ViewGroup.LayoutParams params = lv_content_55.getLayoutParams();
        params.width= ViewGroup.LayoutParams.MATCH_PARENT;
        // Each step gets a 76dp row, e.g. at density 3.0 that is 228px per row and 1140px for
        // five, so the ListView shows all kept rows.
        params.height= dip2px(context, 76) * count;
        lv_content_55.setLayoutParams(params);
        Template55Adapter adapter = new Template55Adapter();
        lv_content_55.setAdapter(adapter);
        adapter.setData(tempFlowsBeanList);

        rl_look_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, PopOriginalHyper4FlowActivity.class);
                // The whole template_data is sent, not the trimmed list, so steps beyond the fifth
                // are available to the opened screen.
                intent.putExtra("data",msg.template_data);
                context.startActivity(intent);
            }
        });

    }

    public static int dip2px(Context mContext, float f) {
        // Adds 0.5 before the int cast to round to the nearest pixel for positive sizes, e.g. 76dp
        // at density 2.625 is 199.5 + 0.5, giving 200.
        return (int) (0.5f + (f * mContext.getResources().getDisplayMetrics().density));
    }

    private class Template55Adapter extends BaseAdapter {
        private List<NTemplate55Bean.FlowsBean> dataList;

        public void setData(List<NTemplate55Bean.FlowsBean> list) {
            // Keeps the given list itself, not a copy, then asks the ListView to redraw.
            dataList=list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports no rows until setData has supplied a list.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            if (dataList == null) {
                return null;
            }
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            if (convertView==null){
                holder=new Holder();
                convertView= LayoutInflater.from(context).inflate(R.layout.nt_item_template_55_layout,null);
                holder.iv_location=convertView.findViewById(R.id.iv_location);
                holder.tv_location_text=convertView.findViewById(R.id.tv_location_text);
                holder.tv_location_time=convertView.findViewById(R.id.tv_location_time);
                // The holder is stored under a keyed tag; a layout resource id is used as the key
                // because keyed tags need an app resource id.
                convertView.setTag(R.layout.nt_item_template_55_layout,holder);
            }else {
                holder= (Holder) convertView.getTag(R.layout.nt_item_template_55_layout);
            }
            final NTemplate55Bean.FlowsBean bean = dataList.get(position);
            // The first step is drawn highlighted, with the light icon and darker #333333 text;
            // every later step gets the black icon and grey #999999. Both branches set both
            // values, so recycled rows never keep the wrong style.
            if (position==0){
                holder.iv_location.setBackgroundResource(R.drawable.nt_location_light);
                holder.tv_location_text.setTextColor(Color.parseColor("#333333"));
            }else {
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
