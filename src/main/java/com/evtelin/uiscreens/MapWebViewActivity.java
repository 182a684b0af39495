/*
 * Shows a map page in a WebView with JavaScript enabled. The intent extra "mapUrl" is used only
 * when it starts with AppSettings.MAP_URL_PREFIX. A missing bundle, a null extra or any other
 * prefix falls back to the fixed coordinate URL.
 */
package com.evtelin.uiscreens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtelin.R;
import com.evtelin.settings.AppSettings;

public class MapWebViewActivity extends Activity 
{

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_webview);
		
		String lMapUrl = "http://maps.google.com/maps?q=34.153611,-118.340388";
		
		Bundle mapBundle = getIntent().getExtras();
		if(mapBundle != null)
		{
			String lRequestedUrl = mapBundle.getString("mapUrl");
			if(lRequestedUrl != null && lRequestedUrl.startsWith(AppSettings.MAP_URL_PREFIX))
			{
				lMapUrl = lRequestedUrl;
			}
		}
		
		WebView webview = (WebView) findViewById(R.id.googleMapWebView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webview.setWebViewClient(new WebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(lMapUrl);
	}

}
