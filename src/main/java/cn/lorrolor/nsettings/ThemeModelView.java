package cn.lorrolor.nsettings;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.XNThemeManager;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.lorrolor.xnchatui.R;

import java.io.InputStream;
import java.util.Scanner;

/**
 * One theme of the window-theme screen: theme 0 is the default look, theme n the n-th skin in
 * assets/skin (its name, and the colour the file holds as a swatch). A tap previews it and tells
 * the screen (ObserverTools CHANGE_THEME); the chosen one is marked.
 */
public class ThemeModelView extends LinearLayout implements ObserverTools.OnObserverToolListener, View.OnClickListener {

    private final View swatch;
    private final TextView name;
    private int themeValue;

    public ThemeModelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        swatch = new View(context);
        addView(swatch, new LayoutParams(pad * 8, pad * 12));
        name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.parseColor("#333333"));
        addView(name);
        setOnClickListener(this);
        ObserverTools.getInstance(ObMsgBean.CHANGE_THEME).addXNObserver(context, this);
        setBackgroundResource(R.drawable.nt_sum_unselected_shape);
    }

    public void setThemeValue(int themeValue) {
        this.themeValue = themeValue;
        String label = "default";
        int colour = Color.WHITE;
        if (themeValue > 0) {
            try {
                String file = getContext().getAssets().list("skin")[themeValue - 1];
                label = file.replaceFirst("\\.[^.]*$", "");
                InputStream in = getContext().getAssets().open("skin/" + file);
                Scanner scanner = new Scanner(in, "UTF-8");
                colour = Color.parseColor(scanner.nextLine().trim());
                scanner.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        name.setText(label);
        swatch.setBackgroundColor(colour);
    }

    /** Chooses theme (previewed at once) and tells every theme view and the screen. */
    public void setSelectTheme(int theme) {
        new XNThemeManager().changeTheme(theme);
        ObserverTools.getInstance(ObMsgBean.CHANGE_THEME).setMsg(ObMsgBean.CHANGE_THEME, theme);
    }

    @Override
    public void onClick(View v) {
        setSelectTheme(themeValue);
    }

    @Override
    public void onNext(int what, Object... msg) {
        setSelected((Integer) msg[0] == themeValue);
        setBackgroundResource(isSelected() ? R.drawable.nt_sum_selected_shape : R.drawable.nt_sum_unselected_shape);
    }
}
