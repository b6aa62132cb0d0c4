/*
 * Hosts five sections as ViewPager pages mirrored by five action-bar tabs, under a custom title
 * bar with back buttons, an advertising web view and a button that toggles the Trova section
 * between map and list. onCreate builds the title bar, forces the tabs onto their own row, then
 * creates the adapter, the fragments and the tabs in that order. A swipe selects the matching tab
 * and updates the location button through setMenuTab, while a tab tap moves the pager, so the two
 * stay in step by position. An optional "fragment_id" extra picks the starting section.
 */
package it.aim.wiredwifi4;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.app.ActionBarImpl;
import com.actionbarsherlock.internal.app.ActionBarWrapper;

import it.aim.wiredwifi4.fragment.AltroFragment;
import it.aim.wiredwifi4.fragment.PreferitiFragment;
import it.aim.wiredwifi4.fragment.SegnalaFragment;
import it.aim.wiredwifi4.fragment.TrovaFragment;
import it.aim.wiredwifi4.fragment.WiredSpotFragment;
import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.TipoVista;
import it.aim.wiredwifi4.util.UrlManager;
import it.aim.wiredwifi4.util.Utility;
import it.aim.wiredwifi4.widgets.CustomAutoBgButton;
import it.dorlador.wired.wiredwifi.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class TabsCustomActivity extends SherlockFragmentActivity {

	private ActionBar mActionBar;
	private View mCustomView;

	SectionsPagerAdapter mSectionsPagerAdapter;

	ViewPager mViewPager;

	ActionBar.Tab TrovaTab;
	ActionBar.Tab PreferitiTab;
	ActionBar.Tab WiredSpotTab;
	ActionBar.Tab SegnalaTab;
	ActionBar.Tab AltroTab;

	/**
	 * Instances handed out by the adapter. Only the Trova one may be a restored instance; the
	 * other four are created fresh on each onCreate.
	 */
	Fragment trovaFragment;
	Fragment preferitiFragment;
	Fragment wiredSpotFragment;
	Fragment segnalaFragment;
	Fragment altroFragment;

	private LayoutInflater mInflater;
	CustomAutoBgButton imgButtonLocation;
	ApplicationDatas dataApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_tabs);
		
		// Imposto la actionBar custom:
		mActionBar = getSupportActionBar();
		mActionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));

		// inflate the custom view
		mInflater = LayoutInflater.from(this);
		// Inflated without a parent; it is attached only by setCustomView further down, after all
		// its children are wired.
		mCustomView = mInflater.inflate(R.layout.title_bar_custom, null);

		// --------------------------- BtnPrev
		CustomAutoBgButton abPrevImgLeftHoloLight = (CustomAutoBgButton) mCustomView.findViewById(R.id.idPrev);
		abPrevImgLeftHoloLight.setClickable(true);
		abPrevImgLeftHoloLight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToHome();
			}
		});
		
		// --------------------------- BtnTitleImage
		CustomAutoBgButton abImgTitle = (CustomAutoBgButton) mCustomView.findViewById(R.id.idImgTitle);
		abImgTitle.setClickable(true);
		abImgTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToHome();
			}
		});

		
		/**
		 * Impostazione pubblicita':
		 */
		RelativeLayout layoutWebViewTitlebar = (RelativeLayout) mCustomView.findViewById(R.id.layoutWebViewTitlebar);
		int actionBarHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
		double actionBarWidth = 0;
		TypedValue tv = new TypedValue();
		if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
			// Width is 1.3 times the bar height: a 56 px bar gives 72.8, which the cast below cuts
			// to 72.
			actionBarWidth = actionBarHeight * 1.3;
		}
		//Impostazione altezza
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layoutWebViewTitlebar .getLayoutParams();
		param.height = actionBarHeight;
		param.width = (int) actionBarWidth;
		layoutWebViewTitlebar.setLayoutParams(param);
		String url = getText(R.string.URL_PUBBLICITA_BAR).toString();
		//add pozione dimensione dispositvo
		url = UrlManager.addParameter(url,"d", Utility.getDimension(this));
		WebView webView = (WebView) mCustomView.findViewById(R.id.webViewTitleBar);
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webView.setWebViewClient(new it.aim.wiredwifi4.Callback());
		webView.loadUrl(url);
		// --------------------------- BtnLocation
		imgButtonLocation = (CustomAutoBgButton) mCustomView.findViewById(R.id.abForwardHoloLight);
		imgButtonLocation.setClickable(true);
		imgButtonLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the default view and shows the icon of the view the next tap would
				// switch to. dataApp is assigned later in onCreate, which works because it is read
				// only on a tap. The cast holds because trovaFragment is either this pager's
				// restored page 0 or a new TrovaFragment.
				if(TipoVista.MAPPA.equals(dataApp.getTipoVista())){
					dataApp.setTipoVista(TipoVista.LISTA);
					imgButtonLocation.setImageResource(R.drawable.img_location_place);
				} else {
					dataApp.setTipoVista(TipoVista.MAPPA);
					imgButtonLocation.setImageResource(R.drawable.img_collections_view_as_list);
				}		
				((TrovaFragment) trovaFragment).refresh();
			}
		});

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

		// nascondo titolo ActionBar spostato sotto:
		mActionBar.setDisplayShowTitleEnabled(false);
		((View)findViewById(android.R.id.home).getParent()).setVisibility(View.GONE);
		
		
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// ---- apparizione tabs
		forceStackedTabs();

		dataApp = (ApplicationDatas) getApplication();


		// Create the adapter that will return a fragment for each of the five
		// primary sections of the app.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// The pager must exist before the tabs are added, because adding the first tab selects it
		// and its listener calls mViewPager.setCurrentItem.
		mViewPager.setAdapter(mSectionsPagerAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// When swiping between pages, select the
				// corresponding tab.
				mActionBar.setSelectedNavigationItem(position);
				// A tab tap also reaches this point, because setCurrentItem fires onPageSelected
				// when the page actually changes.
				setMenuTab(position);
			}
		});

		// TROVA:
		TrovaTab = this.mActionBar.newTab().setText(R.string.title_section1);
		// PREFERITI:
		PreferitiTab = this.mActionBar.newTab().setText(R.string.title_section2);
		// WIREDSPOT:
		WiredSpotTab = this.mActionBar.newTab().setText(R.string.title_section3);
		// SEGNALA:
		SegnalaTab = this.mActionBar.newTab().setText(R.string.title_section4);
		// ALTRO:
		AltroTab = this.mActionBar.newTab().setText(R.string.title_section5);
		// Fragment: after a restart the pager shows the Trova page that the FragmentManager restored
		// under the pager's tag, so the location button must refresh that one.
		trovaFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		if (trovaFragment == null) {
			trovaFragment = new TrovaFragment();
		}
		preferitiFragment = new PreferitiFragment();
		wiredSpotFragment = new WiredSpotFragment();
		segnalaFragment = new SegnalaFragment();
		altroFragment = new AltroFragment();
		// LISTENER:
		TrovaTab.setTabListener(new MyTabsListener(trovaFragment));
		PreferitiTab.setTabListener(new MyTabsListener(preferitiFragment));
		WiredSpotTab.setTabListener(new MyTabsListener(wiredSpotFragment));
		SegnalaTab.setTabListener(new MyTabsListener(segnalaFragment));
		AltroTab.setTabListener(new MyTabsListener(altroFragment));

		// Imposto i tabs:
		mActionBar.addTab(TrovaTab);
		mActionBar.addTab(PreferitiTab);
		mActionBar.addTab(WiredSpotTab);
		mActionBar.addTab(SegnalaTab);
		mActionBar.addTab(AltroTab);


		// Per il ritorno posizione ovunque si trova:
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String id_res = bundle.getString("fragment_id");
			// The extra is a string that must parse as an int; a missing or non-numeric value
			// makes parseInt throw NumberFormatException. Values 0 to 4 select the tab, move the
			// pager and set the icon. Any other number selects Trova and sets its icon without
			// moving the pager.
			switch (Integer.parseInt(id_res)) {
			case 0:
				this.mActionBar.selectTab(TrovaTab);
				mViewPager.setCurrentItem(0);
				setMenuTab(0);
				break;
			case 1:
				this.mActionBar.selectTab(PreferitiTab);
				mViewPager.setCurrentItem(1);
				setMenuTab(1);
				break;
			case 2:
				this.mActionBar.selectTab(WiredSpotTab);
				mViewPager.setCurrentItem(2);
				setMenuTab(2);
				break;
			case 3:
				this.mActionBar.selectTab(SegnalaTab);
				mViewPager.setCurrentItem(3);
				setMenuTab(3);
				break;
			case 4:
				this.mActionBar.selectTab(AltroTab);
				mViewPager.setCurrentItem(4);
				setMenuTab(4);
				break;
			default:
				this.mActionBar.selectTab(TrovaTab);
				setMenuTab(0);
			}
		}
	}
	
	private void goToHome() {
		super.onBackPressed();
		
	}

	/**
	 * Returns the activity's own fragment fields instead of building new ones, so those fields
	 * must be filled before the pager asks. FragmentPagerAdapter calls getItem only for pages it
	 * does not already hold under its tag.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.

			Fragment fragment;
			switch (position) {
			case 0:
				fragment = trovaFragment;
				break;
			case 1:
				fragment = preferitiFragment;
				break;
			case 2:
				fragment = wiredSpotFragment;
				break;
			case 3:
				fragment = segnalaFragment;
				break;
			case 4:
				fragment = altroFragment;
				break;
			default:
				fragment = trovaFragment;
			}
			return fragment;
		}

		/**
		 * This count must match the five tabs and the five cases in getItem and getPageTitle.
		 */
		@Override
		public int getCount() {
			// Show 5 total pages.
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles use the same strings as the tabs, upper-cased with the default locale;
			// positions outside 0 to 4 give null.
			Locale l = Locale.getDefault();
			String s;
			switch (position) {
			case 0:
				s = getString(R.string.title_section1).toUpperCase(l);
				break;
			case 1:
				s = getString(R.string.title_section2).toUpperCase(l);
				break;
			case 2:
				s = getString(R.string.title_section3).toUpperCase(l);
				break;
			case 3:
				s = getString(R.string.title_section4).toUpperCase(l);
				break;
			case 4:
				s = getString(R.string.title_section5).toUpperCase(l);
				break;
			default:
				s = null;
			}
			return s;
		}
	}

	public static class LaunchpadSectionFragment extends Fragment {
		/**
		 * Fragments need a public no-argument constructor so the framework can re-create them
		 * after a restart.
		 */
		public LaunchpadSectionFragment() {
		}

	}

	class MyTabsListener implements ActionBar.TabListener {
		public Fragment fragment;

		public MyTabsListener(Fragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Moves the pager to the tab's index; the fragment stored in this listener plays no
			// part in the switch.
			mViewPager.setCurrentItem(tab.getPosition());

		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}

	public void setMenuTab(int pos) {
		// Every page first gets the empty icon, and only page 0 then gets a real one, so the
		// button shows an icon only on the Trova section.
		imgButtonLocation.setImageResource(R.drawable.img_location_null);
		if (pos == 0) {
			TipoVista tipoAttuale = dataApp.getTipoVista();
			// A missing default view is set to LISTA and stored back, so a first visit shows the
			// place icon. The mapping matches the click handler: MAPPA shows the list icon,
			// anything else the place icon.
			if (tipoAttuale == null) {
				tipoAttuale = TipoVista.LISTA;
				dataApp.setTipoVista(tipoAttuale);
			}
			if (TipoVista.MAPPA.equals(dataApp.getTipoVista())) {
				imgButtonLocation.setImageResource(R.drawable.img_collections_view_as_list);
			} else {
				imgButtonLocation.setImageResource(R.drawable.img_location_place);
			}
		}
	}
	
	/**
	 * Asks the action bar to draw tabs in their own row instead of inside the bar. For
	 * ActionBarWrapper, the private field "mActionBar" is read by reflection and the bar inside it
	 * is used. Reflection failures are swallowed, which leaves the tabs where they are by default.
	 */
	private void forceStackedTabs() {
        ActionBar ab = getSupportActionBar();
         if(ab instanceof ActionBarImpl) {
                //for phones this will return ActionBarImpl
                disableEmbeddedTabs(ab);
         } else if(ab instanceof ActionBarWrapper) {
                //for devices with xlarge screens this will return ActionBarWrapper
                Field abField;
                try {
                        abField = ab.getClass().getDeclaredField("mActionBar");
                        abField.setAccessible(true);
                        disableEmbeddedTabs(abField.get(ab));
                } catch (NoSuchFieldException e) {
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                }
         }
	}
	
	private void disableEmbeddedTabs(Object ab) {
        try {
                // getDeclaredMethod searches only the object's own class, not its superclasses, so
                // this has an effect only if that exact class declares
                // setHasEmbeddedTabs(boolean); every exception is ignored.
                Method setHasEmbeddedTabsMethod = ab.getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
                setHasEmbeddedTabsMethod.setAccessible(true);      
                setHasEmbeddedTabsMethod.invoke(ab, false);
        } catch (Exception e) { }
	}

}
