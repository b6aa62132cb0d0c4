/*
 * Holds one Wi-Fi hotspot record, converts it to and from JSON, and defines table and column names
 * for storing hotspots. deserializeArray takes the "results" array of a response and builds each
 * Wifi through deserializeFromObj. deserializeFromObj needs id, name, distance, latitude,
 * longitude and an "extra" object, and reads most optional fields from extra. serializeToObj
 * writes a flat object. Coordinates stay as strings until getLatitudeE6, getLongitudeE6 or
 * TipologiaPunto parse them.
 */
package it.aim.wiredwifi4.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wifi {

	// Table name
	public static final String TABLE_NAME = "WIFI_TABLE";

	public static final String TABLE_NAME_NOTE = "WIFI_TABLE_NOTE";

	public static final String TABLE_NAME_SEGNALAZIONI = "WIFI_TABLE_SEGNALAZIONI";

	// Columns
	public static final String ID = "_ID";

	public static final String NAME = "NAME";

	public static final String LOCATION = "LOCATION";

	public static final String INDIRIZZO = "INDIRIZZO";

	public static final String ZONA = "ZONA";

	public static final String LATITUDINE = "LATITUDINE";

	public static final String LONGITUDINE = "LONGITUDINE";

	public static final String TIPO_CONNESSIONE = "TIPO_CONNESSIONE";

	public static final String PREZZO_CONNESSIONE = "PREZZO_CONNESSIONE";

	public static final String PROVIDER = "PROVIDER";

	public static final String SSID = "SSID";

	public static final String NOTE_TEXT = "NOTE_TEXT";

	public static final String COLUMN_NAME_NOTE = "COLUMN_NAME_NOTE";

	public static final String TIPOLOGY = "TIPOLOGY";
	
	public static final String COLUMN_NAME_CREATE_DATE = "COLUMN_NAME_CREATE_DATE";
	
	public static final String ID_DEVICE = "ID_DEVICE";
	
	public static final String ID_UTENTE = "ID_UTENTE";
	
	public static final String COLUMN_NAME_MODIFICATION_DATE = "COLUMN_NAME_MODIFICATION_DATE";

	/**
	 * Raw string from the JSON "distance" key; TipologiaPunto computes its own distance rather
	 * than reading this.
	 */
	private String distanza;

	private String name;

	private Integer id;

	private String location;

	private String indirizzo;

	private String zona;

	/**
	 * Parsed only on use. A comma decimal separator is accepted by
	 * TipologiaPunto.calculateDistance but makes getLatitudeE6 and getLongitudeE6 throw
	 * NumberFormatException.
	 */
	private String latitudine;

	private String longitudine;

	private String tipo_connessione;

	private String prezzo_connessione;

	private String provider;

	private String sssid;

	private String idMarker;

	private String tipology;

	private String dataCreazione;

	private String idDevice;

	private String idUtente;

	private String dataUpdate;

	/**
	 * Filled only by setPosition; deserialization leaves it null.
	 */
	private LatLng pos;

	public Wifi() {
	}

	/**
	 * Scales degrees to integer microdegrees, truncating toward zero: "12.3456789" gives 12345678
	 * and "-12.3456789" gives -12345678. A null latitude throws NullPointerException.
	 */
	public int getLatitudeE6() {
		final Double dL = Double.parseDouble(getLatitudine()) * 1E6;

		return dL.intValue();
	}

	public int getLongitudeE6() {
		final Double dL = Double.parseDouble(getLongitudine()) * 1E6;

		return dL.intValue();
	}

	public LatLng getPosition() {
		return pos;
	}

	public void setPosition(LatLng pos) {
		this.pos = pos;
	}

	public Wifi(JSONObject obj) throws JSONException {
		deserializeFromObj(obj);
	}

	public Wifi(String serializedObj) throws JSONException {
		deserialize(serializedObj);
	}

	public void deserialize(String serializedObj) throws JSONException {
		final JSONObject obj = new JSONObject(serializedObj);
		deserializeFromObj(obj);
	}

	/**
	 * The required keys are read first, so a missing "latitude" throws JSONException after id,
	 * name and distanza are already set. Optional keys that are absent or null leave their fields
	 * unchanged.
	 */
	public void deserializeFromObj(JSONObject obj) throws JSONException {

		this.id = obj.getInt("id");
		this.name = obj.getString("name");
		this.distanza = obj.getString("distance");
		this.latitudine = obj.getString("latitude");
		this.longitudine = obj.getString("longitude");

		// "extra" must be present, or get throws JSONException, and must be an object, or the cast
		// throws ClassCastException.
		final JSONObject objOut = (JSONObject) obj.get("extra");

		// Unlike the other optional fields, the address is read from the top-level object, not
		// from extra.
		if(!obj.isNull("indirizzo")){
			this.indirizzo = obj.getString("indirizzo");
		}


		if(!objOut.isNull("tipologia")){
			this.tipology = objOut.getString("tipologia");
		}

		if(!objOut.isNull("prezzoconnessione")){
			this.prezzo_connessione = objOut.getString("prezzoconnessione");	
		}

		// Must stay after the prezzoconnessione read, because a wired value of "1" replaces any
		// price text with "wired"; any other value leaves the price as read.
		if(!objOut.isNull("wired") && "1".equals(objOut.getString("wired"))) {
			this.prezzo_connessione = "wired";
		}

		if(!objOut.isNull("provider")){
			this.provider = objOut.getString("provider");
		}

		if(!objOut.isNull("tipoconnessione")){
			this.tipo_connessione = objOut.getString("tipoconnessione");
		} 

		if(!objOut.isNull("ssid")){
			this.sssid = objOut.getString("ssid");
		} 

		if(!objOut.isNull("zona")){
			this.zona = objOut.getString("zona");
		}
		
		if(!objOut.isNull("id_device")) {
			this.idDevice = objOut.getString("id_device");
		}
		
		if(!objOut.isNull("id_utente")) {
			this.idUtente = objOut.getString("id_utente");
		}

	}

	public String serialize() throws JSONException {

		return serializeToObj().toString();
	}

	/**
	 * Writes no extra wrapper, and several keys differ from those deserializeFromObj reads ("Id",
	 * "address", "prezzoconnesione", "sssid"). Name, distance and tipology are not written.
	 * org.json drops keys whose value is null, so unset fields are absent.
	 */
	public JSONObject serializeToObj() throws JSONException {

		final JSONObject serializedObj = new JSONObject();

		serializedObj.put("Id", id);
		serializedObj.put("address", indirizzo);
		serializedObj.put("latitude", latitudine);
		serializedObj.put("longitude", longitudine);
		serializedObj.put("prezzoconnesione", prezzo_connessione);
		serializedObj.put("provider", provider);
		serializedObj.put("tipoconnessione", tipo_connessione);
		serializedObj.put("zona", zona);
		serializedObj.put("sssid", sssid);
		serializedObj.put("idUtente", idUtente);
		serializedObj.put("idDevice", idDevice);

		return serializedObj;
	}

	/**
	 * An empty "results" array gives an empty list. A single malformed element throws, and no list
	 * is returned.
	 */
	public static ArrayList<Wifi> deserializeArray(String serializedArray)
			throws JSONException {

		final JSONArray jsonObjs = new JSONObject(serializedArray)
				.getJSONArray("results");

		final ArrayList<Wifi> wifies = new ArrayList<Wifi>();

		for (int i = 0; i < jsonObjs.length(); i++) {
			final JSONObject wifii = jsonObjs.getJSONObject(i);
			wifies.add(new Wifi(wifii));
		}

		return wifies;
	}

	public void setTipology(String tipology) {
		this.tipology = tipology;
	}

	public String getTipology() {
		return this.tipology;
	}

	/**
	 * One field per line; idMarker and the position are not included.
	 */
	@Override
	public String toString() {
		return "id: " + id + "\n" + "name: " + name + "\n" + "distanza: "
				+ distanza + "\n" + "location: " + location + "\n"
				+ "indirizzo: " + indirizzo + "\n" + "zona: " + zona + "\n"
				+ "latitudine: " + latitudine + "\n" + "longitudine: "
				+ longitudine + "\n" + "tipo_connessione: " + tipo_connessione
				+ "\n" + "prezzo_connessione: " + prezzo_connessione + "\n"
				+ "provider: " + provider + "\n" + "sssid: " + sssid + "\n"
				+ "tipology: " + tipology + "\n" + "dataCreazione: "+dataCreazione+ "\n"
				+ "idDevice: "+idDevice+ "\n"
				+ "idUtente: "+idUtente+ "\n"
				+ "dataUpdate: "+dataUpdate+ "\n"
				+ "";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdDevice() {
		return idDevice;
	}

	public void setIdDevice(String idDevice) {
		this.idDevice = idDevice;
	}

	public String getIdUtente() {
		return idUtente;
	}

	public void setIdUtente(String idUtente) {
		this.idUtente = idUtente;
	}

	

	public String getSssid() {
		return sssid;
	}

	public void setSssid(String sssid) {
		this.sssid = sssid;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getIndirizzo() {
		return indirizzo;
	}

	public void setIndirizzo(String indirizzo) {
		this.indirizzo = indirizzo;
	}

	public String getZona() {
		return zona;
	}

	public void setZona(String zona) {
		this.zona = zona;
	}

	public String getLatitudine() {
		return latitudine;
	}

	public void setLatitudine(String latitudine) {
		this.latitudine = latitudine;
	}

	public String getLongitudine() {
		return longitudine;
	}

	public void setLongitudine(String longitudine) {
		this.longitudine = longitudine;
	}

	public String getTipo_connessione() {
		return tipo_connessione;
	}

	public void setTipo_connessione(String tipo_connessione) {
		this.tipo_connessione = tipo_connessione;
	}

	public String getPrezzo_connessione() {
		return prezzo_connessione;
	}

	public void setPrezzo_connessione(String prezzo_connessione) {
		this.prezzo_connessione = prezzo_connessione;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getDistanza() {
		return distanza;
	}

	public void setDistanza(String distanza) {
		this.distanza = distanza;
	}

	public String getIdMarker() {
		return idMarker;
	}

	public void setIdMarker(String idMarker) {
		this.idMarker = idMarker;
	}

}
