package com.android.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base.callback.SimpleCallback;

import java.util.List;

/**
 * A list: setUp() gives a vertical layout and the listeners; reaching the last item asks for more
 * (once, until setLoadingMore(false)); a SwipeRefreshLayout around it asks for a refresh.
 * Adapter and ViewHolder bind rows of a data list by position.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    private SimpleCallback loadMoreListener;
    private boolean loadingMore;

    public RecyclerView(@NonNull Context context) {
        super(context);
    }

    public RecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Config setUp() {
        if (getLayoutManager() == null) setLayoutManager(new LinearLayoutManager(getContext()));
        return new Config();
    }

    public void setRefreshing(boolean refreshing) {
        if (getParent() instanceof SwipeRefreshLayout) ((SwipeRefreshLayout) getParent()).setRefreshing(refreshing);
    }

    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (loadMoreListener == null || loadingMore || getAdapter() == null) return;
        // a list without rows yet (a footer alone) is still waiting for its first page
        if (getAdapter() instanceof Adapter && ((Adapter) getAdapter()).getData().isEmpty()) return;
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
            loadingMore = true;
            loadMoreListener.back();
        }
    }

    public class Config {

        public Config setRefreshListener(final SimpleCallback listener) {
            if (getParent() instanceof SwipeRefreshLayout) ((SwipeRefreshLayout) getParent()).setOnRefreshListener(listener::back);
            return this;
        }

        public Config setLoadMoreListener(SimpleCallback listener) {
            loadMoreListener = listener;
            return this;
        }

        public Config setAdapter(Adapter adapter) {
            RecyclerView.this.setAdapter(adapter);
            return this;
        }
    }

    public interface HolderCreator {
        ViewHolder create(ViewGroup parent, int viewType);
    }

    /** Rows of data, each made by the creator. */
    public static class Adapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {

        private final List<?> data;
        private final HolderCreator creator;

        public Adapter(List<?> data, HolderCreator creator) {
            this.data = data;
            this.creator = creator;
        }

        @NonNull
        @Override
        public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreateHolder(parent, viewType);
        }

        public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return createHolder(creator, parent, viewType);
        }

        public ViewHolder createHolder(HolderCreator creator, ViewGroup parent, int viewType) {
            return creator.create(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bindAt(data, position);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public List<?> getData() {
            return data;
        }
    }

    /** An Adapter with one more row at the end, made by footerCreator. */
    public static class LoaderMoreAdapter extends Adapter {

        private static final int FOOTER_TYPE = -1;
        private final HolderCreator footerCreator;

        public LoaderMoreAdapter(List<?> data, HolderCreator creator, HolderCreator footerCreator) {
            super(data, creator);
            this.footerCreator = footerCreator;
        }

        @Override
        public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return viewType == FOOTER_TYPE ? createHolder(footerCreator, parent, viewType) : super.onCreateHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            return position == getData().size() ? FOOTER_TYPE : super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return getData().size() + 1;
        }
    }

    /** A row from a layout: initViews() once, then bind(position) for each row it shows. */
    public static class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        private List<?> data;
        private boolean viewsReady;

        public ViewHolder(ViewGroup parent, int layoutRes) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
            itemView.setOnClickListener(v -> onItemClick(getAdapterPosition(), v.getId()));
        }

        void bindAt(List<?> data, int position) {
            this.data = data;
            if (!viewsReady) {
                viewsReady = true;
                initViews();
            }
            bind(position);
        }

        public void initViews() {
        }

        public void bind(int position) {
        }

        public void onItemClick(int position, int viewId) {
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int id) {
            return (T) itemView.findViewById(id);
        }

        @SuppressWarnings("unchecked")
        public <T> T getItem(int position) {
            return data == null || position < 0 || position >= data.size() ? null : (T) data.get(position);
        }
    }
}
