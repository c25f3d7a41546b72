// Stand-in for the Cocos game's activity (the game engine and its scenes are not part of this
// build). It plays the game's part for the native side: it shows the page the native side opened
// and the start-up state, and gives one button into each native page the game opens; each tap is
// told to the app's click listeners (CallbackRegistry).
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.wj.yyrs.about_cocos.dialog.PopupDialogs;
import com.wj.yyrs.common.manager.CallbackRegistry;

import org.cocos2dx.javascript.bridge.Plugin;

public class AppActivity extends FragmentActivity {

    private static AppActivity current;
    private TextView state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        state = new TextView(this);
        root.addView(state);
        addButton(root, "退出登录", () -> PopupDialogs.showLogout(this));
        setContentView(root);
        show();
    }

    private void addButton(LinearLayout root, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> {
            CallbackRegistry.dispatch(text);
            action.run();
        });
        root.addView(button);
    }

    private void show() {
        state.setText("game page: " + Plugin.currentPage()
                + "\naudit UI: " + Plugin.launchState().getBoolean("status_ui_for_bundle", false));
    }

    /** The game re-reads the bridge's state. */
    public static void refresh() {
        if (current != null) current.show();
    }

    @Override
    protected void onDestroy() {
        if (current == this) current = null;
        super.onDestroy();
    }
}
