package com.wj.yyrs.views.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.view.RecyclerView;
import com.wj.yyrs.R;

/** The list footer: loading, the end of the list (with a note), or an error. */
public class NoMoreDataViewHolder extends RecyclerView.ViewHolder {

    private final View loadingView;
    private final TextView textView;

    public NoMoreDataViewHolder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
        loadingView = findView(R.id.no_more_loading);
        textView = findView(R.id.no_more_text);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
    }

    public void showNoMore(String note) {
        showText(note);
    }

    public void showError() {
        showText("加载失败，请稍后再试");
    }

    private void showText(String text) {
        loadingView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }
}
