/*
 * Base page fragment that ties a layout, action bar and body helper to a PageController owned by
 * the host activity. The view is inflated from layoutId and wrapped in the swipe-back container.
 * onActivityCreated then registers the page with the controller, creates the disposable set, calls
 * onInit and turns a completed swipe into navigateToSelf. Resume, pause and view destruction are
 * forwarded to the controller, and onDestroyView clears helpers, callbacks and the result so they
 * are rebuilt for the next view. Navigation calls return this so they can be chained.
 */
package com.android.base.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.base.R;
import com.android.base.application.BaseApp;
import com.android.base.helper.ActionBarHelper;
import com.android.base.helper.BodyHelper;
import com.android.base.helper.ViewUtils;

/**
 * 页面Fragment基类
 *
 */
@SuppressWarnings("unchecked")
public abstract class BaseFragment extends SwipeBackFragment implements BackHandler, PageNavigator {

	/*----------------- 常用的Helper ----------------*/
	protected PageNavigator.FinishCallback finishCallback;
	protected PageNavigator.CancelCallback cancelCallback;
	/**
	 * Created fresh in each onActivityCreated and disposed and nulled in onDestroyView, so
	 * subscriptions added in onInit last as long as the view.
	 */
	protected io.reactivex.disposables.CompositeDisposable disposables;
	protected ActionBarHelper             actionBarHelper;
	protected BodyHelper                  bodyHelper;
	/**
	 * Fallback for getHostActivity when getActivity() returns null.
	 */
	public    Activity                    attachedActivity;


	/**
	 * While false, both the created and the destroyed notifications are sent to the controller.
	 */
	private boolean              registered;
	private String               name;
	/**
	 * Delivered by finish and reset to null in onDestroyView.
	 */
	private PageNavigator.Result result;


	//------------------------------------------------------------
	// 常用方法
	//------------------------------------------------------------

	/** 页面布局 */
	public abstract int layoutId();

	/** 视图创建后初始化页面 */
	public abstract void onInit();

	/*-------------------- 基类部分 -------------------*/

	/**
	 * 用于获取Fragment的名字
	 *
	 * @param clazz Fragment的Class
	 *
	 * @return Fragment的Class的名字
	 */
	public static String getClassName(Class<?> clazz) {
		// Returns the fully qualified name, e.g. com.android.base.controller.BaseBrowser, or null
		// for a null class.
		return clazz == null ? null : clazz.getName();
	}

	/**
	 * 根据viewId获取View
	 *
	 * @param viewId view Id
	 *
	 * @return View
	 */
	public <V extends View> V findView(int viewId) {
		// Searches the view produced by onCreateView, so it only finds views between onCreateView
		// and onDestroyView.
		return ViewUtils.findView(getView(), viewId);
	}

	@Override public String getName() {
		// Without an explicit name the page is identified by its class name, so two instances of
		// one class share a name.
		return name == null ? getClassName(getClass()) : name;
	}

	/**
	 * 以宿主Activity的viewId向控制器注册navigator
	 *
	 * @param navigator 需要注册的PageNavigator
	 *
	 * @return 返回当前PageNavigator
	 */
	public PageNavigator registerListener(PageNavigator navigator) {
		// Exceptions from the controller or the host lookup are printed and swallowed; the call
		// still returns this.
		try {
			getController().bindNavigator(navigator, getHostActivity().viewId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * 按页面名字交给控制器处理
	 *
	 * @param targetName 页面的名字
	 *
	 * @return 返回当前PageNavigator
	 */
	public PageNavigator navigateTo(String targetName) {
		try {
			// Failures are printed and swallowed, so callers cannot tell whether the switch
			// happened.
			getController().switchTo(targetName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * 在本页面之上打开页面
	 *
	 * @param page 要打开的页面
	 *
	 * @return 返回当前PageNavigator
	 */
	public PageNavigator navigateTo(BaseFragment page) {
		// Unlike the name overload, exceptions from the controller propagate to the caller.
		getController().push(page);
		return this;
	}

	/**
	 * 以本页面的名字调用navigateTo
	 *
	 * @return 返回当前PageNavigator
	 */
	public PageNavigator navigateToSelf() {
		// The back press, a completed swipe and the back icon all leave the page by passing its
		// own name here.
		return navigateTo(getName());
	}

	@Override public PageNavigator setResult(Result callbackResult) {
		result = callbackResult;
		return this;
	}

	/**
	 * 通知取消回调
	 *
	 * @return 返回当前PageNavigator
	 */
	@Override public PageNavigator cancel() {
		if (cancelCallback != null) {
			cancelCallback.onCancel();
		}
		return this;
	}

	/**
	 * 通知完成回调，未设置结果时使用默认结果
	 *
	 * @return 返回当前PageNavigator
	 */
	@Override public PageNavigator finish() {
		if (finishCallback != null) {
			// A finish without setResult delivers Result.empty(), never null.
			finishCallback.onFinish(result == null ? PageNavigator.Result.empty() : result);
		}
		return this;
	}

	@Override public void dispatchClick() {
		isActivityAlive();
	}

	@Override public boolean handleBackPressed() {
		// Consumes every back press by handing the page's name to the controller.
		navigateToSelf();
		return true;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only an Activity context is kept, and an earlier value is never overwritten.
		if (context instanceof Activity && attachedActivity == null) {
			attachedActivity = (Activity) context;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (attachedActivity == null) {
			attachedActivity = activity;
		}
	}

	/**
	 * 界面创建，给根布局设置点击事件，并用右滑控件包裹
	 *
	 * @param inflater           布局填充器
	 * @param container          父容器
	 * @param savedInstanceState 默认bundle
	 *
	 * @return 返回填充完成的view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(layoutId(), container, false);
		view.setOnClickListener((v) -> isActivityAlive());
		// The swipe container, not the inflated layout, becomes getView(). SwipeBackFragment
		// relies on this when it picks the first child for the background.
		return wrapWithSwipeBack(view);
	}

	/**
	 * 界面创建，向控制器注册，并添加右滑监听
	 *
	 * @param savedInstanceState 默认bundle
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs before onInit, so the controller already knows the page when subclasses initialise.
		if (!registered) {
			getController().onFragmentCreated(this);
		}

		//对所有的碎片增加右滑点击效果
		disposables = new io.reactivex.disposables.CompositeDisposable();
		onInit();
		getSwipeLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
			@Override
			public void onScrollStateChanged(int state) {

			}

			@Override
			public void onScrollPercent(float scrollPercent) {

			}

			@Override
			public void onEdgeTouch(int edgeFlag) {

			}

			@Override
			public void onSwipeBack() {
				navigateToSelf();
			}
		});
		getSwipeLayout().setScrollThreshold(0.2f);
	}

	/**
	 * 界面Resume，通知控制器
	 */
	@Override
	public void onResume() {
		super.onResume();
		getController().onFragmentResumed(this);
	}

	/**
	 * 界面Pause，通知控制器
	 */
	@Override
	public void onPause() {
		super.onPause();
		getController().onFragmentPaused(this);
	}

	/**
	 * 界面销毁时，通知控制器，并释放订阅、helper、回调、result等
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (!registered && getController() != null) {
			getController().onFragmentDestroyed(this);
		}
		if (disposables != null) {
			disposables.dispose();
			disposables = null;
		}
		if (bodyHelper != null) bodyHelper.release();
		// Nulling the helpers makes getBodyHelper and getActionBar build new ones against the next
		// view.
		actionBarHelper = null;
		bodyHelper = null;
		name = null;
		cancelCallback = null;
		finishCallback = null;
		result = null;
	}

	@Override
	public void onReset() {

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Intents that no activity can handle, or requests made while the fragment is not added,
		// are dropped silently instead of throwing.
		if (intent != null && intent.resolveActivity(BaseApp.instance().getPackageManager()) != null) {
			if (this.isAdded()) {
				super.startActivityForResult(intent, requestCode);
			}
		}
	}

	/**
	 * 获取页面主体的BodyHelper，首次调用时创建
	 *
	 * @return 返回BodyHelper
	 */
	public BodyHelper getBodyHelper() {
		if (bodyHelper == null) {
			bodyHelper = BodyHelper.create(getView());
		}
		return bodyHelper;
	}


	/**
	 * 获取带返回按钮的ActionBarHelper
	 *
	 * @return 返回ActionBarHelper，header控件和功能的操作
	 */
	public ActionBarHelper getDefaultActionBar() {
		return getActionBar(true);
	}

	/**
	 * 获取ActionBarHelper，首次调用时创建；withBack为true时设置返回按钮：
	 * 控制器中只有一个页面时交给Activity处理返回，否则调用navigateToSelf()
	 *
	 * @param withBack 是否设置返回按钮
	 *
	 * @return 返回ActionBarHelper
	 */
	public ActionBarHelper getActionBar(boolean withBack) {
		// The helper is built only once, so withBack matters only on the first call; later calls
		// return the existing helper unchanged.
		if (actionBarHelper == null) {
			actionBarHelper = ActionBarHelper.create(this);
			if (withBack) {
				actionBarHelper.setBackIcon(R.mipmap.ic_back).setBackClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With one page left, the host activity handles back; otherwise the page
						// closes through navigateToSelf.
						if (getController().getFragmentCount() == 1) {
							getHostActivity().onBackPressed();
						} else {
							navigateToSelf();
						}
					}
				});
			}
		}
		return actionBarHelper;
	}


	/**
	 * 获取注册和销毁控制器
	 */
	protected PageController getController() {
		// Requires the host to be a BaseActivity; the controller belongs to the activity, so all
		// pages in it share one.
		return getHostActivity().pageController;
	}

	protected void finishActivity() {
		Activity hostActivity = getHostActivity();
		if (hostActivity != null) {
			hostActivity.finish();
		}
	}

	public <A extends BaseActivity> A getHostActivity() {
		// Unchecked cast to the type the caller expects; it falls back to attachedActivity when
		// getActivity() returns null.
		return (A) (getActivity() == null ? attachedActivity : getActivity());
	}

	/**
	 * 根布局被点击时调用
	 *
	 * @return ViewUtils对当前Activity的处理结果
	 */
	protected boolean isActivityAlive() {
		return ViewUtils.isAlive(getActivity());
	}
}
