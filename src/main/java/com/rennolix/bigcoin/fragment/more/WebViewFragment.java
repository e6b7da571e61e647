/*
 * Fragment that loads one URL in a WebView with JavaScript on, shows a progress bar while the page
 * loads and cancels any page with a certificate error. The link must be set, by the constructor or
 * setLink, before the view is first built, because createView loads it only once. onDestroy blanks
 * and pauses the WebView.
 */
package com.rennolix.bigcoin.fragment.more;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;

/**
 * Shows one link in a WebView: answers to feedback, account reset, FAQ answers and notification
 * details.
 */
public class WebViewFragment extends BaseFragment {
	private WebView webView;
	private ProgressBar loadingBar;
	private String link;

	/**
	 * Leaves link null; setLink must be called before the view is built.
	 */
	public WebViewFragment() {
	}

	public WebViewFragment(String link) {
		this.link = link;
	}

	/**
	 * Takes effect when the view is first built.
	 */
	public void setLink(String link) {
		this.link = link;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			activity = (BaseActivity) getActivity();
			view = inflater.inflate(R.layout.webview_layout, container, false);
			// Runs only on the first build, so the page is loaded once and a returning view keeps
			// its page and scroll position.
			createView();
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void createView() {
		loadingBar = (ProgressBar) view.findViewById(R.id.webview_fragment_progress);
		webView = (WebView) view.findViewById(R.id.webview_fragment_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Together with overview mode, this shows the page at the full screen width and not zoomed
		// in.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// reject pages with an invalid certificate
				handler.cancel();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar follows the load from 0 to 100 and is hidden once it reaches 100.
				loadingBar.setProgress(progress);
				loadingBar.setVisibility(progress < 100 ? View.VISIBLE
						: View.GONE);
			}
		});
		webView.loadUrl(link);
	}

	@Override
	public void onDestroy() {
		try {
			// Loading a blank page stops the current page's content before the history is cleared
			// and the WebView is paused.
			webView.loadUrl("about:blank");
			webView.stopLoading();
			webView.clearHistory();
			webView.onPause();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
