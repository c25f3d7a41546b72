/*
 * Item decoration that spaces grid cells evenly across columns and adds spacing below rows. The
 * span count comes from a GridLayoutManager or a StaggeredGridLayoutManager. When includeEdge is
 * false, the last-row test drops the bottom offset for the final row.
 */
package com.wj.yyrs.views.other;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int edgeSpacing;
    private boolean includeEdge;

    public GridItemDecoration(int spacing, int edgeSpacing, boolean includeEdge) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Any other layout manager yields -1 from getSpanCount2.
        int spanCount = getSpanCount2(parent);
        int itemCount = parent.getAdapter().getItemCount();
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        if (itemPosition < 0) return;

        int column = itemPosition % spanCount;

        // Each column takes a share of spacing so that neighbouring right and left offsets add up
        // to spacing. With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right offsets
        // of 0/20, 10/10 and 20/0. No top offset is ever set.
        outRect.set(column * spacing / spanCount,
                0,
                spacing - (column + 1) * spacing / spanCount,
                isLastSpanRow(parent, itemPosition, spanCount, itemCount) && !includeEdge ? 0 : edgeSpacing);
    }

    private int getSpanCount2(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isLastSpanRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Items at or past the start of the partial final row count as last. For example, 7
            // items in 3 spans gives 7 - 1 = 6, so only position 6 qualifies.
            return pos >= childCount - childCount % spanCount;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return pos >= childCount - childCount % spanCount;
            } else {
                // In horizontal orientation the test instead picks every spanCount-th position,
                // for example 2, 5 and 8 with spanCount 3.
                return (pos + 1) % spanCount == 0;
            }
        }
        return false;
    }
}
