/*
 * Base fragment holding shared helpers for screens that work with the ApplicationDatas application
 * object. It loads saved display settings and the device id into that object, takes a GPS fix and
 * turns it into a "current position" entry, resolves a typed address to coordinates, fetches page
 * 1 of the hotspots around them, and maps a distance to a map zoom level. The results are shared
 * through ApplicationDatas fields: myLocation, myPosition and wifiList. getTrovaAction with a null
 * address reads myLocation and myPosition, so getMyDataLocation or an earlier search must have set
 * them first.
 */
package it.aim.wiredwifi4.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import it.aim.wiredwifi4.helpers.ResourceHelper;
import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.GPSTracker;
import it.aim.wiredwifi4.util.TipoMappa;
import it.aim.wiredwifi4.util.TipoOrdinamento;
import it.aim.wiredwifi4.util.TipoVista;
import it.aim.wiredwifi4.util.Utility;
import it.aim.wiredwifi4.util.Wifi;
import it.dorlador.wired.wiredwifi.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {

	/**
	 * Last fix from getMyDataLocation; stays null until a fix succeeds.
	 */
	Location loc = null;
	private ProgressDialog dialog;
	
	public MainFragment() {
	}
	
	/**
	 * Each of the three preferences is read with a default, parsed with valueOf, stored in
	 * dataApp, then written back, so a first run saves the defaults. A stored string that is not a
	 * constant name makes valueOf throw IllegalArgumentException.
	 */
	protected ApplicationDatas initApplicationDatas() {
		ApplicationDatas dataApp = (ApplicationDatas)getActivity().getApplication();
		if(dataApp == null) {
			dataApp = new ApplicationDatas();
		}
		// The font is loaded only once; later calls reuse the one already on the application.
		if(dataApp.getHelveticaFont() == null) {
        	// inizializzo il font
			dataApp.setHelveticaFont(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto_Hinted_20120823/Roboto-Regular.ttf"));
        }
		
		// inizializzo ordinamento
		SharedPreferences settings = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Example: with no "ordinamento" key, the default DISTANZA string is parsed, set on
		// dataApp and saved.
		String ord = settings.getString("ordinamento", TipoOrdinamento.DISTANZA.toString());
		dataApp.setTipoOrdinamento(TipoOrdinamento.valueOf(ord));
		editor.putString("ordinamento", dataApp.getTipoOrdinamento().toString());
		
		// inizializzo tipo mappa
		String mappa = settings.getString("tipoMappa", TipoMappa.MAPPA.toString());
		dataApp.setTipoMappa(TipoMappa.valueOf(mappa));
		editor.putString("tipoMappa", dataApp.getTipoMappa().toString());
		
		// inizializzo tipo vista
		String vista = settings.getString("vista", TipoVista.LISTA.toString());
		dataApp.setTipoVista(TipoVista.valueOf(vista));
		editor.putString("vista", dataApp.getTipoVista().toString());
			
		// commit writes synchronously, so the saved values are on disk before the method
		// continues.
		editor.commit();
		
		TelephonyManager tm = (TelephonyManager)getActivity().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = tm.getDeviceId();
		dataApp.setIdUtenteDevice(deviceID);
		return dataApp;
	}
	
	public void hideSoftKeyboard(EditText editText, Activity activity){
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	/**
	 * Takes one GPS fix, reverse-geocodes it to a single address line and stores both the fix and
	 * a "Posizione attuale" entry in datas. Returns false only when the GPS code throws. In that
	 * case loc keeps any earlier fix, and that fix is stored again.
	 */
	public boolean getMyDataLocation(ApplicationDatas datas, Context myC) {
		boolean result = true;
		try{
			GPSTracker gpsTracker = new GPSTracker(myC);
			loc = gpsTracker.getLocation();
			gpsTracker.stopUsingGPS();
		}catch (Exception e){
			result = false;
		}
		if(loc != null){
			String lat=String.valueOf(loc.getLatitude());
			String lon=String.valueOf(loc.getLongitude());
			String indirizzoString = "";
			// Allowing everything on this thread lets the blocking address lookup below run even
			// when called from the UI thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			// At most one result is requested; with no result, the address stays the empty string.
			List<Address> listAddress = Utility.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			if(listAddress != null && listAddress.size()>0){
				Address indirizzo = listAddress.get(0);
				if(indirizzo != null){
					indirizzoString = indirizzo.getAddressLine(0);
				}
			}
			Wifi wif=new Wifi();
			wif.setLatitudine(lat);
			wif.setLongitudine(lon);
			// posiziono nella mappa
			wif.setPosition(new LatLng(Double.parseDouble(wif.getLatitudine()),Double.parseDouble(wif.getLongitudine())));
			wif.setName("Posizione attuale");
			wif.setIndirizzo(indirizzoString);
			datas.setMyPosition(wif);
			datas.setMyLocation(loc);
		}
		return result;
	}

	/**
	 * Works out the search origin. A null indirizzo uses the stored own location. Otherwise
	 * Geocoder is tried first, then Utility.getLocationInfo. It then loads page 1 of the hotspots
	 * around that point into datas. Returns false when no point is found or the response is empty
	 * or unreadable.
	 */
	public boolean getTrovaAction (ApplicationDatas datas, String indirizzo, final Context con){
		boolean result = true;
		try{
			Location myLoc = null;
			double latitude = 0;
			double longitude = 0;
			String indirizzoString = "";
			// The stored location and position must already be set. A NullPointerException here is
			// not caught, because only JSONException is.
			if(indirizzo == null){
				latitude = datas.getMyLocation().getLatitude();
				longitude = datas.getMyLocation().getLongitude();
				indirizzoString = datas.getMyPosition().getIndirizzo();
			}else{
				List<Address> listaAdd = getAddress(indirizzo, con);
				if(listaAdd != null && listaAdd.size() != 0){
					Address indirizzoPos = listaAdd.get(0);
					latitude = indirizzoPos.getLatitude();
					longitude = indirizzoPos.getLongitude();
					// Example: locality "Milano", thoroughfare "Via Roma" and number "5" give
					// "Milano, Via Roma 5"; the comma is added only when both the locality and the
					// thoroughfare are present.
					if(indirizzoPos.getLocality() != null && indirizzoPos.getLocality().trim().length() > 0){
						indirizzoString = indirizzoString + indirizzoPos.getLocality();
						if(indirizzoPos.getThoroughfare() != null && indirizzoPos.getThoroughfare().trim().length() > 0){
							indirizzoString = indirizzoString + ", ";
						}
					}
					if(indirizzoPos.getThoroughfare() != null && indirizzoPos.getThoroughfare().trim().length() > 0){
						indirizzoString = indirizzoString + indirizzoPos.getThoroughfare() + " ";
					}
					if(indirizzoPos.getSubThoroughfare() != null && indirizzoPos.getSubThoroughfare().trim().length() > 0){
						indirizzoString = indirizzoString + indirizzoPos.getSubThoroughfare();
					}
				}else{
					// Fallback used when Geocoder returns null (IOException) or no match. A
					// missing "results" key throws JSONException, which the catch below turns into
					// false.
					JSONObject jsonObject = Utility.getLocationInfo(indirizzo);
					if(((JSONArray)jsonObject.get("results")).length() > 0){
						longitude = ((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
						latitude = ((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
						indirizzoString = ((JSONArray)jsonObject.get("results")).getJSONObject(0).getString("formatted_address");
					}
				}
			}
			// The point (0, 0) counts as not found, so a real result at exactly those coordinates
			// is also treated as a failure.
			if(latitude == 0 && longitude == 0){
				// carico la lista vuota
				datas.setWifiList(new ArrayList<Wifi>());
				// posizione non trovata
				result = false;
			}else{
				myLoc = new Location("gps");
				myLoc.setLatitude(latitude);
				myLoc.setLongitude(longitude);
				String latitudine = String.valueOf(latitude);
				String longitudine = String.valueOf(longitude);
				Wifi wif=new Wifi();
				wif.setLatitudine(latitudine);
				wif.setLongitudine(longitudine);
				// posiziono nella mappa
				wif.setPosition(new LatLng(Double.parseDouble(wif.getLatitudine()),Double.parseDouble(wif.getLongitudine())));
				wif.setName("Search from here");
				wif.setIndirizzo(indirizzoString);
				datas.setMyPosition(wif);
				datas.setMyLocation(myLoc);
				ContentValues values =new ContentValues();
				String radius = (String)con.getResources().getText(R.string.RADIUS);
				String per_page = (String)con.getResources().getText(R.string.PER_PAGE);
				// Only the first page is requested; radius and page size come from string
				// resources.
				String page = "1";
				String key = (String)con.getResources().getText(R.string.KEY);
				values.put("radius", radius);
				values.put("per_page", per_page);
				values.put("page", page);
				values.put("key", key);
				values.put("lat", latitudine);
				values.put("lon", longitudine);
				String url=(String)con.getResources().getText(R.string.URL_JSON);
		
				// richiedo la lista di hot spot per latitudine e longitudine
		        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		        StrictMode.setThreadPolicy(policy);
				String res = ResourceHelper.loadManySerialized(url,values);
				// A null or blank response counts as a network failure, and wifiList keeps its
				// previous content.
				if(res != null && res.trim().length() != 0){
					ArrayList<Wifi> list = Wifi.deserializeArray(res);
					datas.setWifiList(list);
				}else{
					// This runs on a search's worker thread, and a dialog needs the UI thread and an
					// activity as con.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(new ContextThemeWrapper(con, android.R.style.Theme_Holo_Light_Dialog)).setTitle("Errore di connessione").setMessage("Rete non disponibile").setPositiveButton("Ok", new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which){
								}
							}).show();
						}
					});
					// The dialog is only posted; false is returned at once, without waiting for it
					// to be dismissed.
					result = false;
				}
				
			}
		}
		catch(JSONException e){
			// An unreadable answer finds nothing, like a position that is not found.
			e.printStackTrace();
			datas.setWifiList(new ArrayList<Wifi>());
			result = false;
		}
		return result;
	}

	/**
	 * Asks Geocoder for up to 10 matches using the Italian locale. An IOException yields null,
	 * which getTrovaAction treats the same as an empty list.
	 */
	@Deprecated
	private List<Address> getAddress(String indirizzo, Context context){
		Locale loc = new Locale("it");
		Geocoder geocoder = new Geocoder(context,loc);
		List<Address> addressList = null;
		try{
			addressList = geocoder.getFromLocationName(indirizzo,10);
		}
		catch(IOException e){}
		return addressList;				
	}
	
	/**
	 * Picks a zoom from the first threshold that the distance exceeds. Examples: 1500 gives 15,
	 * 150 gives 19, and 10 (not above 20) gives 10.
	 */
	protected int getZoomLevel(double distanza) {
		if(distanza>20000) return 11;
		else if(distanza>10000) return 12;
		else if(distanza>5000) return 13;
		else if(distanza>2000) return 14;
		else if(distanza>1000) return 15;
		else if(distanza>500) return 16;
		else if(distanza>200) return 17;
		else if(distanza>200) return 18;
		else if(distanza>100) return 19;
		else if(distanza>50) return 20;
		else if(distanza>20) return 21;
		else
			return 10;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling a dialog that is still showing keeps it from outliving the fragment.
		if (dialog != null && dialog.isShowing()){
			dialog.cancel();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if (dialog != null && dialog.isShowing()){
			dialog.cancel();
		}
	}
}
