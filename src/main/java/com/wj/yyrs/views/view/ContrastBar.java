/*
 * Custom view that draws a rounded horizontal progress bar with a slanted leading edge and a
 * narrow slanted gap after it. onMeasure records the bar size. onDraw paints the grey track, then
 * limits the progress fill, slash and gap to the track's rounded shape using a SRC_IN transfer
 * mode on a software layer. The setters change progress, radius, height or gap color and request a
 * redraw.
 */
package com.wj.yyrs.views.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.wj.yyrs.R;

/**
 * 对比进度条
 *
 */
public class ContrastBar extends View {
    private Paint progressPaint;

    private Paint backgroundPaint;

    /**
     * SRC_IN keeps source pixels only where pixels are already drawn, which here means the rounded
     * track.
     */
    private PorterDuffXfermode srcInXfermode;
    /**
     * 当前进度
     */
    float progress = 0.0f;
    int barHeight;
    int barWidth;
    int gapWidth = 12;
    private int radius = 50;
    private int gapColor = Color.parseColor("#FFFFFF");

    Path slashPath = new Path();
    RectF progressRect = new RectF();
    RectF backgroundRect = new RectF();
    Path gapPath = new Path();

    public ContrastBar(Context context) {
        this(context, null);
    }

    public ContrastBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ContrastBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // A software layer gives the view its own bitmap, so SRC_IN composites against this view's
        // pixels alone.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        progressPaint.setTextSize(60);
        progressPaint.setColor(Color.parseColor("#61BF5C"));
        backgroundPaint.setColor(Color.parseColor("#DDDDDD"));
        srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // A WRAP_CONTENT height falls back to a fixed 20 px, while the width always takes the spec
        // size.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = 20;
        }
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = 20;
        }
        // onDraw uses these values, and they replace anything given to setBarHeight at the next
        // measure pass.
        barWidth = width;
        barHeight = height;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //背景矩形
        backgroundRect.set(0, 0, barWidth, barHeight);
        canvas.drawRoundRect(backgroundRect, radius, radius,backgroundPaint);
        //如果进度为0，不画进度条
        if (progress == 0) {
            return;
        }

        progressPaint.setColor(backgroundPaint.getColor());
        canvas.drawRoundRect(backgroundRect, radius, radius,progressPaint);
        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.color));
        progressPaint.setXfermode(srcInXfermode);

        //进度矩形
        progressRect.set(0, 0, barWidth * progress, barHeight);
        canvas.drawRoundRect(progressRect, radius, radius,progressPaint);

        //斜杠
        float endWidth = barWidth * progress;
        slashPath.reset();
        // With endWidth 100 and barHeight 20, the slash is the quadrilateral (80,0), (80,20),
        // (100,20), (120,0), which extends the fill with an edge that leans right by barHeight.
        slashPath.moveTo(endWidth - 20, 0);
        slashPath.lineTo(endWidth - 20, barHeight);
        slashPath.lineTo(endWidth - 0, barHeight);
        slashPath.lineTo(endWidth + barHeight, 0);
        slashPath.close();
        canvas.drawPath(slashPath, progressPaint);

        //间隔区域
        progressPaint.setColor(gapColor);
        gapPath.reset();
        // Continuing the example with gapWidth 12, the gap runs (120,0), (132,0), (112,20),
        // (100,20). This is a 12 px band parallel to the slash, painted in gapColor and still
        // limited to the track by SRC_IN.
        gapPath.moveTo(endWidth + barHeight, 0);
        gapPath.lineTo(endWidth + barHeight + gapWidth, 0);
        gapPath.lineTo(endWidth + gapWidth, barHeight);
        gapPath.lineTo(endWidth, barHeight);
        gapPath.close();
        canvas.drawPath(gapPath, progressPaint);
    }

    public void setGapColor(int progressColor) {
        this.gapColor = progressColor;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * 设置进度,范围 【0,1】
     */
    public void setProgress(float progress) {
        this.progress = progress;
        // Out-of-range values are stored but do not trigger a redraw.
        if (progress < 0 || progress > 1) {
            return;
        }
        invalidate();
    }

    public int getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
        invalidate();
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }
}
