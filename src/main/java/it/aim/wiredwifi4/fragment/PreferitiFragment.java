/*
 * Lists the hotspots stored in DatabaseHandler, each with its distance from a fresh GPS fix,
 * sorted by ItemHotSpot's natural order. drawList rebuilds the data, adapter and click listener
 * from scratch. It runs from onCreateView and again from every onResume through refresh, so the
 * first display draws twice. A tap stores the chosen item on ApplicationDatas before starting
 * DettaglioHotspotActivity.
 */
package it.aim.wiredwifi4.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import it.aim.wiredwifi4.DettaglioHotspotActivity;
import it.aim.wiredwifi4.manager.DatabaseHandler;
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
import java.util.List;

public class PreferitiFragment extends MainFragment {
	
	ApplicationDatas dataApp;
	DatabaseHandler db;
	Typeface helveticaFont;
	View rootView;
	ListView listView;
	ArrayList<ItemHotSpot> puntiList;
	ItemHotSpotAdapter selectedAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_preferiti, container, false);
		
		drawList();
		
		return rootView;
	}
	
	public void refresh(){
		drawList();
	}
	
	private void drawList(){
		
		dataApp = (ApplicationDatas)getActivity().getApplication();

		dataApp.setTipoVistaAttuale(TipoVista.LISTA);
		// Updates myLocation before distances are computed. If no new fix is obtained, the
		// location already in dataApp is used, which may be null.
		getMyDataLocation(dataApp, getActivity().getApplicationContext());
		
		helveticaFont = dataApp.getHelveticaFont();

		boolean ordinaPerNome = false;
		// Each item gets this flag so the sort below can switch between name and distance order.
		if(TipoOrdinamento.NOME.equals(dataApp.getTipoOrdinamento())) ordinaPerNome = true;
		
		db = new DatabaseHandler(getActivity().getApplicationContext());
		List<Wifi> listaWifi = db.selectAll();
		
		puntiList = new ArrayList<ItemHotSpot>();
		ItemHotSpot punto;
		TipologiaPunto tp = new TipologiaPunto();

		Location myLoc = dataApp.getMyLocation();
		
		if(listaWifi != null && listaWifi.size() > 0) {
			for(Wifi wif : listaWifi) {
				punto = new ItemHotSpot();
				
				punto.setWifiDatas(wif);
				// The returned item is reassigned because getDistanza may return a different
				// instance.
				punto = tp.getDistanza(punto, wif, myLoc);
				punto.setImgFreccia(tp.getImgFreccia());
				punto.setImgPrezzo(tp.getImgPrezzo(wif));
				punto.setImgTipologia(tp.getImgPunto(wif.getTipology()));
				
				// Falls back to the SSID when the name is null or blank.
				if(wif.getName()!=null && wif.getName().trim().length()>0)
					punto.setTitolo(wif.getName());
				else
					punto.setTitolo(wif.getSssid());
				
				// Example: a 25-character title shows as its first 20 characters plus "...", 23 in
				// all; a title of exactly 20 is kept as is.
				if(punto.getTitolo() != null && punto.getTitolo().trim().length()>20)
					punto.setTitoloDisplay(punto.getTitolo().substring(0, 20).concat("..."));
				else
					punto.setTitoloDisplay(punto.getTitolo());

				punto.setOrdinaPerNome(ordinaPerNome);
				
				puntiList.add(punto);
			}

			Collections.sort(puntiList);			
		}
		TextView emptyList = (TextView)rootView.findViewById(R.id.emptyListText);
		emptyList.setTypeface(helveticaFont);
		
		// inizializzo la lista di hot spot
		listView = (ListView)rootView.findViewById(R.id.listaPreferiti);
		selectedAdapter = new ItemHotSpotAdapter(getActivity().getApplicationContext(), R.layout.item_hot_spot_preferiti
				,puntiList, helveticaFont);
		
		listView.setAdapter(selectedAdapter);
		// The empty layout is shown in place of the list when puntiList has no items.
		listView.setEmptyView(rootView.findViewById(R.id.emptyListLayout));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        Log.i("SELECT_ITEM", "click item"+position);
		        // position indexes puntiList directly, which works because the adapter was built
		        // from this same list.
		        ItemHotSpot selectedPosition = puntiList.get(position);
		        dataApp.setSelectedPosition(selectedPosition);
		        
		        // vado alla pagina di dettaglio hot spot
				Intent i = new Intent(view.getContext(), DettaglioHotspotActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view.getContext().startActivity(i);
		    }
		});
		
	}
	
	@Override
	public void onResume (){
		super.onResume();
		// Redrawing on every resume picks up favourites added or removed while another screen was
		// open.
		refresh();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Closes the handler opened by the latest drawList.
		if(db !=null){
			db.close();
		}
	}
}
