/*
 * Lists invited friends page by page, with pull-to-refresh and load-more. The page field holds the
 * next page to request: a refresh sets it to 1, each non-empty response adds one, and an empty
 * response sets it to -1, which blocks load-more until the next refresh. Results go into the items
 * list that the adapter shares, followed by a full notify. The overlay spinner appears only for
 * load-more, and both the success and failure paths clear the list's refreshing and loading-more
 * states.
 */
package com.wj.yyrs.about_cocos.pager;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base.util.CollectionUtils;
import com.android.base.helper.BodyHelper;
import com.android.base.helper.DateUtils;
import com.android.base.helper.MoneyUtils;
import com.android.base.net.exception.ApiException;
import com.android.base.view.RadiusImageView;
import com.android.base.view.RecyclerView;
import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.base.BaseActivity;
import com.wj.yyrs.about_cocos.view.ActionBarView;
import com.wj.yyrs.session.ImageLoader;
import com.wj.yyrs.remote.request.ApiCallback;
import com.wj.yyrs.remote.api.UserApi;
import com.wj.yyrs.remote.model.VmApprenticeIndex;
import com.wj.yyrs.remote.model.VmConf;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友
 */
public class InviteRecordActivity extends BaseActivity {

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView emptyTipText;
    private ActionBarView actionBar;
    private View rootView;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private List<VmApprenticeIndex> items;
    private BodyHelper.LoadingHelper loadingHelper;
    /**
     * The next page number to request, starting at 1; -1 means no more pages.
     */
    int page;

    public static void start(Context context) {
        context.startActivity(new Intent(context, InviteRecordActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_record;
    }

    @Override
    protected void initViews() {
        actionBar = findViewById(R.id.actionbar);
        rootView = findViewById(R.id.vRoot);
        emptyTipText = findViewById(R.id.none_tip);
        refreshLayout = findViewById(R.id.team_index_swipe);
        recyclerView = findViewById(R.id.team_index_recycler);


        actionBar.setTitle("")
                .setOnBackClickListener(this::onBackClick);
        ((TextView) findView(R.id.explain)).setText(Html.fromHtml(VmConf.loadConfig().realNameAuthentication));

        recyclerView //
                .setUp().setRefreshListener(this::refresh).setLoadMoreListener(this::loadMore) //
                .setAdapter(new RecyclerView.Adapter(items = new ArrayList<>(), this::createViewHolder));

        // The first load counts as a refresh, so no overlay is shown and page starts at 1.
        loadApprentices(true);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void loadMore() {
        loadApprentices(false);
    }

    private void refresh() {
        loadApprentices(true);
    }

    private RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new ApprenticeHolder(parent, R.layout.team_index__item);
    }

    /**
     * The helper is created over rootView on first use and then reused.
     */
    public BodyHelper loading() {
        if (loadingHelper == null) {
            loadingHelper = BodyHelper.of(rootView);
        }
        return loadingHelper;
    }

    /**
     * Example: a refresh requests page 1 and 15 items arrive, so page becomes 2. Load-more then
     * requests page 2; if that comes back empty, page becomes -1 and later load-more calls return
     * at once until a refresh resets page to 1.
     */
    private void loadApprentices(boolean isRefresh) {
        if (isRefresh) page = 1;
        if (-1 == this.page) return;
        //获取好友列表
        UserApi.getInstance().getPrenticeList(page, 15, 1).subscribe(new ApiCallback<List<VmApprenticeIndex>>(disposable) {
            @Override
            public void onStart() {
                super.onStart();
                // A refresh already shows the swipe indicator, so only load-more shows the
                // overlay.
                if (isRefresh) return;
                loading().showLoading();
            }

            @Override
            public void onSuccess(List<VmApprenticeIndex> vmApprenticeIndices) {
                loading().hideLoading();
                recyclerView.setRefreshing(false);
                recyclerView.setLoadingMore(false);

                if (CollectionUtils.isNotEmpty(vmApprenticeIndices)) {
                    // The list is cleared only when a refresh brings items; an empty refresh keeps
                    // the old rows and sets page to -1.
                    if (isRefresh) items.clear();
                    items.addAll(vmApprenticeIndices);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // Any non-empty page moves on, even one with fewer than 15 items, so one more
                    // request is needed to reach the end marker.
                    page++;
                } else {
                    page = -1;
                }
                updateEmptyView();
            }

            // On failure page is left unchanged, so the next load-more asks for the same page
            // again.
            @Override
            public void onFailure(ApiException error) {
                super.onFailure(error);
                loading().hideLoading();
                recyclerView.setRefreshing(false);
                recyclerView.setLoadingMore(false);
            }
        });
    }

    /**
     * The tip is shown whenever items is empty, whether after the first load or after a refresh.
     */
    private void updateEmptyView() {
        if (CollectionUtils.isEmpty(items)) {
            emptyTipText.setVisibility(View.VISIBLE);
            emptyTipText.setText("");
        } else {
            emptyTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one friend row from items: avatar, name, contribution amount, grade and join time.
     */
    private class ApprenticeHolder extends RecyclerView.ViewHolder {

        RadiusImageView avatarView;
        TextView nameText;
        TextView timeText;
        TextView contributionText;
        TextView stateText;

        ApprenticeHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);

        }

        @Override
        public void initViews() {
            avatarView = (RadiusImageView) findView(R.id.avatar);
            nameText = (TextView) findView(R.id.name);
            timeText = (TextView) findView(R.id.time);
            contributionText = (TextView) findView(R.id.tv_gongxian);
            stateText = (TextView) findView(R.id.tv_state);

        }

        @Override
        public void bind(int position) {
            // getItem is cast to VmApprenticeIndex, which matches the list given to the adapter.
            VmApprenticeIndex item = (VmApprenticeIndex) getItem(position);
            nameText.setText(item.prenticeName);
            // The same avatar drawable is passed for both fallback image arguments.
            ImageLoader.load(InviteRecordActivity.this, item.prenticeImg, avatarView, false, R.mipmap.home_income_avatar, R.mipmap.home_income_avatar);
            contributionText.setText(MoneyUtils.format(item.prenticeMoney) + "");
            // The grade appears only when status is 1; any other status leaves the field blank.
            stateText.setText(item.status == 1 ? item.currentGrade + "" : "");
            timeText.setText(DateUtils.format(item.createTime));
        }
    }
}
