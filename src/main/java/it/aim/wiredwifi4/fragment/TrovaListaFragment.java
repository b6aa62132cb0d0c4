/*
 * Fills the hotspot list on the search screen. drawList runs only after setRootView and setMyAct.
 * It takes the font and location from the application object, fills in the search field and calls
 * executeSearch; the GPS icon does the same again from the current position's address. Each search
 * runs getTrovaAction on a worker thread while a progress dialog shows. The worker then posts to
 * the UI thread, which builds sorted ItemHotSpot entries from the application's Wi-Fi list, binds
 * them to the list view, and opens the detail activity when an item is clicked.
 */
package it.aim.wiredwifi4.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.aim.wiredwifi4.DettaglioHotspotActivity;
import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.TipoOrdinamento;
import it.aim.wiredwifi4.util.TipoVista;
import it.aim.wiredwifi4.util.TipologiaPunto;
import it.aim.wiredwifi4.util.Wifi;
import it.aim.wiredwifi4.util.adapter.ItemHotSpot;
import it.aim.wiredwifi4.util.adapter.ItemHotSpotAdapter;
import it.dorlador.wired.wiredwifi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class TrovaListaFragment extends TrovaFragment {
    
	/**
	 * These fields share names with TrovaFragment's and hide them, so the setters and methods here
	 * fill and read this class's own copies.
	 */
	EditText trova;
	String stringaTrova;
	ListView listView;
	ArrayList<ItemHotSpot> listaItem;
	Typeface helveticaFont;
	ProgressDialog dialog;
	ApplicationDatas dataApp;
	View rootView;
	/**
	 * Set from outside and used in place of getActivity() to reach the application object, post to
	 * the UI thread and show dialogs.
	 */
	Activity myAct;
	
	public void drawList() {
		
		// Hidden until a search result sets this layout as the list's empty view.
		RelativeLayout emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emptyListLayout);
		emptyLayout.setVisibility(View.GONE);
		
		dataApp = ((ApplicationDatas)myAct.getApplication());
		dataApp.setTipoVista(TipoVista.LISTA);
		stringaTrova = dataApp.getIndirizzoTrova();
		helveticaFont = dataApp.getHelveticaFont();
		// The private getMyDataLocation below sets stringaTrova to the current position's address,
		// replacing the value read from getIndirizzoTrova, so the first search uses that address.
		getMyDataLocation(myAct.getApplicationContext());
		
		
		trova = (EditText) rootView.findViewById(R.id.cercaIndirizzo);
		executeSearch();
		
		ImageView gpsButton = (ImageView) rootView.findViewById(R.id.search3Image);
		gpsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getMyDataLocation(myAct.getApplicationContext());
				// Refreshes the location, puts its address in the field and searches again.
				trova.setText(dataApp.getMyPosition().getIndirizzo());
				executeSearch();
			}
		});
		
		hideSoftKeyboard(trova, myAct);
	}
	
	/**
	 * Calls the inherited two-argument version, then reads the address of dataApp's current
	 * position into stringaTrova, which needs getMyPosition to be non-null.
	 */
	private void getMyDataLocation(Context context) {
		super.getMyDataLocation(dataApp, context);
		stringaTrova = dataApp.getMyPosition().getIndirizzo();
	}
	    
	/**
	 * Returns an empty list when the Wi-Fi list is null or empty. Otherwise it makes one item for
	 * each Wi-Fi entry, titled with its name or, when the name is blank, its SSID, then sorts the
	 * items.
	 */
	private ArrayList<ItemHotSpot> getListaPunti() {
		
		boolean ordinaPerNome = false;
		if (TipoOrdinamento.NOME.equals(dataApp.getTipoOrdinamento())) {
			ordinaPerNome = true;
		}
		
		ArrayList<ItemHotSpot> puntiList = new ArrayList<ItemHotSpot>();
		TipologiaPunto tp = new TipologiaPunto();
		Location myLoc = dataApp.getMyLocation();
		if (dataApp.getWifiList() == null || dataApp.getWifiList().size() == 0) {
			return puntiList;
		}
		for (Iterator<Wifi> wifiListIterator = dataApp.getWifiList().iterator(); wifiListIterator.hasNext();) {
			Wifi wif = wifiListIterator.next();
			ItemHotSpot punto = new ItemHotSpot();
			punto.setWifiDatas(wif);
			
			// getDistanza returns the item that is kept from here on, and the same TipologiaPunto
			// instance serves every entry.
			punto = tp.getDistanza(punto, wif, myLoc);
			punto.setImgFreccia(tp.getImgFreccia());
			punto.setImgPrezzo(tp.getImgPrezzo(wif));
			punto.setImgTipologia(tp.getImgPunto(wif.getTipology()));
			
			//Setto nome
			if (wif.getName() != null && wif.getName().trim().length() > 0) {
				punto.setTitolo(wif.getName());
			} else {
				punto.setTitolo(wif.getSssid());
			}
			//Setto nome display (se nome più lungo di 20 caratteri, ritaglia)
			if (punto.getTitolo() != null && punto.getTitolo().trim().length() > 20) {
				punto.setTitoloDisplay(punto.getTitolo().substring(0, 20).concat("..."));
			} else {
				punto.setTitoloDisplay(punto.getTitolo());
			}
			// Each item gets the ordering flag before the sort, so the comparison can use it.
			punto.setOrdinaPerNome(ordinaPerNome);
			puntiList.add(punto);
		}
		// Uses ItemHotSpot's natural ordering.
		Collections.sort(puntiList);
		return puntiList;
	}
	
	/**
	 * Starts a search only when stringaTrova is non-blank; the Enter key listener below is
	 * installed either way.
	 */
	public void executeSearch() {
		
		if (stringaTrova != null && stringaTrova.trim().length() > 0) {
			
			final Context myCont = myAct.getApplicationContext();
			// The field is a view, so its text is set here on the UI thread, not by the worker.
			trova.setText(stringaTrova);
			
			Thread workThread = new Thread(new Runnable() {
				    public void run() {
			
				    	// This search passes a null query and the activity; the key handler below
				    	// passes the typed text instead.
				    	getTrovaAction(dataApp, null, myAct);
					    
						myAct.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								TextView emptyList = (TextView) rootView.findViewById(R.id.emptyListText);
				            	emptyList.setTypeface(dataApp.getHelveticaFont());
				            	
								// The list is built on the UI thread after getTrovaAction has
								// returned on the worker, and the adapter gets this same list.
								listaItem = getListaPunti();
				            	listView = (ListView) rootView.findViewById(R.id.listHotSpot);
				            	listView.setAdapter(new ItemHotSpotAdapter(myCont, R.layout.item_hot_spot, listaItem, helveticaFont));
				            	
				            	RelativeLayout emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emptyListLayout);
				            	listView.setEmptyView(emptyLayout);
				            	
				            	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									
									@Override
									public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
										Log.i("SELECT_ITEM", "click item" + position);
										// position indexes listaItem, the same list given to the
										// adapter. The field is reassigned on each search along
										// with the adapter.
										ItemHotSpot selectedPosition = listaItem.get(position);
										dataApp.setSelectedPosition(selectedPosition);
										Intent i1 = new Intent(myCont, DettaglioHotspotActivity.class);
										i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										myCont.startActivity(i1);
									}
								});
				            	// Errors from dismissing are caught and ignored, and the field is
				            	// cleared afterwards.
				            	try{
				            		dialog.dismiss();
				            		dialog = null;
				            	}catch(Exception e){
				            	}
				            	
				            	hideSoftKeyboard(trova, myAct);
							}
						});
				    	
				    }
			  }); 
			
			  workThread.start();
			  // executeSearch runs on the UI thread, so the dismiss posted by the worker is queued
			  // behind this assignment and finds the dialog set.
			  dialog = ProgressDialog.show(myAct, 
                                           "",
                                           "Ricerca in corso...", 
                                           true);
		}
		
		trova.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// Only Enter on key-down is handled and consumed, even when the text is blank;
				// other keys return false and go to the field.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
				
					if (trova.getText() != null && trova.getText().toString() != null && trova.getText().toString().trim().length() > 0) {
						
						final Context myCont = v.getContext();
						
						Thread workThread = new Thread(new Runnable() {
							    public void run() {
						    	
							    	// The typed text is read on the worker thread and saved in
							    	// dataApp before the search runs.
							    	dataApp.setIndirizzoTrova(trova.getText().toString());
							    	// Unlike the first search, this one passes the typed text and
							    	// the view's context.
							    	getTrovaAction(dataApp, trova.getText().toString(), myCont);
								    myAct.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											TextView emptyList = (TextView) rootView.findViewById(R.id.emptyListText);
							            	emptyList.setTypeface(dataApp.getHelveticaFont());
							            	
											listaItem = getListaPunti();
							            	listView = (ListView) rootView.findViewById(R.id.listHotSpot);
							            	listView.setAdapter(new ItemHotSpotAdapter(myCont, R.layout.item_hot_spot, listaItem, helveticaFont));
							            	
							            	RelativeLayout emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emptyListLayout);
							            	listView.setEmptyView(emptyLayout);
							            	
							            	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												
												@Override
												public void onItemClick(AdapterView<?> parent, View view,
														int position, long id) {
													Log.i("SELECT_ITEM", "click item" + position);
													ItemHotSpot selectedPosition = listaItem.get(position);
													dataApp.setSelectedPosition(selectedPosition);
													Intent i1 = new Intent(myCont, DettaglioHotspotActivity.class);
													i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													myCont.startActivity(i1);
												}
											});
							            	try{
							            		dialog.dismiss();
							            		dialog = null;
							            	}catch(Exception e){
							            	}
										}
									});
							    }
						  }); 
						  
						  workThread.start();
						  dialog = ProgressDialog.show(myAct, 
								  					   "",
								  					   "Ricerca in corso...", 
								  					   true);
					}
					hideSoftKeyboard(trova, myAct);
					
					return true;
				}
				return false;
			}
		});
	    
	}
	
	/**
	 * Must be called before drawList, which looks up every view through this root.
	 */
	public void setRootView(View view) {
		this.rootView = view;
	}
	
	public void setMyAct(Activity act) {
		this.myAct = act;
	}
	
	@Override
	  public void onDestroy() {
	    super.onDestroy();
	    // Cancels a progress dialog still showing when the fragment is destroyed.
	    if (dialog != null && dialog.isShowing()) {
	      dialog.cancel();
	    }
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    // Also cancels a showing progress dialog when the fragment is stopped.
	    if (dialog != null && dialog.isShowing()) {
	      dialog.cancel();
	    }
	  }
}
