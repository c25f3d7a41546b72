package com.android.base.controller;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity's page stack: pages (BaseFragments) are shown one over the other in the
 * activity's container view; the top one is visible. Switching to a page's name closes that page
 * when it is on the stack, and opens a new page of that class otherwise.
 */
public class PageController {

    private final FragmentActivity activity;
    private final List<BaseFragment> pages = new ArrayList<>();
    private int containerId;

    public PageController(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public void bindNavigator(PageNavigator navigator, int viewId) {
        containerId = viewId;
    }

    public void switchTo(String name) {
        BaseFragment page = find(name);
        if (page != null) {
            close(page);
            return;
        }
        try {
            push((BaseFragment) Class.forName(name).newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no page " + name, e);
        }
    }

    /** Shows the page on top of the current one. */
    public void push(BaseFragment page) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        BaseFragment top = top();
        if (top != null) tx.hide(top);
        tx.add(containerId, page, page.getName());
        pages.add(page);
        tx.commitNowAllowingStateLoss();
    }

    /** Removes the page and shows the one below; closing the last page finishes the activity. */
    private void close(BaseFragment page) {
        boolean wasTop = page == top();
        pages.remove(page);
        FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction().remove(page);
        BaseFragment top = top();
        if (wasTop && top != null) tx.show(top);
        tx.commitNowAllowingStateLoss();
        if (pages.isEmpty()) activity.finish();
    }

    public BaseFragment top() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    private BaseFragment find(String name) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (name != null && name.equals(pages.get(i).getName())) return pages.get(i);
        }
        return null;
    }

    public int getFragmentCount() {
        return pages.size();
    }

    /** A page that the fragment manager added itself (e.g. restored) joins the stack. */
    public void onFragmentCreated(BaseFragment page) {
        if (!pages.contains(page)) pages.add(page);
    }

    public void onFragmentResumed(BaseFragment page) {
    }

    public void onFragmentPaused(BaseFragment page) {
    }

    public void onFragmentDestroyed(BaseFragment page) {
        pages.remove(page);
    }
}
