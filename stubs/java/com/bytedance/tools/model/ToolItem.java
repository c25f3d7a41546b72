/* Stand-in for the Pangle test tool's ToolItem (outside code): one row of the tool's settings list. */
package com.bytedance.tools.model;

public class ToolItem {

    /** 0 = a text row with a selection mark, 1 = a ToolItemView row. */
    private final int type;
    private final String title;
    private String selected;
    private final String extra;

    public ToolItem(int type, String title, String selected, String extra) {
        this.type = type;
        this.title = title;
        this.selected = selected;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /** "1" when the row is selected. */
    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getExtra() {
        return extra;
    }
}
