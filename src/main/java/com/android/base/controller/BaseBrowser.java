/*
 * Hosts a single WebView page inside the fragment framework. onInit builds a browser action bar,
 * configures the WebView, puts the body into its loading state and then loads url. When progress
 * reaches 100, the loading view gives way to content and a jQuery script is injected into the
 * page. Back handling walks the WebView history first and leaves the page through navigateToSelf
 * only once no history remains.
 */
package com.android.base.controller;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.base.R;
import com.android.base.helper.ActionBarHelper;
import com.android.base.helper.BodyHelper;
import com.android.base.helper.ViewUtils;

/**
 * 可以统一Web操作的入口
 *
 */

public class BaseBrowser extends BaseFragment {

	/**
	 * Assigned by initWebView during onInit; it must be set before any back press reaches
	 * goBackOrClose, which dereferences it.
	 */
	protected WebView	webView;
	/**
	 * Read only when createActionBar runs, so it must be set before onInit for the close listener
	 * to be attached.
	 */
	protected boolean	showCloseButton;
	/**
	 * Loaded as-is in onInit, so it must be assigned before the view is initialised.
	 */
	protected String	url;
	/**
	 * Looked up on the first successful history step and kept afterwards, so its listener and
	 * visibility are applied only once.
	 */
	protected View		closeButton;

	@Override public int layoutId() {
		return R.layout.base_browser;
	}

	@Override public void onInit() {
		actionBarHelper = createActionBar();
		webView = initWebView();
		// Loading is shown before loadUrl, so the body stays in the loading state until
		// onProgressChanged reports 100.
		getBodyHelper().showLoading();
		webView.loadUrl(url);
	}

	@Override public boolean handleBackPressed() {
		goBackOrClose();
		return true;
	}

	@Override public BodyHelper getBodyHelper() {
		if (bodyHelper == null) {
			// Uses a browser-specific body rooted at base_browser_body instead of the base class's
			// whole fragment view.
			bodyHelper = BodyHelper.createForBrowser(findView(R.id.base_browser_body));
		}
		return bodyHelper;
	}

	protected ActionBarHelper.BrowserActionBar createActionBar() {
		ActionBarHelper.BrowserActionBar actionBar = ActionBarHelper.createBrowser(this);
		actionBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackOrClose();
			}
		});
		if (showCloseButton) {
			actionBar.setCloseClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCloseClicked();
				}
			});
		}

		return actionBar;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected WebView initWebView() {

		final WebView browserView = (WebView) findView(R.id.base_browser_web);
		browserView.getSettings().setJavaScriptEnabled(true);
		browserView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Runs on every report of 100, so the script is injected after each finished load,
				// history steps included. The null check skips a helper that was released in
				// onDestroyView.
				if (100 == newProgress) {
					if (bodyHelper != null) bodyHelper.showContent();
					browserView.loadUrl(getInjectScript());
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		browserView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				// Returning false lets the WebView load the link itself, which keeps navigation
				// inside this view and its back history.
				return false;
			}
		});
		return browserView;
	}

	/**
	 * 页面加载完成后注入的脚本，隐藏页面中的部分元素
	 */
	protected String getInjectScript() {
		// A javascript: URL runs in the current page and relies on the page defining jQuery's $.
		// It hides several header, download and related blocks, then sets the author element's
		// text to its innerHTML, or to the part after the first &nbsp; when one is present.
		return
				"javascript:$('.g-header').hide();" +
						"$('.fix-download').hide();" +
						"$('.g-header').hide();" +
						"$('.g-relevant').hide();" +
						"$('.g-relevant-item').hide();\n" +
						"if(document.getElementsByClassName('g-wrapper-author')[0].innerHTML.indexOf('&nbsp;') == -1){\n" +
						"  $('.g-wrapper-author').text(document.getElementsByClassName('g-wrapper-author')[0].innerHTML);\n" +
						"}else{\n" +
						"     $('.g-wrapper-author').text(document.getElementsByClassName('g-wrapper-author')[0].innerHTML.split('&nbsp;')[1]); \n" +
						"};";
	}

	private void goBackOrClose() {
		// With history A→B, the first back returns to A and reveals the close button; a second
		// back finds no history and leaves via navigateToSelf.
		if (webView.canGoBack()) {
			webView.goBack();
			if (closeButton == null) {
				closeButton = actionBarHelper.findActionView(R.id.base_actionbar_close);
				closeButton.setEnabled(true);
				closeButton.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								navigateToSelf();
							}
						}
				);
				ViewUtils.show(closeButton);
			}
		} else {
			navigateToSelf();
		}
	}

	/**
	 * Empty hook called by the action bar's close listener when showCloseButton was set.
	 */
	protected void onCloseClicked() {
	}
}
