package cn.lorrolor.customers;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorrolor.utils.entity.LorrolorChatListBean;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of the conversation list: name, last message, its time and the unread count. */
public class CustServGroupListAdapter extends BaseAdapter {

    private final Context context;
    private List<LorrolorChatListBean> list = new ArrayList<>();

    public CustServGroupListAdapter(Context context) {
        this.context = context;
    }

    public void refreshData(List<LorrolorChatListBean> list) {
        this.list = list == null ? new ArrayList<LorrolorChatListBean>() : list;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.nt_customers_list_item, parent, false);
        }
        LorrolorChatListBean bean = list.get(position);
        String name = !TextUtils.isEmpty(bean.waiterName) ? bean.waiterName
                : !TextUtils.isEmpty(bean.templateName) ? bean.templateName : bean.targetId;
        ((TextView) convertView.findViewById(R.id.tv_cust_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_cust_msg)).setText(bean.lastMsgContent);
        ((TextView) convertView.findViewById(R.id.tv_cust_time)).setText(bean.lastMsgTime > 0
                ? DateFormat.format("MM-dd HH:mm", bean.lastMsgTime) : "");
        TextView unread = (TextView) convertView.findViewById(R.id.tv_cust_unread);
        boolean hasUnread = !TextUtils.isEmpty(bean.unReadMsgCount) && !"0".equals(bean.unReadMsgCount);
        unread.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
        unread.setText(bean.unReadMsgCount);
        return convertView;
    }
}
