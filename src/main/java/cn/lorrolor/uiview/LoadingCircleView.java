/*
 * Circular progress view: it draws a full background ring, then a progress arc starting at the
 * top, then the percentage as centred text. onMeasure sizes the rings, stroke widths and text from
 * the measured width and height. refreshDrawable turns a percentage into the arc's sweep in
 * degrees and requests a redraw. onDraw needs targetRect, which is set only by the first measure
 * pass.
 */
package cn.lorrolor.uiview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度控件
 * 圆环/文字
 */

public class LoadingCircleView extends View
{
    private RectF mRectf;//进度条
    private RectF mRectf_w;//底层圆环
    private Paint mPaint_Q;//底层圆环画笔
    private Paint mPaint_q;//蓝色进度条画笔
    private Paint mPaint_t;//白色文字画笔
    /**
     * The whole view's bounds, used to centre the percentage text; it stays null until onMeasure
     * has run.
     */
    private Rect targetRect;
    private int height;
    private int width;
    private int score;
    private int mCircleXY;

    //初始化进度条的角度
    private float arc_y = 0;//进度条总度数为360度时，为100%
    public LoadingCircleView(Context context)
    {
        super(context);
        init();
    }

    public LoadingCircleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public LoadingCircleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        // The two ring paints draw strokes; the text paint keeps Paint's default fill style.
        mPaint_Q = getPaint("#b6e8ff",true);
        mPaint_q = getPaint("#0095d9",true);
        mPaint_t = getPaint("#ffffff",false);
        mRectf = new RectF();
        mRectf_w = new RectF();

    }

    private Paint getPaint(String colorValue,boolean isPaintStyle)
    {
        Paint mPaint_Q = new Paint();
        mPaint_Q.setAntiAlias(true);// 设置抗锯齿
        mPaint_Q.setDither(true);// 设置防抖动
        int color = Color.parseColor(colorValue);
        mPaint_Q.setColor(color);// 设置画笔颜色
        if(isPaintStyle)
        {
            mPaint_Q.setStyle(Paint.Style.STROKE);// 设置为画线
        }
        return mPaint_Q;
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        // The background ring is drawn first so the progress arc sits on top; the arc starts at
        // -90 degrees, which is the top, and sweeps arc_y degrees clockwise.
        super.onDraw(canvas);

        {
            // 底层圆环
            canvas.drawArc(mRectf_w, 0, 360, false, mPaint_Q);
            //进度条
            canvas.drawArc(mRectf, -90, arc_y, false, mPaint_q);
            //在中间内部画出文字
            String text = (int) (arc_y / 3.6)+"%";
            // The label is arc_y / 3.6 truncated to an int; for example, arc_y 90 gives "25%".
            Paint.FontMetricsInt fontMetrics = mPaint_t.getFontMetricsInt();
            // Centres the text vertically. For example, with a height of 200 and font metrics top
            // -30 and bottom 8, the baseline is (200 + 0 - 8 + 30) / 2 = 111.
            int baseLine = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            mPaint_t.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, targetRect.centerX(), baseLine, mPaint_t);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For AT_MOST (wrap_content), the spec size is used as is, so the view fills the space it
        // is offered; when neither dimension is AT_MOST, none of the branches below applies and
        // the size from super.onMeasure stays.
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // spec == wrap_content
            if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
                setMeasuredDimension(w, h);
            } else if (widthMode == MeasureSpec.AT_MOST) {
                setMeasuredDimension(w, heightSize);
            } else if (heightMode == MeasureSpec.AT_MOST) {
                setMeasuredDimension(widthSize, h);
            }

        // Geometry is taken from the measured size set above.
        setParams(getMeasuredWidth(),getMeasuredHeight());
    }

    /**
     * Geometry scales with the view. For a 200 x 200 view, both rectangles are 10,10,190,190, the
     * ring stroke is 200/13 = 15, the progress stroke is 200/12 = 16 (integer division) and the
     * text size is about 57.1. A non-square view gives an oval.
     */
    private void setParams(int widthSize,int heightSize)
    {
        height = heightSize;
        width = widthSize;
        mRectf.set(width / 20, height / 20, width - (width / 20), height - (height / 20));
        mRectf_w.set(width/20, height/20, width - (width / 20), height - (height / 20));
        mPaint_Q.setStrokeWidth(width/13);
        mPaint_q.setStrokeWidth(width/12);
        mPaint_t.setTextSize(width/3.5F);
        // Reallocated on every measure pass and spans the full view.
        targetRect = new Rect(0, 0, width, height);
    }

    public void refreshDrawable(float score)
    {
        // score is a percentage: 50 gives a 180-degree sweep and a "50%" label. postInvalidate
        // allows this to be called from a non-UI thread.
        this.arc_y = score * 3.6F;
        postInvalidate();
    }


}
