package it.aim.wiredwifi4;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client delle WebView dell'app: pagine e link restano dentro la WebView che li ha aperti.
 */
public class Callback extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
