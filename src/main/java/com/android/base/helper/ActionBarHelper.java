package com.android.base.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.base.R;

/**
 * The action bar of a page: the views of layout base_actionbar (back, title, close) inside the
 * page's view.
 */
public class ActionBarHelper {

    protected final View root;

    protected ActionBarHelper(View root) {
        this.root = root;
    }

    public static ActionBarHelper create(Fragment fragment) {
        return new ActionBarHelper(fragment.getView());
    }

    public static BrowserActionBar createBrowser(Fragment fragment) {
        return new BrowserActionBar(fragment.getView());
    }

    public View findActionView(int id) {
        return root == null ? null : root.findViewById(id);
    }

    public ActionBarHelper setBackIcon(int resId) {
        View back = findActionView(R.id.base_actionbar_back);
        if (back instanceof ImageView) ((ImageView) back).setImageResource(resId);
        return this;
    }

    public ActionBarHelper setBackClickListener(View.OnClickListener listener) {
        View back = findActionView(R.id.base_actionbar_back);
        if (back != null) back.setOnClickListener(listener);
        return this;
    }

    public ActionBarHelper setTitle(String title) {
        View view = findActionView(R.id.base_actionbar_title);
        if (view instanceof TextView) ((TextView) view).setText(title);
        return this;
    }

    /** The browser's bar: it also has a close button, hidden until it gets a listener. */
    public static class BrowserActionBar extends ActionBarHelper {

        BrowserActionBar(View root) {
            super(root);
        }

        public BrowserActionBar setCloseClickListener(View.OnClickListener listener) {
            View close = findActionView(R.id.base_actionbar_close);
            if (close != null) {
                close.setOnClickListener(listener);
                ViewUtils.show(close);
            }
            return this;
        }
    }
}
