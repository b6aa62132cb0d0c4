/*
 * Stand-in for the Google Maps v2 UiSettings (no registry serves it): keeps the switches it is given.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean compassEnabled;
	private boolean zoomControlsEnabled;
	private boolean myLocationButtonEnabled;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}
}
