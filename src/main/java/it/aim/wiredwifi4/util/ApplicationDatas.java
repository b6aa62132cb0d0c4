/*
 * Keeps app-wide state in one Application subclass, so every activity can reach the same data: the
 * current and favourite hot spot lists, the user's position and location, the chosen map, sort and
 * view types, a selected item and point, and a shared Typeface. It starts ACRA crash reporting
 * when the process starts, using the settings in the class annotation. Fields are plain references
 * with getters and setters and no synchronization. A getter hands out the very list this class
 * holds, so changes made through it are seen by every caller.
 */
package it.aim.wiredwifi4.util;

import android.app.Application;
import android.graphics.Typeface;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import it.aim.wiredwifi4.WiredWifi;
import it.aim.wiredwifi4.util.adapter.ItemHotSpot;

import java.util.ArrayList;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA reads these settings when ACRA.init runs in onCreate.
 */
@ReportsCrashes(formKey = "",
	formUri = "http://www.bugsense.com/api/acra?api_key=YOUR_API_KEY")
	
public class ApplicationDatas extends Application {

	/**
	 * 
	 * Classe Application per permettere l'accesso di tutte le activity ai dati generali
	 * 
	 */
	ArrayList<Wifi> wifiList = new ArrayList<Wifi>();
	/**
	 * The two lists and myPosition start as empty objects rather than null; the enum, location,
	 * selection and font fields below start null until a setter runs.
	 */
	ArrayList<Wifi> wifiListPreferiti = new ArrayList<Wifi>();
	Wifi myPosition = new Wifi();
	TipoMappa tipoMappa;
	TipoOrdinamento tipoOrdinamento;
	TipoVista tipoVista;
	TipoVista tipoVistaAttuale;
	Location myLocation;
	String indirizzoTrova;
	String idUtenteDevice;
	ItemHotSpot selectedPosition;
	GeoPoint selectedGeoPoint;
	WiredWifi postFacebook;
	Typeface helveticaFont;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs once per process, before any activity is created, so crash
		// reporting is active for every screen.
		ACRA.init(this);
	}
	
	public ArrayList<Wifi> getWifiList() {
		return wifiList;
	}
	/**
	 * Replaces the shared reference; anyone still holding the previous list keeps seeing that old
	 * object.
	 */
	public void setWifiList(ArrayList<Wifi> wifiList) {
		this.wifiList = wifiList;
	}
	public ArrayList<Wifi> getWifiListPreferiti() {
		return wifiListPreferiti;
	}
	public void setWifiListPreferiti(ArrayList<Wifi> wifiListPreferiti) {
		this.wifiListPreferiti = wifiListPreferiti;
	}
	public Wifi getMyPosition() {
		return myPosition;
	}
	public void setMyPosition(Wifi myPosition) {
		this.myPosition = myPosition;
	}
	public TipoMappa getTipoMappa() {
		return tipoMappa;
	}
	public void setTipoMappa(TipoMappa tipoMappa) {
		this.tipoMappa = tipoMappa;
	}
	public TipoOrdinamento getTipoOrdinamento() {
		return tipoOrdinamento;
	}
	public void setTipoOrdinamento(TipoOrdinamento tipoOrdinamento) {
		this.tipoOrdinamento = tipoOrdinamento;
	}
	public TipoVista getTipoVista() {
		return tipoVista;
	}
	public void setTipoVista(TipoVista tipoVista) {
		this.tipoVista = tipoVista;
	}
	public Location getMyLocation() {
		return myLocation;
	}
	public void setMyLocation(Location myLocation) {
		this.myLocation = myLocation;
	}
	public TipoVista getTipoVistaAttuale() {
		return tipoVistaAttuale;
	}
	public void setTipoVistaAttuale(TipoVista tipoVistaAttuale) {
		this.tipoVistaAttuale = tipoVistaAttuale;
	}
	public String getIndirizzoTrova() {
		return indirizzoTrova;
	}
	public void setIndirizzoTrova(String indirizzoTrova) {
		this.indirizzoTrova = indirizzoTrova;
	}
	public String getIdUtenteDevice() {
		return idUtenteDevice;
	}
	public void setIdUtenteDevice(String idUtenteDevice) {
		this.idUtenteDevice = idUtenteDevice;
	}
	public ItemHotSpot getSelectedPosition() {
		return selectedPosition;
	}
	public void setSelectedPosition(ItemHotSpot selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	public GeoPoint getSelectedGeoPoint() {
		return selectedGeoPoint;
	}
	public void setSelectedGeoPoint(GeoPoint selectedGeoPoint) {
		this.selectedGeoPoint = selectedGeoPoint;
	}
	public WiredWifi getPostFacebook() {
		return postFacebook;
	}
	public void setPostFacebook(WiredWifi postFacebook) {
		this.postFacebook = postFacebook;
	}
	public Typeface getHelveticaFont() {
		return helveticaFont;
	}
	public void setHelveticaFont(Typeface helveticaFont) {
		this.helveticaFont = helveticaFont;
	}
	
}
