/*
 * Shows a web page inside the app: the layout is inflated, its WebView gets built-in zoom controls
 * and a Callback as its WebViewClient, and it loads the address held in the URL_ACCEDI_CON_WIRED
 * string resource.
 */
package it.aim.wiredwifi4.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import it.aim.wiredwifi4.Callback;
import it.dorlador.wired.wiredwifi.R;

public class WiredSpotFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wiredspot,
				container, false);

		String URL = getText(R.string.URL_ACCEDI_CON_WIRED).toString();

		WebView webView = (WebView) rootView.findViewById(R.id.webVieWiredSpot);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new Callback());
		webView.loadUrl(URL);

		return rootView;
	}

}
