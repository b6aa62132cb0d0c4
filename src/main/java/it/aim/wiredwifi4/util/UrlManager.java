package it.aim.wiredwifi4.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Composizione degli URL chiamati dall'app.
 */
public class UrlManager {

	/**
	 * Aggiunge un parametro all'URL: "?" se l'URL non ne ha ancora, altrimenti "&". Il valore
	 * viene codificato per l'URL.
	 */
	public static String addParameter(String url, String name, String value) {
		String separatore = url.indexOf('?') < 0 ? "?" : "&";
		try {
			return url + separatore + name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
