/*
 * Feeds an expandable list with reply groups, where each group header shows its name and child
 * count and each child row shows either plain text or an attachment preview. The owner passes a
 * list to setData, which stores it and asks the list to redraw. Every count, lookup and view
 * callback then reads that same stored list by group and child index. Child rows choose their
 * layout by searching the reply text for an image or file key and, when one is found, parsing the
 * text as JSON.
 */
package cn.lorrolor.fastresponse;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.settings.fastR.NFastResponseBean;
import com.bumptech.glide.Glide;

import com.lorrolor.xnchatui.R;

import java.util.List;

import org.json.JSONObject;

class ExpadableAdapter extends BaseExpandableListAdapter {
    /**
     * Groups shown by the list. It is null until setData is called, and the counts treat null or
     * empty as zero groups.
     */
    private List<NFastResponseBean> fastResponesList;
    private Context context;

    public ExpadableAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     * @param fastResponesList
     */
    public void setData(List<NFastResponseBean> fastResponesList) {
        this.fastResponesList = fastResponesList;
        // Without this notification the list keeps drawing the previous data.
        this.notifyDataSetChanged();
    }
    /**
     * 获取GroupView 的数量
     */
    @Override
    public int getGroupCount() {
        if (fastResponesList != null && fastResponesList.isEmpty() != true) {
            return fastResponesList.size();
        } else {
            return 0;
        }
    }

    /** 获取指定GroupView下的ChildView数量 */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns zero when there are no groups or when this group's child list is null, so a
        // group without replies opens onto no rows.
        if (fastResponesList != null && fastResponesList.isEmpty() != true
                && fastResponesList.get(groupPosition).fastResponses != null) {
            return fastResponesList.get(groupPosition).fastResponses.size();
        } else {
            return 0;
        }
    }

    /** 获取GroupView */
    @Override
    public Object getGroup(int groupPosition) {
        return fastResponesList.get(groupPosition);
    }

    /** 获取指定GroupView下指定的childView */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return fastResponesList.get(groupPosition).fastResponses.get(childPosition);
    }

    /** 获取组的ID */
    @Override
    public long getGroupId(int groupPosition) {
        // Group IDs are simply the group positions.
        return groupPosition;
    }

    /** 获取子节点的getChildId */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs restart at zero in every group, so the second child of group 0 and the second
        // child of group 3 both get ID 1.
        return childPosition;
    }

    /** 组或者子节点的id是否固定，一般认为设置 true */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /** 获取GroupView视图，在这里设置缓存 */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, so every field below has to be set again on each
            // call.
            convertView = LayoutInflater.from(context).inflate(R.layout.nt_parent_group_item, null);
        }
        // 数据设置
        ImageView iv_groupconsum = (ImageView) convertView.findViewById(R.id.iv_groupconsum);

        // The arrow image follows the expanded state that the list passes in.
        if (isExpanded) {
            iv_groupconsum.setImageResource(R.drawable.nt_chat_btn_sumandfast_closemore);
        } else {
            iv_groupconsum.setImageResource(R.drawable.nt_chat_btn_sumandfast_getmore);
        }
        TextView tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
        // With 3 replies the header reads name(3) and the arrow is shown. With 0 the count is
        // dropped and the arrow is hidden but keeps its space. A null child list leaves the
        // recycled header's text and arrow as they were.
        if (fastResponesList.get(groupPosition).fastResponses!=null){
            int count = fastResponesList.get(groupPosition).fastResponses.size();
            if(count>0){
                iv_groupconsum.setVisibility(View.VISIBLE);
                tv_group_name.setText(  fastResponesList.get(groupPosition).groupName+"("+count+")");
            }else {
                iv_groupconsum.setVisibility(View.INVISIBLE);
                tv_group_name.setText(  fastResponesList.get(groupPosition).groupName);
            }
        }

        return convertView;
    }

    /** 获取ChiildView视图，在这里设置缓存 */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nt_child_fastresponse_layout, null);
        }
        LinearLayout ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
        ImageView iv_child = (ImageView) convertView.findViewById(R.id.iv_child);
        TextView tv_chlid_text = (TextView) convertView.findViewById(R.id.tv_chlid_text);
        TextView chlid_text = (TextView) convertView.findViewById(R.id.chlid_text);
        RelativeLayout rl_text_content = (RelativeLayout) convertView.findViewById(R.id.rl_text_content);
        // 数据的设置
        String text = fastResponesList.get(groupPosition).fastResponses.get(childPosition).response;
        // This is a plain substring search, so the image branch wins for any text containing the
        // image key, even text that also holds the file key.
        if (text.contains("imgUrl")){
            try{
                // The layout is switched before parsing, so text that fails to parse still shows
                // the attachment row.
                rl_text_content.setVisibility(View.GONE);
                ll_child.setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject(text);
                // Missing keys give empty strings, and an empty name shows the 未知内容 placeholder.
                String filePath = jsonObject.optString("imgUrl", "");
                String fileName = jsonObject.optString("imgName", "");
                if (!TextUtils.isEmpty(fileName)){
                    tv_chlid_text.setText(fileName);
                }else {
                    tv_chlid_text.setText("未知内容");
                }
                // Glide loads the image from this address into the row's image source.
                Glide.with(context).load(filePath).into(iv_child);
            }catch (Exception e){

            }
        }else if (text.contains("fileUrl")) {
            //文件
            try{
                rl_text_content.setVisibility(View.GONE);
                ll_child.setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject(text);
                String fileName = jsonObject.optString("fileName", "");
                if (!TextUtils.isEmpty(fileName)) {
                    tv_chlid_text.setText(fileName);
                }else {
                    tv_chlid_text.setText("未知内容");
                }

                // The file row sets a background while the image row loads into the image source,
                // so the image source is emptied first to keep a recycled row's picture off the icon.
                iv_child.setImageDrawable(null);
                iv_child.setBackgroundResource(R.drawable.nt_img_file);

            }catch (Exception e){

            }

        } else {
            // Plain replies show the text block and hide the attachment row.
            rl_text_content.setVisibility(View.VISIBLE);
            ll_child.setVisibility(View.GONE);
            chlid_text.setText(text);
        }

        return convertView;
    }

    /** 指定位置上的子元素是否可选中 */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children have to be selectable for the activity's child click listener to fire.
        return true;
    }
}
