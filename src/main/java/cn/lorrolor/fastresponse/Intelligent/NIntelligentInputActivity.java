/*
 * Shows a full-window popup that turns quick-reply suggestions on and off. On creation it sizes
 * the panel, reads the "isopen" flag from the "intelligent_input" preferences and applies it. Each
 * tap on the switch flips the flag, swaps the icon, stores the new value and passes it to the
 * presenter through changStatus. Tapping the close icon or the empty space closes the popup, and
 * so does any configuration change.
 */
package cn.lorrolor.fastresponse.Intelligent;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.NSPHelper;
import com.lorrolor.xnchatui.R;

public class NIntelligentInputActivity extends Activity implements View.OnClickListener {

    private ImageView iv_switch;
    private boolean isOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window also ends the activity, in addition to the explicit close
        // targets handled in onClick.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.xn_pop_intelligent_layout);
        // Filling the whole window lets ll_space cover the area outside the panel, so tapping
        // there reaches onClick and closes the popup.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        setData();
    }

    private void initView() {
        RelativeLayout rl_intelligent = findViewById(R.id.rl_intelligent);
        ImageView iv_close = findViewById(R.id.iv_close);
        iv_switch = findViewById(R.id.iv_switch);

        iv_close.setOnClickListener(this);
        iv_switch.setOnClickListener(this);

        int screenHeight = getResources().getDisplayMetrics().heightPixels;// 获取屏幕高度
        // The panel takes two sevenths of the screen height. For example, a 2100 px tall screen
        // gives 4200 / 7 = 600 px.
        int intelligentHeight = screenHeight * 2 / 7;

        ViewGroup.LayoutParams rl_intelligentParams = rl_intelligent.getLayoutParams();
        // The height is only overridden when the panel sits in a LinearLayout parent; otherwise
        // the layout's own height is kept.
        if(rl_intelligentParams instanceof LinearLayout.LayoutParams){
            rl_intelligentParams.height = intelligentHeight;
            rl_intelligent.setLayoutParams(rl_intelligentParams);
        }

        LinearLayout ll_space = findViewById(R.id.ll_space);
        ll_space.setOnClickListener(this);
    }

    private void setData() {
        NSPHelper nspHelper = new NSPHelper("intelligent_input", NIntelligentInputActivity.this);
        isOpen = nspHelper.getBoolean("isopen");
        // switchBtn also writes the same value back and calls changStatus, so opening the popup
        // syncs the presenter with the stored flag even without a tap.
        switchBtn(isOpen);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the slide-out animation replaces the default exit transition
        // for every close path.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.ll_space) {
            finish();
        } else if (v.getId() == R.id.iv_switch) {
            isOpen = !isOpen;
            switchBtn(isOpen);
        }
    }

    private void switchBtn(boolean open) {
        if (open) {
            iv_switch.setImageResource(R.drawable.nt_icon_btn_open);
        } else {
            iv_switch.setImageResource(R.drawable.nt_icon_btn_close);
        }
        NSPHelper nspHelper = new NSPHelper("intelligent_input", NIntelligentInputActivity.this);
        nspHelper.putBoolean("isopen", open);

        NIntelligentInputPresenter.getInstance().changStatus(open);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stores the application context in the shared static before closing.
        GlobalUtilFactory.appContext = getApplicationContext();
        finish();
    }
}
