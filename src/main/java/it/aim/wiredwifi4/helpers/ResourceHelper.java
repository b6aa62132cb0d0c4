package it.aim.wiredwifi4.helpers;

import android.content.ContentValues;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Chiamate HTTP sincrone ai servizi web dell'app: vanno fatte fuori dal thread della UI, o con una
 * ThreadPolicy che lo permetta.
 */
public class ResourceHelper {

	private static final int TIMEOUT = 15000;

	/**
	 * GET di url con i valori come parametri della query. I valori sono aggiunti così come sono:
	 * chi chiama li passa già pronti per l'URL (vedi il longUrl del link breve). Torna il corpo
	 * della risposta, null se la chiamata fallisce.
	 */
	public static String loadManySerialized(String url, ContentValues values) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, Object> parametro : values.valueSet()) {
			query.append(query.length() == 0 ? "" : "&").append(parametro.getKey()).append('=').append(parametro.getValue());
		}
		try {
			return leggi(apri(url + (url.indexOf('?') < 0 ? "?" : "&") + query));
		} catch (IOException e) {
			Log.e("ResourceHelper", "GET " + url, e);
			return null;
		}
	}

	/**
	 * POST dei valori a url, codificati come form. Torna il corpo della risposta, null se la
	 * chiamata fallisce.
	 */
	public static String postHotSpot(String url, ContentValues values) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> parametro : values.valueSet()) {
				String valore = parametro.getValue() == null ? "" : parametro.getValue().toString();
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(parametro.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(valore, "UTF-8"));
			}
			byte[] corpo = form.toString().getBytes("UTF-8");
			HttpURLConnection conn = apri(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(corpo.length);
			OutputStream out = conn.getOutputStream();
			out.write(corpo);
			out.close();
			return leggi(conn);
		} catch (IOException e) {
			Log.e("ResourceHelper", "POST " + url, e);
			return null;
		}
	}

	private static HttpURLConnection apri(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String leggi(HttpURLConnection conn) throws IOException {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream corpo = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int letti = in.read(buffer); letti >= 0; letti = in.read(buffer)) {
				corpo.write(buffer, 0, letti);
			}
			in.close();
			return corpo.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
