/*
 * Linear layout manager that behaves like a pager. A PagerSnapHelper attached to the RecyclerView
 * snaps one page into place. When scrolling goes idle, the snapped view's position is reported to
 * an optional PageSelectedListener along with whether it is the last item. The scroll methods
 * record the latest requested delta before handing off to the parent class.
 */
package com.wj.yyrs.views.other;

import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base.view.CHLinearLayoutManager;

public class ViewPagerLayoutManager extends CHLinearLayoutManager {
    private PagerSnapHelper snapHelper = new PagerSnapHelper();

    private PageSelectedListener pageSelectedListener;

    private int scrollOffset;

    private RecyclerView.OnChildAttachStateChangeListener attachListener;

    public interface PageSelectedListener {
        /**
         * isBottom is true when position equals the adapter's last index, and view is the snapped
         * child.
         */
        void onPageSelected(int position, boolean isBottom, View view);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // attachListener is never assigned in this class, so it is registered only when set.
        snapHelper.attachToRecyclerView(view);
        if (attachListener != null) {
            view.addOnChildAttachStateChangeListener(attachListener);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                View snapView = snapHelper.findSnapView(this);
                int currentPosition = getPosition(snapView);
                // The callback fires only when exactly one child is laid out, meaning a single
                // page fills the list after snapping. With two partly visible pages, nothing is
                // reported.
                if (pageSelectedListener != null && getChildCount() == 1) {
                    pageSelectedListener.onPageSelected(currentPosition, currentPosition == getItemCount() - 1, snapView);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                getPosition(snapHelper.findSnapView(this));
                break;

            case RecyclerView.SCROLL_STATE_SETTLING:
                getPosition(snapHelper.findSnapView(this));
                break;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The raw requested delta is stored, not the amount the parent actually consumed.
        scrollOffset = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollOffset = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    protected ViewPagerLayoutManager() {
        super(null);
    }
}
