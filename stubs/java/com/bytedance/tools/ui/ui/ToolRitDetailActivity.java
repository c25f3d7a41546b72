/* Stand-in for the Pangle test tool's slot detail page (outside code): shows the extra "rit_info". */
package com.bytedance.tools.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ToolRitDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView detail = new TextView(this);
        detail.setText(getIntent().getStringExtra("rit_info"));
        setContentView(detail);
    }
}
