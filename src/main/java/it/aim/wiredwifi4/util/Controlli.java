/*
 * Checks device connectivity for activities: Wi-Fi association, any active network, and whether
 * GPS or network-based location is enabled. Each check queries an Android system service through
 * the activity it is given. When GPS is off and the caller asks for UI, it shows a dialog that can
 * open the system location settings. The class keeps no state, so one instance can serve any
 * activity.
 */
package it.aim.wiredwifi4.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.ContextThemeWrapper;

import it.dorlador.wired.wiredwifi.R;

public class Controlli {
	/**
	 * Returns false only when the connection info has a null SSID; any non-null SSID counts as
	 * connected.
	 */
	public boolean isWifiConnected(Activity activity) {
		boolean connected = true;
		WifiManager mainWifi = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
       
        WifiInfo wifiInfo = mainWifi.getConnectionInfo();
        
        // STAMPO Il nome della rete a cui mi sono collegato
        if(wifiInfo.getSSID()==null){
        	Log.i("WIFI_INFO", "SSID NOT PRESENT");
        	connected = false;
        }else{
        	Log.i("WIFI_INFO", "SSSID: "+wifiInfo.getSSID());
        }
        
		return connected;
	}
	
	/**
	 * True when the active network, Wi-Fi or mobile, is connected or still connecting; false when
	 * there is no active network.
	 */
	public boolean isAPNConnected(Activity activity) {
		boolean connected = false;
		ConnectivityManager connectivityManager 
        = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		if(connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null){      
			connected = connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
		}
        
		return connected;
	}

	/**
	 * Checks only the GPS provider. With ui true and GPS off, the alert is shown and false is
	 * still returned at once, without waiting for the user.
	 */
	public boolean isGeorefConnected(Activity activity, boolean ui) {
		boolean connected = true;
		LocationManager locationManager  = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){  
			if(ui)
				createGpsDisabledAlert(activity);  
			connected = false;
        }
        
		return connected;
	}
	
/**
 * Requires the network location provider to be enabled and isWifiConnected to pass; because &&
 * short-circuits, the Wi-Fi check runs only when the provider is on.
 */
public boolean isGeorefConnectedByWifi(Activity activity) {
		
		LocationManager locationManager  = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		boolean isGoogleLocationProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
           
		return isGoogleLocationProvider && isWifiConnected(activity);
	}

	/**
	 * Delegates entirely to isAPNConnected; no location provider is checked here.
	 */
	public boolean isGeorefConnectedByAPN(Activity activity) {
		return isAPNConnected(activity);
	}
	
	    
	
    private void createGpsDisabledAlert(final Activity activity){  
		
		// Wrapping the activity in the Holo light dialog theme styles the dialog regardless of the
		// activity's own theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
		String messaggioGPS= (String)activity.getResources().getText(R.string.MESSAGGIO_GPS);
		String messaggioGPSABILITA= (String)activity.getResources().getText(R.string.MESSAGGIO_GPS_ABILITA);
		String messaggioGPSCANCEL= (String)activity.getResources().getText(R.string.MESSAGGIO_GPS_CANCEL);
		
		// Not cancelable, so back or an outside tap does not close it; only one of its two buttons
		// does.
		builder.setMessage(messaggioGPS)
		       .setCancelable(false)
		       .setPositiveButton(messaggioGPSABILITA, new DialogInterface.OnClickListener(){
		           public void onClick(final DialogInterface dialog,final  int id){
		                showGpsOptions(activity);
		           }
		       });
		builder.setNegativeButton(messaggioGPSCANCEL, new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		                dialog.cancel();
		           }
		       });
		final AlertDialog alert = builder.create();
		alert.show();
    }
    
    /**
     * Starts the system location source settings screen with no result returned, so GPS must be
     * checked again afterwards.
     */
    private void showGpsOptions(Activity activity){
        Intent gpsOptionsIntent = new Intent(  
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
        activity.startActivity(gpsOptionsIntent);  
    }
}
