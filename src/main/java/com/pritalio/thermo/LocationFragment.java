/*
 * Map screen for choosing a location, either by geocoding a typed place name or by a toggle that
 * requests a device fix delivered by broadcast. Both paths end in callbacks that replace the
 * package-visible location field and call moveToLocation to center the map and marker. onResume
 * restores the saved location and toggle state; onPause saves them and stops the receiver and
 * timeout.
 */
package com.pritalio.thermo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.pritalio.thermo.model.Location;

import lib.futures.lifecycle.FutureBinder;

public class LocationFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {

	/**
	 * Tags both the callback intent and the receiver's filter, so fixes requested here come back
	 * to locationFixReceiver.
	 */
	private static final String locationFixAction = LocationFragment.class
			.getPackage().getName() + "LOCATION_FIX_INTENT_ACTION";

	private CheckBox myLocationToggle;
	private EditText searchEdit;
	private View glowView;
	private View progressBar;

	private MapView mapView;

	/**
	 * Package-visible so the callbacks and receiver can replace it; loaded in onResume, saved in
	 * onPause.
	 */
	Location location;
	/**
	 * Main-looper handler used to post and cancel the fix timeout.
	 */
	Handler handler;
	/**
	 * Created only when there is a map; without one, the controls that use it are disabled.
	 */
	private LocationHelper locationStore;
	private AlphaAnimation glowAnimation;

	private GoogleMap map;

	/**
	 * Created hidden at 0,0 and repositioned by showLocation rather than recreated.
	 */
	private Marker marker;

	// Hides the progress bar if no location fix arrives in time.
	// The receiver removes this callback once a fix is received.
	final Runnable hideProgressTask = new HideProgressTask(this);

	/**
	 * Registered in onResume and unregistered in onPause, so fixes arrive only while the fragment
	 * is resumed.
	 */
	private final BroadcastReceiver locationFixReceiver = new LocationFixReceiver(this);

	// If GPS location fix is successful, we try to resolve it with
	// the Geocoder and place the map focus on that location.
	FutureCallback fixCallback = new GeocoderResultCallback(this);

	private ListenableFuture<Location> geocodeTask;
	private FutureCallback searchCallback = new LocationResultCallback(
			this);

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.location_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.location);

		mapView = (MapView) getView().findViewById(R.id.map);
		// MapView needs the fragment lifecycle forwarded: onCreate here, then onResume and
		// onPause.
		mapView.onCreate(savedInstanceState);
		handler = new Handler(getActivity().getMainLooper());
		// If Play services are missing, the map overlay is hidden instead of failing.
		try {
			MapsInitializer.initialize(getActivity());
		} catch (GooglePlayServicesNotAvailableException e) {
			getView().findViewById(R.id.map_overlay).setVisibility(View.GONE);
		}
		this.map = mapView.getMap();

		searchEdit = (EditText) getView().findViewById(R.id.search_edit);
		myLocationToggle = (CheckBox) getView().findViewById(R.id.my_location_toggle);
		glowView = getView().findViewById(R.id.my_location_glow);
		progressBar = getView().findViewById(R.id.map_progress_bar);
		glowAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(
				getActivity(), R.anim.pulse_glow_animation);

		searchEdit.setOnEditorActionListener(this);

		if (map == null) {
			// can't use this if maps are not available
			searchEdit.setEnabled(false);
			myLocationToggle.setEnabled(false);
		} else {
			locationStore = new LocationHelper(getActivity());

			UiSettings settings = map.getUiSettings();
			settings.setZoomControlsEnabled(false);
			settings.setMyLocationButtonEnabled(false);

			MarkerOptions options = new MarkerOptions();
			options.position(new LatLng(0, 0));
			marker = map.addMarker(options);
			marker.setVisible(false);
			map.setOnMarkerClickListener(new MarkerClickListener(this));

			// The click listener only plays a sound, so setChecked in onResume can request a fix
			// silently.
			myLocationToggle.setOnCheckedChangeListener(this);
			myLocationToggle.setOnClickListener(new ToggleClickListener(this));

			setProgressVisible(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean checked) {
		// Unchecking only stops the glow; progress and any pending timeout are left as they are.
		if (checked) {
			requestLocationFix();

			glowView.setVisibility(View.VISIBLE);
			glowView.startAnimation(glowAnimation);
		} else {
			glowView.clearAnimation();
			glowView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Requests an update delivered as a locationFixAction broadcast and arms a 10-second timeout
	 * that hides progress; on LocationUpdateException only a toast is shown.
	 */
	private void requestLocationFix() {
		Intent callbackIntent = new Intent(locationFixAction);
		try {
			locationStore.requestLocationUpdate(callbackIntent, false);
			handler.postDelayed(hideProgressTask, 10000);
			setProgressVisible(true);
		} catch (LocationUpdateException e) {
			Toast.makeText(getActivity(), R.string.failed_to_get_location,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Zoom level 5 is fixed. Does nothing when maps or the marker are unavailable.
	 */
	private void showLocation(LatLng target, String title, String snip) {
		if (map != null && marker != null) {
			CameraUpdate up = CameraUpdateFactory.newLatLngZoom(target, 5);
			mapView.getMap().moveCamera(up);
			marker.setTitle(title);
			marker.setSnippet(snip);
			marker.setPosition(target);
			marker.setVisible(true);
			marker.showInfoWindow();
		}
	}

	void setProgressVisible(boolean visible) {
		progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Without coordinates or a country nothing moves; otherwise the title is the city with the
	 * country as snippet, or just the country when there is no city.
	 */
	final void moveToLocation() {
		Log.d("MOVE TO LOCASTION", location+"");

		if (location != null && location.hasLatLon() && location.hasCountry()) {
			String name = null;
			String snip = null;
			if (location.hasCountryCity()) {
				name = location.getCity();
				snip = location.getCountry();
			} else {
				name = location.getCountry();
			}

			showLocation(new LatLng(location.getLatitude(),
					location.getLongitude()), name, snip);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action with non-empty text starts a geocode; the earlier task is
		// cancelled without interrupting, and LocationResultCallback stays silent on cancellation.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String address = v.getText().toString();
			if (!Strings.isNullOrEmpty(address)) {
				if (geocodeTask != null) {
					geocodeTask.cancel(false);
				}
				geocodeTask = locationStore.findLocationByName(address);
				FutureBinder.bind(this, geocodeTask, searchCallback);
				setProgressVisible(true);
				// Unchecking auto location means onPause stores it as off, so the next onResume
				// shows this search result instead of requesting a fix.
				myLocationToggle.setChecked(false);
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		getActivity().unregisterReceiver(locationFixReceiver);
		setProgressVisible(false);
		handler.removeCallbacks(hideProgressTask);
		// Saved only when the map exists, matching onResume, which loads only then.
		if (map != null) {
			Log.d("MapFragment.", "save " + location.toString());
			LocationHelper.saveLocation(location);
			LocationHelper.setAutoLocationEnabled(myLocationToggle.isChecked());
		}

		InputMethodManager manager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		getActivity().registerReceiver(locationFixReceiver,
				new IntentFilter(locationFixAction));
		// Fetched again on each resume; it decides whether saved state is loaded here and saved in
		// onPause.
		this.map = mapView.getMap();

		if (map != null) {
			location = LocationHelper.loadLocation();

			boolean isLocationEnabled = LocationHelper.isAutoLocationEnabled();
			// If auto location is on, setChecked can fire onCheckedChanged and request a fresh
			// fix; otherwise the saved location is shown at once.
			myLocationToggle.setChecked(isLocationEnabled);
			if (!isLocationEnabled) {
				moveToLocation();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Releases the future bindings this fragment made with FutureBinder.bind.
		FutureBinder.unbindAll(this);
	}
}
