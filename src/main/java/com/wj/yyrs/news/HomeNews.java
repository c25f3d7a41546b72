/*
 * Shows a news list with pull-to-refresh and load-more, and leaves the app on a double back press.
 * onInit adds a divider and the two listeners, and sets an adapter over newsList that picks a row
 * holder from each item's showType. Both listeners and the first load go through loadNews, which
 * fetches news and appends it, clearing the list first only on refresh. lastBackPressed carries
 * the time of the previous back press from one press to the next.
 */
package com.wj.yyrs.news;

import android.view.ViewGroup;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.ToastUtil;
import com.android.base.net.exception.ApiException;
import com.android.base.view.RecyclerView;
import com.wj.yyrs.R;
import com.wj.yyrs.model.VmNews;
import com.wj.yyrs.remote.api.NewsApi;
import com.wj.yyrs.remote.request.ApiCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeNews extends BaseFragment {
    private RecyclerView recyclerView;
    private List<VmNews.NewsKH> newsList;

    @Override
    public void onInit() {
        recyclerView = (RecyclerView) findView(R.id.news);
        recyclerView.addItemDecoration(new ItemDecoration());
        // newsList is created here and handed to the adapter, so loadNews edits the very list the
        // adapter shows and then only has to call notifyDataSetChanged.
        recyclerView.setUp()
                .setRefreshListener(this::refreshNews)
                .setLoadMoreListener(this::loadMore)
                .setAdapter(new RecyclerView.Adapter(newsList = new ArrayList<>(), this::createImageViewHolder) {
                    @Override
                    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return onCreateHolder(parent, viewType);
                    }

                    @Override
                    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                        // A showType of 1 gives a multi-image holder, 2 a large-image holder and 3
                        // a gallery holder. Any other value falls back to the adapter's default
                        // factory, createImageViewHolder with R.layout.image. The multi-image and
                        // gallery holders share R.layout.image_multi.
                        switch (viewType) {
                            case 1:
                                return createHolder(this::createMultiViewHolder, parent, viewType);
                            case 2:
                                return createHolder(this::createLargeViewHolder, parent, viewType);
                            case 3:
                                return createHolder(this::createGalleryViewHolder, parent, viewType);
                            default:
                                return super.onCreateHolder(parent, viewType);
                        }
                    }

                    private RecyclerView.ViewHolder createLargeViewHolder(ViewGroup parent, int viewType) {
                        return new ImageViewHolder(HomeNews.this, parent, R.layout.image_large);
                    }

                    private RecyclerView.ViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
                        return new ImageGalleryViewHolder(HomeNews.this, parent, R.layout.image_multi);
                    }

                    private RecyclerView.ViewHolder createMultiViewHolder(ViewGroup parent, int viewType) {
                        return new ImageMultiViewHolder(HomeNews.this, parent, R.layout.image_multi);
                    }

                    @Override
                    public int getItemViewType(int position) {
                        return ((VmNews.NewsKH) getData().get(position)).showType();
                    }
                });

        // This is the first load; with refresh false it appends to the still empty list.
        loadNews(false);
    }

    private void refreshNews() {
        loadNews(true);
    }

    private void loadMore() {
        loadNews(false);
    }

    private RecyclerView.ViewHolder createImageViewHolder(ViewGroup parent, int type) {
        return new ImageViewHolder(this, parent, R.layout.image);
    }

    private void loadNews(boolean refresh) {
        // Both indicators are turned on before the request, whichever gesture started it, and both
        // are turned off again on success and on error.
        recyclerView.setRefreshing(true);
        recyclerView.setLoadingMore(true);
        NewsApi.getInstance()
                .getNews("")
                .subscribe(new ApiCallback<List<VmNews.NewsKH>>(disposables) {
                    @Override
                    public void onSuccess(List<VmNews.NewsKH> news) {
                        recyclerView.setRefreshing(false);
                        recyclerView.setLoadingMore(false);
                        // A refresh replaces the rows; a load-more keeps the rows already shown
                        // and adds the new batch after them.
                        if (refresh) {
                            newsList.clear();
                        }
                        newsList.addAll(news);
                        recyclerView.getAdapter().notifyDataSetChanged();

                    }

                    @Override
                    public void handleError(ApiException e) {
                        // Calling super keeps the default chain, so ApiErrorHandler still reports
                        // the failure.
                        super.handleError(e);
                        recyclerView.setRefreshing(false);
                        recyclerView.setLoadingMore(false);
                    }
                });
    }

    @Override
    public boolean handleBackPressed() {
        handleBackPress();
        // Returning true marks the press as handled here, so leaving happens through
        // finishActivity in handleBackPress.
        return true;
    }

    public static long lastBackPressed = 0;

    // Leaves only when back is pressed twice within one second.
    public void handleBackPress() {
        long current = System.currentTimeMillis();
        // For example, a press at 5000 ms followed by one at 5800 ms gives 800 ≤ 1000, so the
        // activity finishes; a next press at 7000 ms gives 1200 and only shows the toast. The
        // first press compares against 0, so it toasts.
        if (current - lastBackPressed <= 1000) {
            finishActivity();
        } else {
            ToastUtil.show("再按一次返回退出应用");
        }
        lastBackPressed = current;
    }

    @Override
    public int layoutId() {
        return R.layout.home_news;
    }
}
