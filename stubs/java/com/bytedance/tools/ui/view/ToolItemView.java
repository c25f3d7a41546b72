/* Stand-in for the Pangle test tool's ToolItemView (outside code): a settings row showing its title and value. */
package com.bytedance.tools.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.bytedance.tools.model.ToolItem;

public class ToolItemView extends TextView {

    public ToolItemView(Context context, String title, ToolItem item, String extra) {
        super(context);
        bind(title, item, extra);
    }

    public void bind(String title, ToolItem item, String extra) {
        setText(extra == null ? title : title + ": " + extra);
    }
}
