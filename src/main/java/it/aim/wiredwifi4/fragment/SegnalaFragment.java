/*
 * Builds a form for reporting a hotspot: name, address, area, a type spinner and two checkboxes,
 * sent with one button. A click needs a location that was read once in onCreateView, plus a
 * non-blank name and address. A worker thread then gathers the form values, the current Wi-Fi
 * connection info and the device and user ids into ContentValues and posts them through
 * ResourceHelper to a URL taken from the app's resources. Meanwhile a progress dialog shows on the
 * UI thread. When the post returns, the worker goes back to the UI thread to dismiss that dialog
 * and show a confirmation, sharing the info, dialog and myLocation fields with the click handler.
 */
package it.aim.wiredwifi4.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import it.aim.wiredwifi4.helpers.ResourceHelper;
import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.Constants;
import it.dorlador.wired.wiredwifi.R;

public class SegnalaFragment extends MainFragment {
	
    /**
     * The form views are found in onCreateView and read again by insertHotSpot on the worker
     * thread, so they must stay assigned for as long as a send can run.
     */
    EditText nome;
    EditText indirizzo;
    EditText luogo;
    Spinner tipoHotSpot;
    CheckBox checkboxGratis;
    CheckBox checkboxPubblico;
    /**
     * Set on the UI thread at click time, before the worker starts, so insertHotSpot reads the
     * connection that was current when the user pressed the button.
     */
    WifiInfo info;
    ProgressDialog dialog;
    ApplicationDatas datas;
    
	/**
	 * Captured once when the view is created and not refreshed on click, so a null here blocks
	 * every send until the view is built again.
	 */
	Location myLocation;
	
	public SegnalaFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_segnala,
				container, false);
		
		tipoHotSpot = (Spinner) rootView.findViewById(R.id.spinnerTipoHotSpot);
		// The entries come from the tipo_hotspot array; the selected entry is later passed to
		// insertHotSpot and cast to String there.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity().getApplicationContext(),
		        R.array.tipo_hotspot, R.layout.spinner_item);
		tipoHotSpot.setAdapter(adapter);
		
		datas = ((ApplicationDatas)getActivity().getApplication());
		
		// Runs the inherited location step before the location is read back from datas on the next
		// line, so that read comes after it.
		getMyDataLocation(datas, getActivity().getApplicationContext());
		myLocation = datas.getMyLocation();
		
		nome = (EditText) rootView.findViewById(R.id.nomeHotSpot);
		luogo = (EditText) rootView.findViewById(R.id.luogoHotSpot);
		indirizzo = (EditText) rootView.findViewById(R.id.indirizzoSpot);
		checkboxGratis = (CheckBox) rootView.findViewById(R.id.checkGratis);
		checkboxGratis.setTypeface(datas.getHelveticaFont());
		checkboxPubblico = (CheckBox) rootView.findViewById(R.id.checkPubblico);
		checkboxPubblico.setTypeface(datas.getHelveticaFont());
		
		// Logs the field values as they are when the view is created, before the user has typed
		// anything in this view.
		Log.i("EditText", "nome: " + nome.getText().toString());
		Log.i("EditText", "luogo: " + luogo.getText().toString());
		Log.i("EditText", "indirizzo: " + indirizzo.getText().toString());
		
		Log.i("CheckBox", "checkboxGratis: " + checkboxGratis.isChecked());
		Log.i("CheckBox", "checkboxPubblico: " + checkboxPubblico.isChecked());
		
		Button segnalaButton = (Button) rootView.findViewById(R.id.bntSegnalaHotspot);
		
		segnalaButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Without a location there are no coordinates for insertHotSpot, so the user only
				// gets an error dialog and nothing is sent.
				if (myLocation == null) {
			    		
			    		 new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
			                     android.R.style.Theme_Holo_Light_Dialog))
			                 .setTitle("Errore di connessione")
			                 .setMessage("rete WiFi non registrata")
			                 .setPositiveButton("Ok",
			                 
			                 new DialogInterface.OnClickListener() {
			                     public void onClick(DialogInterface dialog, int which) {
			                     }
			                 }).show();
			    	} else {
				
					WifiManager wifi = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
					info = wifi.getConnectionInfo();
					Log.i("WIFI_INFO", "SSSID: " + info.getSSID());
					
					// checkCampi shows its own error dialog when it returns false, so this branch
					// needs no else.
					if (checkCampi(nome.getText().toString(), indirizzo.getText().toString())) {
						// The worker may end after the user has left the screen, when getActivity()
						// is null, so it posts its result through the activity it started from.
						final Activity attivita = getActivity();
						Thread workThread = new Thread(new Runnable() {
							    public void run() {
	
							    	// The spinner's selected item is read on the worker thread, at
							    	// the time the send runs.
							    	insertHotSpot(tipoHotSpot.getSelectedItem());
							    	attivita.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// A fragment left during the send has no window to show in.
											if (getActivity() == null) {
												return;
											}
											dialog.dismiss();
									    	new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
									                android.R.style.Theme_Holo_Light_Dialog))
									            .setTitle("Segnala HotSpot")
									            .setMessage("Segnalazione inviata correttamente")
									            .setPositiveButton("Ok",
									            
									            new DialogInterface.OnClickListener() {
									                public void onClick(DialogInterface dialog, int which) {
									                }
									            }).show();
										}
									});
							    }
						  });  
						  workThread.start();
						  // The click handler runs on the UI thread, and the worker's
						  // runOnUiThread posts to that same thread, so the dismiss at the top
						  // cannot run before this assignment finishes.
						  dialog = ProgressDialog.show(getActivity(), 
                                  "",
                                  "Grazie per aver segnalato l'hotSpot!" + ",  tra qualche giorno sarà pubblico", 
                                  true);
					}
				}
			}
		});
		return rootView;
	}
	
	/**
	 * Checks the name first and the address second, and shows only the first missing field's
	 * message. For example, with both blank only the name message appears; "   " counts as blank
	 * because of trim.
	 */
	private boolean checkCampi(String nome, String indirizzo) {
		
		boolean completo = true;
		String testoErrore = null;
		
		if (nome == null || nome.trim().length() == 0) {
			completo = false;
			testoErrore = "Devi inserire il nome dell'HotSpot prima di procedere.";
		} else if (indirizzo == null || indirizzo.trim().length() == 0) {
			completo = false;
			testoErrore = "Devi inserire l'indirizzo in cui si trova l'HotSpot.";
		}
		
		if (!completo) {
			 new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
	                 android.R.style.Theme_Holo_Light_Dialog))
	             .setTitle("Segnala HotSpot")
	             .setMessage(testoErrore)
	             .setPositiveButton("Ok",
	             
	             new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int which) {
	                 }
	             }).show();
		}
		
		return completo;
	}
	
	/**
	 * Runs on the worker thread and relies on the click handler having checked myLocation and set
	 * info first. Every value is stored as a string under a fixed key for the post.
	 */
	public void insertHotSpot(Object tipo) {
		
		ContentValues values = new ContentValues();
		
		values.put("latitude", String.valueOf(myLocation.getLatitude()));
		values.put("longitude", String.valueOf(myLocation.getLongitude()));
		values.put("location", nome.getText().toString());
		values.put("address", indirizzo.getText().toString());
		// The checkboxes become words: Pubblico checked gives "pubblica", unchecked gives
		// "privata"; Gratis gives "gratis" or "a pagamento".
		values.put("tipoconnessione", checkboxPubblico.isChecked() ? "pubblica" : "privata");
		values.put("prezzoconnessione", checkboxGratis.isChecked() ? "gratis" : "a pagamento");
		values.put("ssid", info.getSSID() == null ? "" : info.getSSID());
		values.put("tipologia", (String) tipo);
		values.put("zona", luogo.getText().toString());
		values.put("provider", myLocation.getProvider());
		values.put("id_device", Constants.ID_DEVICE);
		values.put("id_utente", datas.getIdUtenteDevice());
		
		// Sets a permit-all StrictMode policy for the calling thread, here the worker, before the
		// network post on the next line.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// The target URL is read from the URL_ADD_HOTSPOT string resource through the
		// application's resources.
		ResourceHelper.postHotSpot((String) datas.getResources().getText(R.string.URL_ADD_HOTSPOT), values);
	}
}
