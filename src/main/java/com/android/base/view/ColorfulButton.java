package com.android.base.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/** A rounded button whose fill colours (normal and pressed) are set in code. */
public class ColorfulButton extends Button {

    private int normalColor = 0xFFFF5A3C;
    private int pressedColor = 0xFFD9432A;

    public ColorfulButton(Context context) {
        this(context, null);
    }

    public ColorfulButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateBackground();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        updateBackground();
    }

    public void setPressedColor(int color) {
        pressedColor = color;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, fill(pressedColor));
        states.addState(new int[]{}, fill(normalColor));
        setBackground(states);
    }

    private GradientDrawable fill(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(getResources().getDisplayMetrics().density * 22);
        return d;
    }
}
