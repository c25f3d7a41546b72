package com.wj.yyrs.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The action button of a draw video ad. Status: 1 download ad, 8 other ad (both before the button
 * lights up), 2 view details, 3 download, 7 call, 5 downloaded (install), 6 installed (open);
 * setProgress shows a running download.
 */
public class VideoADButton extends AppCompatTextView {

    private int status;

    public VideoADButton(Context context) {
        this(context, null);
    }

    public VideoADButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        switch (status) {
            case 1:
            case 3:
                setText("立即下载");
                break;
            case 5:
                setText("立即安装");
                break;
            case 6:
                setText("立即打开");
                break;
            case 7:
                setText("立即拨打");
                break;
            default:
                setText("查看详情");
                break;
        }
        // Grey until the button lights up (1, 8), blue after.
        setBackgroundColor(status == 1 || status == 8 ? 0x66FFFFFF : 0xFF2F80ED);
    }

    public void setProgress(int progress) {
        setText("下载中 " + progress + "%");
        setBackgroundColor(0xFF2F80ED);
    }

    /** A pulse that draws the eye to the lit button. */
    public void playAnimation() {
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.08f, 1f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }
}
