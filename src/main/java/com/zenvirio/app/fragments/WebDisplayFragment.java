/*
 * Shows a web page in a WebView, with JavaScript and automatic image loading on, and with mixed
 * content blocked from API 21. onCreateView sets up the view and opens a modal loading dialog,
 * which WebDisplayClient closes when a page finishes. onResume reads the URL from the host
 * activity's "UrlToViewKey" intent extra and loads it only if it is an http or https URL.
 */
package com.zenvirio.app.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvirio.R;

public class WebDisplayFragment extends Fragment{

	private View rootView = null;
	private WebView webView = null;
	private String url = null;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView =  inflater.inflate(R.layout.fragment_web_display, container, false);
		webView = (WebView)rootView.findViewById(R.id.web_display_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		ProgressDialog webLoadPrompt = ProgressDialog.show(this.getActivity(), "", "Loading...",true);
		// setMixedContentMode exists only from API 21, which is why the call is guarded and the
		// NewApi lint warning is suppressed.
		if(Build.VERSION.SDK_INT >= 21){
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebDisplayClient(this, webLoadPrompt));
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		 // Forwarding the pause lets the WebView suspend its own processing while the fragment is
		 // paused.
		 webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
		try{
			// Runs on every resume, so returning to the fragment loads the URL again.
			if(this.getActivity() != null && this.getActivity().getIntent() != null && this.getActivity().getIntent().hasExtra("UrlToViewKey")){
				url = this.getActivity().getIntent().getStringExtra("UrlToViewKey");
				// URLUtil.isNetworkUrl accepts only http and https URLs, so any other scheme in
				// the extra is never loaded.
				if(url != null && URLUtil.isNetworkUrl(url))
					webView.loadUrl(url);
			}
		}
		catch(Exception exc){
			exc.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}		
}
