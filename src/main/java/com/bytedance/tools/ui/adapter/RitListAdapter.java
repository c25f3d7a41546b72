/*
 * Shows a list of RitInfo entries, one row per entry displaying its ritId. getView reuses a
 * recycled row through the holder in its tag, or inflates a new row and attaches a holder. Each
 * bind sets the row's text and click listener, and a click starts ToolRitDetailActivity with the
 * entry's detail under the extra "rit_info".
 */
package com.bytedance.tools.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.tools.R;
import com.bytedance.tools.model.RitInfo;
import com.bytedance.tools.ui.ui.ToolRitDetailActivity;

import java.util.List;

public class RitListAdapter extends BaseAdapter {
    private Context context;
    private List<RitInfo> rits;

    public RitListAdapter(Context context, List<RitInfo> rits) {
        this.context = context;
        this.rits = rits;
    }

    @Override
    public int getCount() {
        return rits.size();
    }

    @Override
    public Object getItem(int position) {
        return rits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Declared final so the click listener below can capture the entry for this position.
        final RitInfo info = (RitInfo) getItem(position);
        RitItemHolder holder;

        if (convertView != null) {
            // 复用视图
            holder = (RitItemHolder) convertView.getTag();
        } else {
            // 创建新视图
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_rit_item, parent, false);
            // The holder finds the row's root and id text views once; later binds reach them
            // through the tag.
            holder = new RitItemHolder(convertView);
            convertView.setTag(holder);
        }

        holder.idText.setText(info.ritId);
        // A new listener is set on every bind, so a recycled row opens the entry it now shows and
        // not the one it showed before.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ToolRitDetailActivity.class);
                // The detail activity receives the entry's detail value, not the RitInfo object
                // itself.
                intent.putExtra("rit_info", info.getDetail());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public static class RitItemHolder {
        View rootView;
        TextView idText;

        RitItemHolder(View view) {
            rootView = view.findViewById(R.id.item_rit_root);
            idText = view.findViewById(R.id.item_rit_id);
        }
    }
}
