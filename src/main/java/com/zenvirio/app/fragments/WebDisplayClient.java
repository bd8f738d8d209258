/*
 * A WebViewClient for WebDisplayFragment: it closes the loading dialog once a page finishes and
 * shows a short toast with the error description when a load fails.
 */
package com.zenvirio.app.fragments;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class WebDisplayClient extends WebViewClient{

	final WebDisplayFragment fragment;

	private final ProgressDialog dialog;

	WebDisplayClient(WebDisplayFragment f, ProgressDialog loadingDialog){
		this.fragment = f;
		this.dialog = loadingDialog;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		// Only a dialog that is still showing is dismissed, so later page loads do nothing here.
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		Toast.makeText(fragment.getActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
	}
}
