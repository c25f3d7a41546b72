/* Stand-in for the Pangle test tool's RitInfo (outside code): one ad slot (rit) and its details. */
package com.bytedance.tools.model;

public class RitInfo {

    public String ritId;
    private final String detail;

    public RitInfo(String ritId, String detail) {
        this.ritId = ritId;
        this.detail = detail;
    }

    /** The text the detail page shows (extra "rit_info"). */
    public String getDetail() {
        return detail;
    }
}
