/*
 * Draws a thin light-grey line between visible list rows, inset 16 dp from both sides.
 * getItemOffsets reserves dividerHeight of space below every row, and onDraw paints the line into
 * that gap.
 */
package com.wj.yyrs.news;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.base.helper.ViewUtils;

public class ItemDecoration extends RecyclerView.ItemDecoration {
    private final static int DIVIDER_COLOR = Color.parseColor("#EEEEEE");
    private final int dividerHeight = ViewUtils.dpToPx(0.5f);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ItemDecoration() {
        this.paint.setColor(DIVIDER_COLOR);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        int paddingLeft = ViewUtils.dpToPx(16);
        int paddingRight = parent.getWidth() - ViewUtils.dpToPx(16);
        // The loop stops before the last visible child, so the bottom row gets the reserved gap
        // but no line; with 5 children, lines go under children 0 to 3.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            paint.setColor(DIVIDER_COLOR);
            c.drawRect(paddingLeft, view.getBottom(), paddingRight, view.getBottom() + dividerHeight, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = dividerHeight;
    }
}
