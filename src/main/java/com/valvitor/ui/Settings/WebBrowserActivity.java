/*
 * Shows the page named by the url intent extra in a WebView with zoom and JavaScript enabled. Load
 * progress is shown in the window's progress bar, and the title switches to the page title once
 * loading completes.
 */
package com.valvitor.ui.Settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvitor.R;
import com.valvitor.ui.MainActivity.WJActivity;

public class WebBrowserActivity extends WJActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
        final Activity activity = this;
        // The progress feature is requested before setContentView because Android rejects
        // requestFeature after content has been added.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_web_browser);
        
        setTitle("Loading...");
        WebView webview = (WebView) findViewById(R.id.wvMain);
		
        WebSettings webviewSetting = webview.getSettings();  
        webviewSetting.setBuiltInZoomControls(true);
        webviewSetting.setSupportZoom(true);
        webviewSetting.setJavaScriptEnabled(true);  
        
        activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		webview.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				// WebView progress runs from 0 to 100 while window progress runs from 0 to 10000,
				// so 50 percent becomes 5000.
				activity.setProgress(progress * 100);
				if (100 == progress)
				{
					activity.setTitle(view.getTitle());
				}
			}
		});
		String url = this.getIntent().getStringExtra("url");
		webview.loadUrl(url);
	}
}
