/*
 * Lists today's bonus records in a paged list backed by the records field. onInit binds the
 * adapter to records and loads page 1, and reaching the end of the list loads the next page. Each
 * request asks for up to 15 entries. A non-empty result appends, after clearing on a refresh, and
 * advances pageIndex. An empty result sets pageIndex to -1, so later load-more calls stop. The
 * empty view is toggled after each success.
 */
package com.wj.yyrs.controller.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.util.CollectionUtils;
import com.android.base.callback.SimpleCallback;
import com.android.base.glide.ImageLoader;
import com.android.base.net.exception.ApiException;
import com.android.base.view.RecyclerView;
import com.wj.yyrs.R;
import com.wj.yyrs.share.analytics.TrackEvents;
import com.wj.yyrs.remote.api.EarningsApi;
import com.wj.yyrs.remote.model.VmBonusListInfo;
import com.wj.yyrs.remote.request.ApiCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日分红
 */
public class BonusListPage extends BaseFragment {

    TextView emptyView;

    RecyclerView recyclerView;


    private List<VmBonusListInfo> records;
    /**
     * Next page to request, starting at 1. A value of -1 means paging has ended until a refresh
     * resets it.
     */
    private int pageIndex = 1;

    @Override
    public void onInit() {
        getDefaultActionBar().setTitle("今日分红记录");
        recyclerView = (RecyclerView) findView(R.id.bonus_index_recycler);
        emptyView = findView(R.id.bonus_empty);
        records = new ArrayList<>();
        recyclerView.setUp().setLoadMoreListener((SimpleCallback) () -> onLoadMore()).setAdapter(
                new RecyclerView.Adapter(records, (group, viewType) -> createViewHolder(group, viewType)));
        loadRecords(true);
        TrackEvents.trackPageView("今日分红记录");
    }

    private RecyclerView.ViewHolder createViewHolder(ViewGroup group, int viewType) {
        return new BonusRecordViewHolder(group, R.layout.item_bonus_record);
    }

    private void onLoadMore() {
        loadRecords(false);
    }

    @Override
    public int layoutId() {
        return R.layout.page_bonus_record;
    }

    public void loadRecords(boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        // A load-more after the last page returns without a request. For example, pages 1 and 2
        // had data and page 3 came back empty, so pageIndex is now -1.
        if (-1 == pageIndex) {
            return;
        }
        EarningsApi.getInstance().getAdBonusUsers(pageIndex, 15).subscribe(new ApiCallback<List<VmBonusListInfo>>(disposables) {
            @Override
            public void onStart() {
                super.onStart();
                // Only load-more shows the loading indicator; a refresh does not.
                if (refresh) return;
                getBodyHelper().showLoading();
            }

            @Override
            public void onSuccess(List<VmBonusListInfo> data) {
                getBodyHelper().hideLoading();
                recyclerView.setLoadingMore(false);
                if (CollectionUtils.isNotEmpty(data)) {
                    if (refresh) {
                        // Clearing happens only when new data arrived. A refresh that returns
                        // nothing keeps the old rows but still ends paging.
                        records.clear();
                    }
                    records.addAll(data);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    pageIndex += 1;
                } else {
                    pageIndex = -1;
                }
                updateEmptyView();
            }

            @Override
            public void onError(ApiException error) {
                super.onError(error);
                // pageIndex is unchanged, so the next load-more requests the same page again.
                getBodyHelper().hideLoading();
                recyclerView.setLoadingMore(false);
            }
        });
    }


    private void updateEmptyView() {
        // Based on all shown records rather than the last page, so an empty later page keeps the
        // list visible.
        if (CollectionUtils.isEmpty(records)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    private class BonusRecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView dogNumView;
        private TextView incomeView;

        BonusRecordViewHolder(ViewGroup parent, int res) {
            super(parent, res);
        }

        @Override
        public void initViews() {
            avatarView = findView(R.id.avatar);
            nicknameView = findView(R.id.nickname);
            dogNumView = findView(R.id.dog_num);
            incomeView = findView(R.id.today_income);
        }

        @Override
        public void bind(int offset) {
            final VmBonusListInfo data = getItem(offset);
            ImageLoader.with(BonusListPage.this).load(data.picture).size(200).into(avatarView);
            nicknameView.setText(data.name);
            // Always shows 1, whatever the record holds.
            dogNumView.setText("1");
            // money is appended to the currency sign in its default string form.
            incomeView.setText("¥" + data.money);
        }
    }
}
