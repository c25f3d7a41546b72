/*
 * Shows and then dismisses an animated placeholder row in the chat list. setData loads an
 * animation-list drawable into the image view and starts it. stop later halts that animation and
 * fades the whole row out, hiding it when the fade ends. stop expects setData to have assigned
 * anim first.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;

import com.lorrolor.xnchatui.R;

public class LeftPreviewHolder extends BaseHolder {
    private View layout;
    private ImageView iv_chatting_preview;
    private AnimationDrawable anim;

    public LeftPreviewHolder(View view, MsgTools msgTools) {
        super(view, msgTools);
        layout = view;
    }

    public View get() {
        return layout;
    }

    @Override
    public void initView(View view) {
        iv_chatting_preview = (ImageView) view.findViewById(R.id.iv_chatting_preview);
    }

    public void setData() {
        try {
            iv_chatting_preview.setImageResource(R.drawable.nt_anim_msg_preview);
            // If the drawable is not an AnimationDrawable, the cast throws and the empty catch
            // below ignores it, leaving anim as it was before the call.
            anim = (AnimationDrawable) iv_chatting_preview.getDrawable();
            anim.start();
        } catch (Exception e) {

        }
    }

    public void stop() {
        // A call while the animation is not running returns at once. After a first stop the
        // animation is no longer running, so repeated calls fade the row only once.
        if (!anim.isRunning()) {
            return;
        }
        if (null != anim) {
            anim.stop();
        }
        startAnimal();
    }

    private void startAnimal() {
        // Animates the row's alpha from fully opaque (1) to fully transparent (0).
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("alpha", 1f, 0.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(layout, holder);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting GONE once the fade ends removes the row's space from the list, and the
                // alpha stays at 0.
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The fade lasts 600 ms.
        objectAnimator.setDuration(600).start();
    }

}
