package cn.lorrolor.utils.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Picture of a message with rounded corners; when a picture is set, its size goes to the
 * OnLimitListener so the row can bound the view's size to it.
 */
public class RoundedImageView extends ImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;
    private int type = TYPE_ROUND;
    private float radius;
    private OnLimitListener onLimitListener;

    public RoundedImageView(Context context) {
        super(context);
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnLimitListener(OnLimitListener onLimitListener) {
        this.onLimitListener = onLimitListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (onLimitListener != null && drawable != null && params != null
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            onLimitListener.onLimit(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), params);
            setLayoutParams(params);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        if (type == TYPE_CIRCLE) {
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }

    /** TYPE_CIRCLE clips to a circle, TYPE_ROUND (the default) to rounded corners. */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    /** Corner radius in dp for TYPE_ROUND. */
    public void setBorderRadius(int dp) {
        radius = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public interface OnLimitListener {
        void onLimit(int width, int height, ViewGroup.LayoutParams layoutParams);
    }
}
