/*
 * Stand-in server for the web services the app calls, which can't be had here: hotspot search,
 * proposals of new hotspots, votes and reports, a link shortener, geocoding, and plain stand-in
 * pages for the ads, the sign-in and the credits links (ad and sign-in services are not rebuilt).
 * It keeps its data in memory, seeded from hotspot.json and gazzettiere.json beside it, and prints
 * one line for each request it handles. The app's URL strings point at it on this machine.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request reaches handle, which turns the URL query (or the POST body) into a parameter map
 * and routes on the path to search, geocoding, link shortening or fixed replies. The hotspot and
 * gazetteer seeds are read once, at construction, and are only read after that. Proposals, votes
 * and short links grow in memory for the life of the process. All routing runs under the instance
 * lock, the same lock getProposte and getVoti take, so a run can read back what the app sent while
 * requests keep arriving.
 */
public class ServerStandIn implements HttpHandler {

	/**
	 * The app's URLs must name this same port.
	 */
	public static final int PORTA = 8642;
	/**
	 * The one running instance, set by avvia; null until the first call.
	 */
	private static ServerStandIn avviato;

	/**
	 * Scheme, host and port used to build the short links that /shorten hands back.
	 */
	private final String base;
	private final JSONArray hotspot;
	private final JSONArray gazzettiere;
	/**
	 * Parameter maps of each /hotspot/segnala request, in arrival order.
	 */
	private final List<Map<String, String>> proposte = new ArrayList<Map<String, String>>();
	/**
	 * Maps each hotspot_id to the parameter maps of its /hotspot/vota requests; LinkedHashMap
	 * keeps ids in first-vote order.
	 */
	private final Map<String, List<Map<String, String>>> voti = new LinkedHashMap<String, List<Map<String, String>>>();
	/**
	 * Long URLs from /shorten; short link /s/n maps to entry n-1, so numbering starts at 1.
	 */
	private final List<String> linkBrevi = new ArrayList<String>();

	private ServerStandIn(int porta) throws IOException, JSONException {
		base = "http://localhost:" + porta;
		// Both seeds are read from resources in this class's package before the server binds, so a
		// malformed file fails construction with JSONException and no port is taken.
		hotspot = new JSONArray(leggi(ServerStandIn.class.getResourceAsStream("hotspot.json")));
		gazzettiere = new JSONArray(leggi(ServerStandIn.class.getResourceAsStream("gazzettiere.json")));
		// Listens on the loopback address only; a backlog of 0 leaves the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
		// One context at the root sends every path to handle, which does its own routing.
		server.createContext("/", this);
		server.start();
	}

	/** Starts the server once on this machine's PORTA and gives it back. */
	public static synchronized ServerStandIn avvia() throws IOException, JSONException {
		// The class lock makes concurrent first calls build a single server; later calls return it
		// without binding again.
		if (avviato == null) {
			avviato = new ServerStandIn(PORTA);
		}
		return avviato;
	}

	public static void main(String[] args) throws Exception {
		avvia();
		System.out.println("[stand-in] in ascolto su http://localhost:" + PORTA);
	}

	/**
	 * Returns a copy taken under the lock, so the caller can iterate while requests keep adding.
	 */
	public synchronized List<Map<String, String>> getProposte() {
		return new ArrayList<Map<String, String>>(proposte);
	}

	/** Votes and reports received for one hotspot id. */
	public synchronized List<Map<String, String>> getVoti(String hotspotId) {
		List<Map<String, String>> lista = voti.get(hotspotId);
		// An id that was never voted on gives an empty list rather than null.
		return lista == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(lista);
	}

	@Override
	public void handle(HttpExchange scambio) throws IOException {
		String path = scambio.getRequestURI().getPath();
		String query = scambio.getRequestURI().getRawQuery();
		// For POST the form body replaces the URL query, so any parameters in a POST's URL are
		// ignored.
		if ("POST".equals(scambio.getRequestMethod())) {
			query = leggi(scambio.getRequestBody());
		}
		System.out.println("[stand-in] " + scambio.getRequestMethod() + " " + path + (query == null ? "" : " " + query));
		// Parsed outside the lock; only routing and the shared lists need it.
		Map<String, String> parametri = parametri(query);
		try {
			// Serialises every route, including the sending of its response, with the getters.
			synchronized (this) {
				if (path.equals("/hotspot/cerca")) {
					rispondi(scambio, 200, "application/json", cerca(parametri));
				} else if (path.equals("/hotspot/segnala")) {
					proposte.add(parametri);
					rispondi(scambio, 200, "application/json", "{\"status\":\"ok\"}");
				} else if (path.equals("/hotspot/vota")) {
					// The list is created on the first vote for an id; later votes append, so
					// repeated votes are all kept.
					if (!voti.containsKey(parametri.get("hotspot_id"))) {
						voti.put(parametri.get("hotspot_id"), new ArrayList<Map<String, String>>());
					}
					voti.get(parametri.get("hotspot_id")).add(parametri);
					rispondi(scambio, 200, "application/json", "{\"status\":\"ok\"}");
				} else if (path.equals("/shorten")) {
					linkBrevi.add(parametri.get("longUrl"));
					// The short link's number is the list size after adding: the first URL gets
					// /s/1, the third /s/3.
					JSONObject data = new JSONObject().put("url", base + "/s/" + linkBrevi.size());
					rispondi(scambio, 200, "application/json", new JSONObject().put("status_code", 200).put("data", data).toString());
				} else if (path.startsWith("/s/")) {
					// A non-numeric or out-of-range number throws a RuntimeException, answered
					// with 400 below; /s/0 fails too, since it reads index -1.
					int n = Integer.parseInt(path.substring(3));
					// Spaces are escaped so that the Location header holds a usable URL; other
					// characters pass unchanged.
					scambio.getResponseHeaders().set("Location", linkBrevi.get(n - 1).replace(" ", "%20"));
					rispondi(scambio, 302, "text/plain", "");
				} else if (path.equals("/maps/api/geocode/json")) {
					rispondi(scambio, 200, "application/json", geocodifica(parametri));
				} else if (path.startsWith("/pubblicita") || path.startsWith("/accedi") || path.startsWith("/credits/")) {
					rispondi(scambio, 200, "text/html; charset=UTF-8", "<html><body><p>Pagina sostitutiva: " + path
							+ "</p></body></html>");
				} else {
					rispondi(scambio, 404, "text/plain", "non trovato");
				}
			}
		} catch (RuntimeException e) {
			// Missing or malformed parameters, such as a null passed to parseDouble or a bad
			// number, land here as a 400 with the exception text.
			rispondi(scambio, 400, "text/plain", String.valueOf(e));
		} catch (JSONException e) {
			// JSON errors, for example a seed entry lacking a required key, give 500.
			rispondi(scambio, 500, "text/plain", String.valueOf(e));
		}
	}

	/** Hotspots within radius km of lat/lon, nearest first, one page of per_page. */
	private String cerca(Map<String, String> p) throws JSONException {
		// Every parameter is required; a missing one throws and becomes a 400 in handle.
		final double lat = Double.parseDouble(p.get("lat"));
		final double lon = Double.parseDouble(p.get("lon"));
		// The radius arrives in kilometres and is compared in metres: radius=2 gives 2000.
		double raggio = Double.parseDouble(p.get("radius")) * 1000;
		int perPagina = Integer.parseInt(p.get("per_page"));
		int pagina = Integer.parseInt(p.get("page"));
		List<JSONObject> vicini = new ArrayList<JSONObject>();
		for (int i = 0; i < hotspot.length(); i++) {
			JSONObject h = hotspot.getJSONObject(i);
			double distanza = distanza(lat, lon, h.getDouble("latitude"), h.getDouble("longitude"));
			if (distanza <= raggio) {
				JSONObject extra = new JSONObject();
				// opt gives null for an absent key and put with null drops it, so keys absent from
				// the seed stay absent from extra.
				String[] chiavi = { "tipologia", "prezzoconnessione", "wired", "provider", "tipoconnessione", "ssid", "zona" };
				for (String chiave : chiavi) {
					extra.put(chiave, h.opt(chiave));
				}
				// The same fixed device and user values go on every result.
				extra.put("id_device", "3").put("id_utente", "seed");
				// distance is rounded to whole metres, and that rounded value is also the sort
				// key.
				vicini.add(new JSONObject().put("id", h.getInt("id")).put("name", h.getString("name"))
						.put("distance", Math.round(distanza)).put("latitude", h.getString("latitude"))
						.put("longitude", h.getString("longitude")).put("indirizzo", h.opt("indirizzo")).put("extra", extra));
			}
		}
		// Collections.sort is stable, so hotspots at the same rounded distance keep their seed
		// order.
		Collections.sort(vicini, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.optLong("distance"), b.optLong("distance"));
			}
		});
		JSONArray results = new JSONArray();
		// Pages start at 1: page=2 with per_page=10 takes indices 10 to 19. Page 0 or less gives a
		// negative start and an empty list, as does a page past the end.
		for (int i = (pagina - 1) * perPagina; i >= 0 && i < vicini.size() && i < pagina * perPagina; i++) {
			results.put(vicini.get(i));
		}
		return new JSONObject().put("results", results).toString();
	}

	/** By address: the gazetteer places holding every word of it; by latlng: the nearest place. */
	private String geocodifica(Map<String, String> p) throws JSONException {
		JSONArray results = new JSONArray();
		if (p.get("latlng") != null) {
			// Expects "lat,lng" in degrees; each half is parsed as a double.
			String[] punto = p.get("latlng").split(",");
			JSONObject vicino = null;
			// Linear scan keeping the smallest distance; on ties the earlier place wins because
			// the test is strict.
			double minima = Double.MAX_VALUE;
			for (int i = 0; i < gazzettiere.length(); i++) {
				JSONObject luogo = gazzettiere.getJSONObject(i);
				double d = distanza(Double.parseDouble(punto[0]), Double.parseDouble(punto[1]), luogo.getDouble("lat"), luogo.getDouble("lng"));
				if (d < minima) {
					minima = d;
					vicino = luogo;
				}
			}
			results.put(risultato(vicino));
		} else {
			// Splits on any run of characters that are neither letters nor digits: "Via Roma, 10"
			// gives via, roma and 10. A leading separator makes an empty first token, which is
			// skipped below.
			String[] parole = p.get("address").toLowerCase().split("[^\\p{L}\\p{N}]+");
			for (int i = 0; i < gazzettiere.length(); i++) {
				String indirizzo = gazzettiere.getJSONObject(i).getString("formatted_address").toLowerCase();
				boolean trovato = false;
				boolean tutte = true;
				for (String parola : parole) {
					// An address with no words leaves trovato false, so it matches nothing rather
					// than everything.
					if (parola.length() > 0) {
						trovato = true;
						// Substring test: "rom" also matches an address that contains "roma".
						tutte = tutte && indirizzo.contains(parola);
					}
				}
				if (trovato && tutte) {
					results.put(risultato(gazzettiere.getJSONObject(i)));
				}
			}
		}
		// The status follows the geocoding API's wording: OK with results, ZERO_RESULTS otherwise.
		return new JSONObject().put("results", results).put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").toString();
	}

	/**
	 * Builds the geocoding result shape: formatted_address plus geometry.location holding lat and
	 * lng.
	 */
	private static JSONObject risultato(JSONObject luogo) throws JSONException {
		JSONObject location = new JSONObject().put("lat", luogo.getDouble("lat")).put("lng", luogo.getDouble("lng"));
		return new JSONObject().put("formatted_address", luogo.getString("formatted_address")).put("geometry",
				new JSONObject().put("location", location));
	}

	/** Great-circle distance in metres. */
	private static double distanza(double lat1, double lon1, double lat2, double lon2) {
		// Haversine formula on a sphere of radius 6371000 m; one degree of latitude comes to about
		// 111 km.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Splits on & and on the first =, URL-decoding both sides as UTF-8, so + becomes a space.
	 * Pairs with no = or an empty name are dropped, a repeated name keeps its last value, and a
	 * null query gives an empty map.
	 */
	private static Map<String, String> parametri(String query) throws IOException {
		Map<String, String> parametri = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String coppia : query.split("&")) {
				int uguale = coppia.indexOf('=');
				if (uguale > 0) {
					parametri.put(URLDecoder.decode(coppia.substring(0, uguale), "UTF-8"), URLDecoder.decode(coppia.substring(uguale + 1), "UTF-8"));
				}
			}
		}
		return parametri;
	}

	/**
	 * Reads to the end of the stream, closes it and decodes the bytes as UTF-8.
	 */
	private static String leggi(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	private static void rispondi(HttpExchange scambio, int codice, String tipo, String corpo) throws IOException {
		byte[] byte_ = corpo.getBytes("UTF-8");
		scambio.getResponseHeaders().set("Content-Type", tipo);
		// The length is in bytes, not characters; -1 tells HttpServer there is no body, as for the
		// empty 302.
		scambio.sendResponseHeaders(codice, byte_.length == 0 ? -1 : byte_.length);
		OutputStream out = scambio.getResponseBody();
		// Closing the body stream completes the exchange.
		out.write(byte_);
		out.close();
	}
}
