/*
 * Builds the screen with two tappable rows, one opening SettingsActivity and one opening
 * CreditsActivity. Each click first runs Utility.runAlphaAnimation on the pressed row, then starts
 * the target activity from the clicked view's context.
 */
package it.aim.wiredwifi4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import it.aim.wiredwifi4.CreditsActivity;
import it.aim.wiredwifi4.SettingsActivity;
import it.aim.wiredwifi4.util.Utility;
import it.dorlador.wired.wiredwifi.R;

public class AltroFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View rootView = inflater.inflate(R.layout.fragment_altro, container, false);
		
		// accedo per l'evento click al pulsante impostazioni
		RelativeLayout btnImpostazioni = (RelativeLayout)rootView.findViewById(R.id.bottoneImpostazioni);
        btnImpostazioni.setOnClickListener(new View.OnClickListener() {

        	@Override
			public void onClick(View view) {
				Utility.runAlphaAnimation(getActivity(), R.id.bottoneImpostazioni);
				Intent i = new Intent(view.getContext(), SettingsActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the view's context
				// is not an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view.getContext().startActivity(i);
			}
		});
        
        // accedo per l'evento click al pulsante credits
		RelativeLayout btnCredits = (RelativeLayout)rootView.findViewById(R.id.bottoneCredits);
        btnCredits.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Utility.runAlphaAnimation(getActivity(), R.id.bottoneCredits);
				Intent i = new Intent(view.getContext(), CreditsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view.getContext().startActivity(i);
			}
		});
		
		// Both listeners capture their rows only, so nothing else needs to be kept on the
		// fragment.
		return rootView;
	}
}
