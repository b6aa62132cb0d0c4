package it.aim.wiredwifi4.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Posizione attuale dal LocationManager, dal GPS o dalla rete. Si registra per gli aggiornamenti
 * ogni Constants.SECONDI secondi o Constants.METRI metri; stopUsingGPS li toglie.
 */
public class GPSTracker implements LocationListener {

	private final LocationManager locationManager;
	private Location location;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * L'ultima posizione nota del GPS, o della rete se il GPS non ne ha; null se nessuno dei due è
	 * attivo o ha una posizione.
	 */
	public Location getLocation() {
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (int i = 0; i < providers.length && location == null; i++) {
			if (locationManager.isProviderEnabled(providers[i])) {
				locationManager.requestLocationUpdates(providers[i], Constants.SECONDI * 1000, Constants.METRI, this);
				location = locationManager.getLastKnownLocation(providers[i]);
			}
		}
		return location;
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
