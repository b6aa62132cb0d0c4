/*
 * Gathers fixed key names and text shared across the app: parameter keys, hot spot field keys,
 * Italian error messages, and the allowed values for connection type and price.
 */
package it.aim.wiredwifi4.util;

public class Constants {
    public static final String PARAM_BIT_APIKEY = "apiKey";
	public static final String PARAM_BIT_LOGIN = "login";
	public static final String PARAM_BIT_LONGURL = "longUrl";
	public static final String RADIUS = "radius";
	public static final String KEY = "key";
	public static final String LATITUDE = "lat";
	public static final String LONGITUDE = "lon";
	public static final String PAGE = "page";
	public static final String PER_PAGE = "per_page";
	public static final int SECONDI = 60;
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final long METRI=2;
	public static final String PARAM_HS_ID = "hotspot_id";
	public static final String PARAM_HS_ID_DEVICE = "id_device";
	public static final String PARAM_HS_ID_UTENTE = "id_utente";
	public static final String PARAM_HS_NOTES = "notes";
	public static final String PARAM_HS_NOTES_TEXT = "notes_text";
	/**
	 * PARAM_HS_RATING and PARAM_RATING hold the same string, "rating", so they cannot be told
	 * apart by value.
	 */
	public static final String PARAM_HS_RATING = "rating";
	public static final String PARAM_HS_ADDRESS = "address";
	public static final String PARAM_HS_LOCATION = "location";
	public static final String PARAM_HS_LATITUDE = "latitude";
	public static final String PARAM_HS_LONGITUDE = "longitude";
	public static final String PARAM_HS_TIPO_CON = "tipoconnessione";
	public static final String PARAM_HS_PREZZO_CON = "prezzoconnessione";
	public static final String PARAM_HS_PROVIDER = "provider";
	public static final String PARAM_HS_ZONA = "zona";
	public static final String PARAM_HS_SSID = "ssid";
	public static final String PARAM_HS_TIPO = "tipologia";
	public static final String PARAM_RATING = "rating";
	/**
	 * Matches the first four names of FROM_WIFI in DatabaseHandler. It is a non-final array, so
	 * both the reference and its contents can change at run time.
	 */
	public static String[] FROM = {"_ID","INDIRIZZO","LATITUDINE","LONGITUDINE"};
	
	/**
	 * These messages are literal Italian text rather than string resources, so they do not change
	 * with the device locale.
	 */
	public static final String MSG_ERRORE_RETE_TITOLO = "Errore di connessione";
	public static final String MSG_ERRORE_RETE_CORPO = "Rete non disponibile";
	public static final String MSG_ERRORE_RETE_CORPO_WIFI = "rete WiFi non registrata";
	
	public static final String MSG_ERRORE_NAVIGATOR_TITOLO = "Attenzione";
	public static final String MSG_ERRORE_NAVIGATOR_CORPO = "Applicazione Google Maps Navigator non trovata";
	
	public static final String NAVIGATOR_APP = "DESTINATIONACTIVITY";
	public static final String ID_DEVICE = "3";
	
	
	/**
	 * Fixed values for a hot spot's connection type and price; any exact string comparison against
	 * them is case-sensitive and includes the space in "a pagamento", so "Gratis" would not equal
	 * PREZZO_WIFI_GRATIS.
	 */
	public static final String TIPO_CONNESSIONE_PUBBLICA = "pubblica";
	public static final String TIPO_CONNESSIONE_PRIVATA = "privata";
	
	public static final String PREZZO_WIFI_WIRED ="wired";
	public static final String PREZZO_WIFI_PAGAMENTO = "a pagamento";
	public static final String PREZZO_WIFI_GRATIS = "gratis";
	public static final String PREZZO_WIFI_ND = "nd";

}
