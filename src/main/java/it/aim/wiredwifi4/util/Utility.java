package it.aim.wiredwifi4.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.location.Address;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;

import it.aim.wiredwifi4.helpers.ResourceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Funzioni di servizio: dimensione dello schermo, animazione dei pulsanti e geocodifica tramite il
 * servizio web di geocoding.
 */
public class Utility {

	/**
	 * Indirizzo del servizio di geocoding (il server sostitutivo di stubs/ su questa macchina).
	 */
	public static String URL_GEOCODING = "http://localhost:8642/maps/api/geocode/json";

	/**
	 * Dimensione dello schermo in pixel, come "larghezzaxaltezza", es. "480x800".
	 */
	public static String getDimension(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * Breve dissolvenza della vista toccata, cercata per id nell'activity.
	 */
	public static void runAlphaAnimation(Activity activity, int viewId) {
		AlphaAnimation animazione = new AlphaAnimation(0.3f, 1.0f);
		animazione.setDuration(300);
		activity.findViewById(viewId).startAnimation(animazione);
	}

	/**
	 * Geocodifica inversa: al più maxResults indirizzi vicini al punto, con l'indirizzo completo
	 * nella riga 0. La lista è vuota quando il servizio non risponde.
	 */
	public static List<Address> getFromLocation(double lat, double lon, int maxResults) {
		List<Address> indirizzi = new ArrayList<Address>();
		JSONObject risposta = geocode("latlng", lat + "," + lon);
		try {
			JSONArray results = risposta.getJSONArray("results");
			for (int i = 0; i < results.length() && i < maxResults; i++) {
				JSONObject result = results.getJSONObject(i);
				JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
				Address indirizzo = new Address(Locale.ITALY);
				indirizzo.setAddressLine(0, result.getString("formatted_address"));
				indirizzo.setLatitude(location.getDouble("lat"));
				indirizzo.setLongitude(location.getDouble("lng"));
				indirizzi.add(indirizzo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return indirizzi;
	}

	/**
	 * Geocodifica di un indirizzo: la risposta JSON del servizio, con "results" vuoto quando
	 * l'indirizzo non si trova; un oggetto vuoto quando il servizio non risponde.
	 */
	public static JSONObject getLocationInfo(String address) {
		try {
			return geocode("address", URLEncoder.encode(address, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject geocode(String parametro, String valore) {
		ContentValues values = new ContentValues();
		values.put(parametro, valore);
		values.put("sensor", "false");
		String res = ResourceHelper.loadManySerialized(URL_GEOCODING, values);
		try {
			if (res != null) {
				return new JSONObject(res);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
}
