package cn.lorrolor.conversationsum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorrolor.conversationsum.bean.NSumAllBean;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

/** The summary grid's items, each marked when it is chosen. */
public class ConversationSumAllDetailAdapter extends BaseAdapter {

    private final Context context;
    private List<NSumAllBean> list = new ArrayList<>();

    public ConversationSumAllDetailAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<NSumAllBean> list) {
        this.list = list == null ? new ArrayList<NSumAllBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nt_sum_all_detail_item, parent, false);
        }
        NSumAllBean bean = list.get(position);
        TextView item = (TextView) convertView.findViewById(R.id.con_sum_all_detail_item);
        item.setText(bean.getContent());
        item.setBackgroundResource(bean.isSelected() ? R.drawable.nt_sum_selected_shape : R.drawable.nt_sum_unselected_shape);
        return convertView;
    }
}
