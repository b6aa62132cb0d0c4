/*
 * Shows the selected hotspot on a Google Map with one marker, then centres the camera on it at
 * zoom 14. When the custom title feature is granted, it adds back buttons, an advertising banner
 * and a directions button. The button reads the appNavigator and wif fields, which onCreate sets
 * later. appNavigator is the first launcher activity whose class name contains
 * "DESTINATIONACTIVITY", or null if there is none. If the map cannot be obtained, the screen
 * closes before any hotspot data is read.
 */
package it.aim.wiredwifi4;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.TipoMappa;
import it.aim.wiredwifi4.util.UrlManager;
import it.aim.wiredwifi4.util.Utility;
import it.aim.wiredwifi4.util.Wifi;
import it.aim.wiredwifi4.widgets.CustomAutoBgButton;
import it.dorlador.wired.wiredwifi.R;

import java.util.List;

public class MapsFragmentActivity extends FragmentActivity {

	private GoogleMap googleMap;
	/**
	 * Stays null unless the launcher scan finds a match; the directions button decides between
	 * alert and navigation on it.
	 */
	ResolveInfo appNavigator;
	ApplicationDatas datas;
	/**
	 * The hotspot being shown; the marker and camera code read it, and onCreate stores the marker
	 * id and position back into it.
	 */
	Wifi wif;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requested before setContentView, as Android requires; false skips the whole title-bar
		// block.
		boolean titled = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.fragment_maps_dettaglio);

		if (titled) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title_bar_custom);

			CustomAutoBgButton v = ((CustomAutoBgButton) findViewById(R.id.idPrev));
			v.setClickable(true);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
			
			v = ((CustomAutoBgButton) findViewById(R.id.idImgTitle));
			v.setClickable(true);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
			
			// The forward slot of the title bar is reused as a directions button with its own
			// icon.
			CustomAutoBgButton imgButtonLocation = (CustomAutoBgButton) findViewById(R.id.abForwardHoloLight);
			imgButtonLocation.setClickable(true);
			imgButtonLocation.setImageResource(R.drawable.location_directions);
			imgButtonLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Without a matching activity the user only sees an alert whose OK handler
					// does nothing but close it.
					if (appNavigator == null) {
						new AlertDialog.Builder(new ContextThemeWrapper(v.getContext(),
								android.R.style.Theme_Holo_Light_Dialog))
								
								.setTitle("Attenzione")
								.setMessage(
										"Applicazione Google Maps Navigator non trovata")
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
					} else {

						// Latitude and longitude strings are joined as stored, for example
						// "google.navigation:q=45.46,9.19".
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + wif.getLatitudine() + "," + wif.getLongitudine()));
								v.getContext().startActivity(i);
					}

				}
			});

			RelativeLayout layoutWebViewTitlebar = (RelativeLayout) findViewById(R.id.layoutWebViewTitlebar);
			int h = RelativeLayout.LayoutParams.MATCH_PARENT;
			double w = 0;
			TypedValue tv = new TypedValue();
			if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv,
					true)) {
				h = TypedValue.complexToDimensionPixelSize(tv.data,
						getResources().getDisplayMetrics());
				// The width is 1.3 times the action bar height; 96 px gives 124 px after
				// truncation. If the attribute is missing, the banner uses height MATCH_PARENT
				// and width 0.
				w = h*1.3; 
			}
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layoutWebViewTitlebar
					.getLayoutParams();
			param.height = h;
			param.width = (int) w;
			layoutWebViewTitlebar.setLayoutParams(param);

			String url = getText(R.string.URL_PUBBLICITA_BAR).toString();
			url = UrlManager.addParameter(url, "d",
					Utility.getDimension(MapsFragmentActivity.this));
			WebView webView = (WebView) findViewById(R.id.webViewTitleBar);
			WebSettings webSettings = webView.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webView.setWebViewClient(new Callback());
			webView.loadUrl(url);

		}

		// Getting a reference to the map
		FragmentManager fragmentManager = getSupportFragmentManager();
		SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager
				.findFragmentById(R.id.map_dettaglio);
		// getMap gives null when the map is not available; goBack then closes the screen and the
		// return skips everything that needs it.
		googleMap = mapFragment.getMap();
		if (googleMap == null) {
			goBack();
			return;
		}

		datas = (ApplicationDatas) getApplication();
		wif = datas.getSelectedPosition().getWifiDatas();

		// Only SATELLITE selects satellite tiles; any other value, null included, gives the normal
		// map.
		if (TipoMappa.SATELLITE.equals(datas.getTipoMappa()))
			googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		else
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		PackageManager pm = getPackageManager();

		Intent main = new Intent(Intent.ACTION_MAIN, null);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		// Lists every activity shown in the launcher, which the loop below searches by class name.
		List<ResolveInfo> activityList = pm.queryIntentActivities(main, 0);

		// Each pass sets appNavigator and clears it again unless it matches, so the loop ends on
		// the first match or null; an empty list leaves it at null.
		for (int i = 0; i < activityList.size(); i++) {
			appNavigator = activityList.get(i);

			// Upper-casing makes the match case-insensitive, so "com.x.DestinationActivity"
			// matches.
			if (appNavigator.activityInfo.name.toUpperCase().contains(
					"DESTINATIONACTIVITY"))
				break;
			else
				appNavigator = null;
		}

		// parseDouble throws NumberFormatException for text that is not a number and
		// NullPointerException for null.
		LatLng pos = new LatLng(Double.parseDouble(wif.getLatitudine()),
				Double.parseDouble(wif.getLongitudine()));
		wif.setPosition(pos);

		MarkerOptions markerOpt = new MarkerOptions();
		markerOpt.position(pos);
		markerOpt.title(wif.getName());
		markerOpt.snippet("");
		// With the literal first, a null price falls through to pin_nd; matching is exact and
		// case-sensitive, so "Gratis" also gets pin_nd.
		if ("gratis".equals(wif.getPrezzo_connessione())) {
			markerOpt.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.pin_free));
		} else if ("a pagamento".equals(wif.getPrezzo_connessione())) {
			markerOpt.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.pin_pay));
		} else if ("wired".equals(wif.getPrezzo_connessione())) {
			markerOpt.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.pin_wired));
		} else {
			markerOpt.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.pin_nd));

		}

		Marker marker = googleMap.addMarker(markerOpt);
		wif.setIdMarker(marker.getId());

		googleMap.getUiSettings().setCompassEnabled(true);
		googleMap.getUiSettings().setZoomControlsEnabled(true);

		googleMap.getUiSettings().setMyLocationButtonEnabled(true);

		// Same coordinates as pos, parsed again from the stored strings.
		LatLng hotspotLatLng = new LatLng(Double.parseDouble(wif.getLatitudine()),
				Double.parseDouble(wif.getLongitudine()));

		// The camera is animated, not jumped, to the hotspot at zoom level 14.
		CameraUpdate myLoc = CameraUpdateFactory.newLatLngZoom(hotspotLatLng, 14);
		googleMap.animateCamera(myLoc);

	}

	/**
	 * Used by the title-bar buttons and when no map is available; default back handling finishes
	 * this activity.
	 */
	public void goBack() {
		// Destroy the activity
		super.onBackPressed();
	}

}
