/*
 * Wraps a fragment's content in a SwipeBackLayout that is created in onCreate. Subclasses pass
 * their inflated view to wrapWithSwipeBack and return the container from onCreateView.
 * onActivityCreated then gives the content the theme's window background when it has none and
 * makes the root clickable.
 */
package com.android.base.controller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 提供右滑效果
 *
 */
public class SwipeBackFragment extends Fragment {

	private SwipeBackLayout swipeLayout;


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	boolean initialized = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSwipeLayout();
	}


	//------------------------------------------------------------
	// 常用方法
	//------------------------------------------------------------

	private void initSwipeLayout() {
		// Built in onCreate, before onCreateView, so wrapWithSwipeBack always has a layout to use;
		// the fragment is already attached here.
		swipeLayout = new SwipeBackLayout(getActivity());
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		swipeLayout.setLayoutParams(lp);
		// The container stays transparent so only the wrapped content shows a background.
		swipeLayout.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * 包裹轻扫控件
	 *
	 * @param view 需要包裹的布局
	 *
	 * @return view
	 */
	protected View wrapWithSwipeBack(View view) {
		swipeLayout.attachToFragment(this, view);
		return swipeLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View view = getView();
		applyBackground(view);
		// A clickable root consumes touches that land on empty areas instead of passing them to
		// views beneath.
		if (view != null) view.setClickable(true);
	}

	/**
	 * 为内容视图设置默认背景，被SwipeBackLayout包裹时取其第一个子视图
	 *
	 * @param view 需要进行背景切换的布局
	 */
	private void applyBackground(View view) {
		if (view instanceof SwipeBackLayout) {
			// When the view is wrapped, the inflated content is child 0 of the container.
			setDefaultBackground(((SwipeBackLayout) view).getChildAt(0));
		} else {
			setDefaultBackground(view);
		}
	}

	/**
	 * 设置默认背景
	 *
	 * @param view 需要设置默认背景的布局
	 */
	protected void setDefaultBackground(View view) {
		if (view != null) {
			// Layouts that set their own background keep it.
			if (view.getBackground() == null) {
				int backgroundRes = getWindowBackgroundResId();
				view.setBackgroundResource(backgroundRes);
			}
		}
	}


	protected int getWindowBackgroundResId() {
		// 默认采用Activity背景
		TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
		// Yields 0 when windowBackground is not a resource reference, and setBackgroundResource(0)
		// then leaves the view without a background.
		int background = a.getResourceId(0, 0);
		// The TypedArray must be recycled once its value has been read.
		a.recycle();
		return background;
	}

	public SwipeBackLayout getSwipeLayout() {
		return swipeLayout;
	}
}
