/*
 * Shows a history of credit entries in a list that pages backward by time. A footer holder shows
 * loading, end-of-data or error states. onInit sets the title and back action, builds an adapter
 * over credits with a second factory for the footer, then runs the first load. Load-more sends the
 * last loaded entry's time as the cursor. A non-empty result appends; an empty one switches the
 * footer to its end message. Every footer change is followed by an item-change notice to the
 * adapter.
 */
package com.wj.yyrs.controller.page;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.callback.SimpleCallback;
import com.android.base.net.exception.ApiException;
import com.android.base.view.RecyclerView;
import com.wj.yyrs.R;
import com.wj.yyrs.news.ItemDecoration;
import com.wj.yyrs.remote.api.RateApi;
import com.wj.yyrs.remote.model.VmCreditInfo;
import com.wj.yyrs.remote.model.VmRateInfo;
import com.wj.yyrs.remote.request.ApiCallback;
import com.wj.yyrs.utils.DateUtils;
import com.wj.yyrs.views.viewholder.NoMoreDataViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ComputeAbilityIndex extends BaseFragment {

    RecyclerView recyclerView;
    private final List<VmCreditInfo> credits = new ArrayList<>();
    /**
     * Set when the adapter creates the footer. Until then it is null, and the footer updates on
     * load-more, on an empty result and on an error are skipped.
     */
    private NoMoreDataViewHolder noMoreHolder;

    @Override
    public void onInit() {
        getDefaultActionBar().setTitle("能量值记录").setBackClickListener(view -> onBackClicked(view));
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        setupRecycler();
    }

    private void onBackClicked(View v) {
        navigateToSelf();
    }


    private void setupRecycler() {
        recyclerView.setUp().setLoadMoreListener((SimpleCallback) () -> onLoadMore())
                .setAdapter(new RecyclerView
                        .LoaderMoreAdapter(credits, (group, viewType) ->
                        createCreditHolder(group, viewType),
                        (group, viewType) -> createNoMoreHolder(group, viewType)));
        recyclerView.addItemDecoration(new ItemDecoration());
        // The first load passes false, so its cursor is the current time.
        loadCredits(false);
    }


    private void onLoadMore() {
        if (noMoreHolder != null) {
            noMoreHolder.showLoading();
            recyclerView.getAdapter().notifyItemChanged(credits.size() - 1);
        }

        loadCredits(true);
    }


    private RecyclerView.ViewHolder createNoMoreHolder(ViewGroup group, int viewType) {
        noMoreHolder = new NoMoreDataViewHolder(group, R.layout.view_no_more_data);
        return noMoreHolder;
    }

    private RecyclerView.ViewHolder createCreditHolder(ViewGroup group, int viewType) {
        return new CreditViewHolder(group, R.layout.item_assets);
    }


    @Override
    public int layoutId() {
        return R.layout.compute_ability_index;
    }

    private class CreditViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView dateView;
        private TextView amountView;

        public CreditViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
        }

        @Override
        public void initViews() {
            titleView = findView(R.id.itemAssetsTitle);
            dateView = findView(R.id.itemAssetsDate);
            amountView = findView(R.id.itemAssetsNumber);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(int offset) {
            VmCreditInfo creditInfo = getItem(offset);
            if (creditInfo == null) return;
            titleView.setText(creditInfo.description);
            // createTime is divided by 1000 before formatting, e.g. 5,000 becomes 5. The load-more
            // cursor uses the same division.
            dateView.setText(DateUtils.format(creditInfo.createTime / 1000, "yyyy-MM-dd"));
            // Only positive amounts get a plus sign: 3 shows +3, -2 shows -2 and 0 shows 0.
            if (creditInfo.amount > 0) {
                amountView.setText("+" + creditInfo.amount);
            } else {
                amountView.setText(creditInfo.amount + "");
            }
        }
    }

    private void loadCredits(boolean isLoadMore) {
        // The first call sends the current time in milliseconds. A load-more with items sends the
        // last entry's createTime divided by 1000.
        long time = System.currentTimeMillis();
        // A load-more on an empty list falls back to the current time, like the first load.
        if (isLoadMore && credits.size() != 0) {
            time = credits.get(credits.size() - 1).createTime / 1000;
        }
        RateApi.getInstance().getRateList(time).subscribe(new ApiCallback<VmRateInfo>(disposables) {
            @Override
            public void onSuccess(VmRateInfo data) {
                recyclerView.setLoadingMore(false);
                if (data.rateList != null && data.rateList.size() > 0) {
                    // Rows are appended in the order the server sends them, and nothing here
                    // removes repeats.
                    credits.addAll(data.rateList);
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    if (noMoreHolder != null) {
                        // Only the footer text changes. No flag stops paging, so a later load-more
                        // asks again with the same cursor.
                        noMoreHolder.showNoMore("仅展示最近7天的数据~");
                        recyclerView.getAdapter().notifyItemChanged(credits.size() - 1);
                    }
                }
            }

            @Override
            public void onError(ApiException error) {
                super.onError(error);
                // The loading state is cleared on error too, so scrolling again retries with the
                // same cursor.
                recyclerView.setLoadingMore(false);
                if (noMoreHolder != null) {
                    noMoreHolder.showError();
                    recyclerView.getAdapter().notifyItemChanged(credits.size() - 1);
                }
            }
        });
    }
}
