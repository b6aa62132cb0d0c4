/*
 * Hosts the hotspot search screen and shows it as a list or a map, according to the TipoVista
 * stored in the application object. When no view type is stored, it uses LISTA and saves that
 * choice. It inflates the matching layout and passes the root view and activity to a new
 * TrovaListaFragment or TrovaMappaFragment, made with new rather than through a fragment
 * transaction, which draws into that view. refresh() makes the same choice again on the existing
 * root view, swapping the content of an inner layout. onDestroyView removes the fragment with id
 * map.
 */
package it.aim.wiredwifi4.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.SupportMapFragment;

import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.TipoVista;
import it.aim.wiredwifi4.util.adapter.ItemHotSpot;
import it.dorlador.wired.wiredwifi.R;

import java.util.ArrayList;

public class TrovaFragment extends MainFragment {
	
	String stringaTrova;
	ListView listView;
	ArrayList<ItemHotSpot> listaItem;
	Typeface helveticaFont;
	ProgressDialog dialog;
	ApplicationDatas dataApp;
	View rootView;
	/**
	 * Kept so refresh can inflate replacement layouts after onCreateView has returned.
	 */
	LayoutInflater myInflater;
	ViewGroup myContainer;

	public TrovaFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		myInflater = inflater;
		myContainer = container;
		dataApp = (ApplicationDatas)getActivity().getApplication();
		TipoVista tipoAttuale = dataApp.getTipoVista();
		
		// A missing view type is treated as a list and written back, so later reads, including
		// refresh, see LISTA.
		if (tipoAttuale == null) {
			tipoAttuale = TipoVista.LISTA;
			dataApp.setTipoVista(tipoAttuale);
		}
			if (TipoVista.LISTA.equals(tipoAttuale)) {
				rootView = inflater.inflate(R.layout.fragment_trova, container, false);
				// drawList reads the root view and the activity, so both setters must be called
				// before it.
				TrovaListaFragment f = new TrovaListaFragment();
				f.setRootView(rootView);
				f.setMyAct(getActivity());
				f.drawList();
			} else {
				try {
					rootView = inflater.inflate(R.layout.fragment_maps_trova, container, false);
				} catch (InflateException e) {
			    }
				// The map fragment is found through the activity's support fragment manager and
				// handed to TrovaMappaFragment together with the inflated root view.
				SupportMapFragment mapFragment = (SupportMapFragment) (getActivity().getSupportFragmentManager().findFragmentById(R.id.map));
				TrovaMappaFragment f = new TrovaMappaFragment();
				f.setRootView(rootView);
				f.setMyAct(getActivity());
				f.setMapFragment(mapFragment);
				f.drawMap();
			}

		return rootView;
	}
	
	@Override
    public void onDestroyView() {
    	super.onDestroyView();
		// Finds the map fragment through this fragment's manager and removes it when the view is
		// destroyed; any exception from the transaction is dropped.
		SupportMapFragment f = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
		if (f != null) {
			try
			{
				getFragmentManager().beginTransaction().remove(f).commit();
			}
			catch (Exception e)
			{
			}
		}
    }
    
    /**
     * Does nothing while the fragment is detached, and otherwise works on the rootView from
     * onCreateView, so it must not be called before that.
     */
    public void refresh() {
    	if (getActivity() != null) {
    		dataApp = (ApplicationDatas)getActivity().getApplication();
    		TipoVista tipoAttuale = dataApp.getTipoVista();
    		
    		if (tipoAttuale == null) {
    			tipoAttuale = TipoVista.LISTA;
    			dataApp.setTipoVista(tipoAttuale);
    		}
			if (TipoVista.LISTA.equals(tipoAttuale)) {
    			RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.mapsTrovaRelativeLayout);
    			// Here the map fragment is removed before the container's views are cleared and
    			// the list layout is inflated into it.
    			SupportMapFragment f = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
    			if (f != null) {
    				try
    				{
    					getFragmentManager().beginTransaction().remove(f).commit();
    				}
    				catch (Exception e)
    				{
    				}
    			}
    			mainLayout.removeAllViews();
    			View view = myInflater.inflate(R.layout.fragment_trova, mainLayout, false);
    			mainLayout.addView(view);
				TrovaListaFragment listaFragment = new TrovaListaFragment();
				// The helper gets the outer rootView, so its findViewById lookups reach into the
				// newly added child layout.
				listaFragment.setRootView(rootView);
				listaFragment.setMyAct(getActivity());
				listaFragment.drawList();
			} else {
				// Going to the map, the list container is emptied and fragment_maps_trova is
				// inflated into it, before the map fragment is looked up.
				RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.trovaRelativeLayout);
    			mainLayout.removeAllViews();
	    		View view = myInflater.inflate(R.layout.fragment_maps_trova, mainLayout, false);
				mainLayout.addView(view);
				
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
				TrovaMappaFragment f = new TrovaMappaFragment();
				f.setRootView(rootView);
				f.setMyAct(getActivity());
				f.setMapFragment(mapFragment);
				f.drawMap();
				}
    		}
    	}	
}
