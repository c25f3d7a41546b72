package com.wj.yyrs.views.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.base.helper.ViewUtils;
import com.wj.yyrs.R;

/** Shows the progress of an app update download: version and percent; it can't be cancelled. */
public class DownloadProgressDialog extends Dialog {

    private final TextView titleView;
    private final ProgressBar progressBar;
    private final TextView percentView;

    public DownloadProgressDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = ViewUtils.dpToPx(16);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(activity);
        titleView.setText(R.string.pages_download_title);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        percentView = new TextView(activity);
        content.addView(titleView);
        content.addView(progressBar);
        content.addView(percentView);
        setContentView(content);
        setProgress(0);
    }

    public void setVersion(String version) {
        titleView.setText(getContext().getString(R.string.pages_download_title) + " " + version);
    }

    public void setProgress(int percent) {
        progressBar.setProgress(percent);
        percentView.setText(percent + "%");
    }
}
