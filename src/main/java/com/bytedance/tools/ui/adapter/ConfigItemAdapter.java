/*
 * Turns a list of ToolItem objects into list rows of two kinds, chosen by each item's type. Type 0
 * rows are inflated from a layout and show a title and a selected or unselected icon. Type 1 rows
 * are ToolItemView instances built in code. getView builds a row and its holder the first time a
 * row of a type is needed, stores the holder in the view's tag, and on reuse takes the holder back
 * from the tag and rebinds it. Each holder keeps its child views, so rebinding needs no further
 * view lookups.
 */
package com.bytedance.tools.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.tools.R;
import com.bytedance.tools.model.ToolItem;
import com.bytedance.tools.ui.view.ToolItemView;

import java.util.List;

public class ConfigItemAdapter extends BaseAdapter {
    /**
     * Kept for creating views and inflating layouts, and for loading drawables when a text row is
     * rebound.
     */
    private Context context;
    /**
     * The caller's list is stored by reference, so changes the caller makes to it show up here
     * once the list view is told the data changed.
     */
    private List<ToolItem> items;

    public ConfigItemAdapter(Context context, List<ToolItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is only the position, so ids do not follow an item when items are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The list view needs this value to lie between 0 and getViewTypeCount() minus 1, so each
        // item's type must be 0 or 1.
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // 1个普通类型的视图 + 1个自定义视图
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type picks the switch branch in both the create path and the reuse path.
        int type = getItemViewType(position);
        ToolItem item = items.get(position);

        // The list view only hands back a recycled view of the same view type, so the holder cast
        // from the tag in the reuse path matches the branch taken.
        if (convertView == null) {
            // 创建视图
            switch (type) {

                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_text_item_global, parent, false);
                    TextItemHolder textHolder = new TextItemHolder(convertView);
                    // The title is set when the row is created and again when a reused text row is
                    // rebound.
                    textHolder.titleText.setText(item.getTitle());
                    // The selected state is a string, and only "1" counts as selected; null or any
                    // other value shows the unselected icon, and calling equals on the literal
                    // avoids a null dereference.
                    if ("1".equals(item.getSelected())) {
                        textHolder.selectIcon.setImageResource(R.drawable.item_select);
                    } else {
                        textHolder.selectIcon.setImageResource(R.drawable.item_unselect);
                    }

                    // The holder stored here is what the reuse path casts back out of the tag.
                    convertView.setTag(textHolder);
                    break;

                case 1:
                    // The row is constructed directly with the title, the item and its extra data
                    // instead of being inflated.
                    ToolItemView itemView = new ToolItemView(context, item.getTitle(), item, item.getExtra());
                    CustomItemHolder customHolder = new CustomItemHolder(itemView);

                    convertView = itemView;
                    convertView.setTag(customHolder);
                    break;
            }
        } else {
            // 复用视图
            switch (type) {
                case 0:
                    TextItemHolder textHolder = (TextItemHolder) convertView.getTag();
                    textHolder.titleText.setText(item.getTitle());
                    if ("1".equals(item.getSelected())) {
                        // Shows the same two icons as the create path, loaded through the
                        // resources instead of by resource id.
                        textHolder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.item_select));
                    } else {
                        textHolder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.item_unselect));
                    }
                    break;

                case 1:
                    CustomItemHolder customHolder = (CustomItemHolder) convertView.getTag();
                    // The reused row gets the same three values the constructor received, so bind
                    // has to reset everything the constructor set.
                    customHolder.itemView.bind(item.getTitle(), item, item.getExtra());
                    break;
            }
        }

        return convertView;
    }


    /**
     * Keeps the title and icon views of a text row so rebinding does not look them up again.
     */
    public static class TextItemHolder {
        TextView titleText;
        ImageView selectIcon;

        TextItemHolder(View view) {
            titleText = view.findViewById(R.id.item_title);
            selectIcon = view.findViewById(R.id.tt_item_select_img);
        }
    }

    public static class CustomItemHolder {
        ToolItemView itemView;

        /**
         * The cast requires the view passed in to be a ToolItemView, which holds because the
         * create path passes the row it has just built.
         */
        CustomItemHolder(View itemView) {
            this.itemView = (ToolItemView) itemView;
        }
    }
}
