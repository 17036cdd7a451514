package be.draletor.view.client;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.LocationEvent;
import be.draletor.listener.MapEvent;
import be.draletor.listener.MarkerEvent;
import be.draletor.listener.ScrollingEvent;
import be.draletor.listener.SearchItemSelectedEvent;
import be.draletor.listener.TaxiCarEvent;
import be.draletor.listener.TaxiSelectedOnMapEvent;
import be.draletor.listener.UpdateMarkerTextEvent;
import be.draletor.manager.LocalServiceManager;
import be.draletor.manager.LocationManager;
import be.draletor.model.api.ServiceLocation;
import be.draletor.util.BusProvider;
import be.draletor.util.LatLngInterpolator;
import be.draletor.util.Log;
import be.draletor.util.MarkerAnimation;
import be.draletor.util.RideImageFactory;
import be.draletor.util.TaxiUtils;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * Map Fragment used by MainPickerActivity
 */
public class MainMapFragment extends SupportMapFragment implements
		GoogleMap.OnMarkerClickListener {

	/*
	 * Static
	 */

	/**
	 * Creates the main map implementation
	 * 
	 * @param user_position
	 *            Optional latlng location for the user
	 * @param taxi_position
	 *            Optional taxi location
	 * @return A new instance of the MainMapFragment.
	 */
	public static MainMapFragment newMapInstance(LatLng user_position,
			LatLng taxi_position) {
		MainMapFragment frag = new MainMapFragment();
		Bundle args = new Bundle();
		// The keys "userposition" and "taxiposition" must match the ones read back in
		// onCreateView. Either position may be null.
		args.putParcelable("userposition", user_position);
		args.putParcelable("taxiposition", taxi_position);
		frag.setArguments(args);
		return frag;
	}

	public static MainMapFragment newMapInstance(LatLng position) {
		MainMapFragment frag = new MainMapFragment();
		Bundle args = new Bundle();
		// No taxi position is stored, so mTaxiPosition stays null and centerMapToMarker(true) will
		// not move the camera.
		args.putParcelable("userposition", position);
		frag.setArguments(args);
		return frag;
	}

	/*
	 * Instance
	 */

	// Variables
	/**
	 * The google map object
	 */
	private GoogleMap mMap;

	/**
	 * Set to true once the first location has been handled by the map
	 */
	private boolean isReady = false;

	/**
	 * Set to true when the map is fully loaded
	 */
	private boolean hasMapLoaded;

	/**
	 * Show all taxis on the map unless this is set to false
	 */
	private boolean mShowAllTaxis = true;

	/**
	 * This map is in taxi zoom mode
	 */
	private boolean isTaxiMap = false;

	/**
	 * User is scrolling the map
	 */
	private boolean isScrollingMap = false;

	// Listeners
	/**
	 * Listen to map location events as well
	 */
	private LocationManager mLocationController;

	/*
	 * Markers and Overlays
	 */
	private HashMap<String,Marker> mTaxiMarkers;

	private Marker mDraggingMarker;

	ArrayList<LatLng> mPointsArray;

	Polyline mTaxiTrail;

	private Marker mIncomingTaxiMarker;

	private Marker mUserMarker;

	private LatLng mUserPosition;

	private LatLng mTaxiPosition;

	private Activity mActivity;

	private LatLng mOldMapCenter;
	private Handler mHandler;
	private LocalServiceManager mLocalServiceManager;
	private Context mContext;

	/**
	 * Creation
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);

		mTaxiMarkers = new HashMap<String,Marker>();

		this.mLocationController = TaxiSingleton.getInstance()
				.getLocController();

		mLocalServiceManager = TaxiSingleton.getInstance().getLocalServiceManager();
		
		mHandler = new Handler();

		Bundle args = this.getArguments();
		if (args != null) {
			mUserPosition = args.getParcelable("userposition");
			mTaxiPosition = args.getParcelable("taxiposition");
		}

		initMap();

		return rootView;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean returnValue = false;
		if (marker.equals(mUserMarker)) {
			// User clicked on user marker
			BusProvider.getInstance().post(
					new MapEvent(MapEvent.DataState.USER_SELECTED));
			// Returning true consumes the click, so the map skips its default behaviour of
			// centering on the marker and showing an info window.
			returnValue = true;
		} else {
			boolean hasFound = false;
			String ID = "";
			// Scans every taxi marker. If several entries held the same marker, the last one
			// visited would supply the ID.
			for (Map.Entry<String, Marker> entry : mTaxiMarkers.entrySet()) {
			    if (entry.getValue().equals(marker)) {
			        ID = entry.getKey();
			        hasFound = true;
			    }
			}
			if (hasFound) {
				// Clicked on taxi marker
				BusProvider.getInstance().post(new TaxiSelectedOnMapEvent(ID));
				returnValue = true;
			}
		}
		return returnValue;
	}

	private void refreshMapPosition() {
		LatLng currentMapCenter = getMapCenter();
		// Scrolling counts as stopped only once two reads taken 50 ms apart give the same point.
		// Until then this method re-posts itself.
		if (mOldMapCenter != null && mOldMapCenter.equals(currentMapCenter)) {
			// Resets the flag so the next ACTION_MOVE in onScrollDetected posts MarkerEvent UP
			// again.
			isScrollingMap = false;
			LatLng pos = mMap.getCameraPosition().target;
			TaxiSingleton.getInstance().setMovedUserLocation(pos);
			Log.i("Client", "Scrolling stopped");
			BusProvider.getInstance().post(
					new MarkerEvent(MarkerEvent.MARKER_STATE.DOWN));
		} else {
			// Map still moving: check again shortly
			mOldMapCenter = currentMapCenter;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshMapPosition();
				}
			}, 50);
		}
	}
	
	public LatLng getMapCenter() {
		if (mMap != null) {
			// This projects screen pixel (0,0). The result is only compared between successive
			// polls.
			Point p = new Point(0, 0);
			return mMap.getProjection().fromScreenLocation(p);
		} else {
			return null;
		}
	}
	
	/*
	 * Initiation of the Map object
	 */
	private void initMap() {

		mMap = getMap();
		mMap.setMyLocationEnabled(true);

		// Fetch the last location as soon as possible
		Location currentLocation = mLocationController.getCurrentLocation();
		if (currentLocation != null) {
			BusProvider.getInstance().post(
					new LocationEvent(currentLocation,
							LocationEvent.DataState.LOC_CHANGED));
		}

		mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				hasMapLoaded = true;
			}

		});

		this.mPointsArray = new ArrayList<LatLng>();

		UiSettings settings = mMap.getUiSettings();
		settings.setAllGesturesEnabled(true);
		settings.setMyLocationButtonEnabled(false);
		// Pad 8 DP
		int pad = (int) TaxiUtils.convertDpToPixel(8, mContext);
		//set map padding, so that the logo won't be under the scrolling location text view
		mMap.setPadding(pad, pad * 3, pad, 0);
		// Catch the onMarkerClick Events
		mMap.setOnMarkerClickListener(this);

		// The user position comes from the fragment arguments. Without one, the camera stays where
		// the map put it.
		if (mUserPosition != null) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mUserPosition,
					16));
		}
	}

	/**
	 * Reverse geocoding onto a marker
	 */
	public void refreshAddress() {
		LatLng pos = mMap.getCameraPosition().target;
		// update our scrolling marker, with proper information
		mLocationController.requestGeocodeLocation(pos, mContext);
	}

	/*
	 * Search bar related
	 */
	@Subscribe
	public void onSearchItemSelected(SearchItemSelectedEvent selected) {
		if (selected.address != null) {
			LatLng latlng = new LatLng(selected.address.getLatitude(), selected.address.getLongitude());
			
			TaxiSingleton.getInstance()
			.setMovedUserLocation(latlng);
	
			// Move to the position of the position itself
			mMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(CameraPosition
							.builder().target(latlng)
							.zoom(16).build()), 1000,
							null);
	
			String cpy;
			if (selected.address.isMyLocation()) {
				cpy = TaxiSingleton
						.getInstance()
						.getLocalizationManager()
						.getString(
								R.string.KEY_CURRENTLOCATION);
			} else {
				cpy = selected.address
						.getHumanReadable();
			}
			// Clearing the centered flag stops later LOC_CHANGED events from pulling the camera
			// back to the user.
			TaxiSingleton.getInstance().setMapCentered(false);
	
			BusProvider.getInstance().post(
					new MapEvent(
							MapEvent.DataState.MAP_MOVED));
		
			BusProvider
				.getInstance()
				.post(new UpdateMarkerTextEvent(cpy));

		} else {
			// A null address means recentering on the user instead.
			centerMapToMarker(false);
			BusProvider.getInstance().post(new MapEvent(MapEvent.DataState.MAP_MOVED));
		}
	}

	@Subscribe
	public void onTaxiEvent(TaxiCarEvent event) {
		switch (event.dataState) {
		case ADDED:
			MarkerOptions taximarkerOptions = new MarkerOptions()
					.anchor(0.5f, 0.5f).position(event.taxiData.getLatLng())
					.icon(RideImageFactory.create(getActivity()));

			Marker taxiMarker = mMap.addMarker(taximarkerOptions);
			this.mTaxiMarkers.put(event.taxiData.getID(), taxiMarker);
			break;
		case CHANGED:
			taxiMarker = this.mTaxiMarkers.get(event.taxiData.getID());
			if (taxiMarker != null) {
				ServiceLocation service = TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation();
				//Check if current service is set and if the service has a view and if the view should be rotated:
				if (service != null && service.getType() != null && service.getType().isRotateMarker() && event.taxiData.getCourse() > 0.0f)
					taxiMarker.setRotation(event.taxiData.getCourse());
				Log.i("Client","Moving marker to: "+event.taxiData.getLatLng());
				taxiMarker.setPosition(event.taxiData.getLatLng());
			}
			break;
		case REMOVED:
			taxiMarker = this.mTaxiMarkers.get(event.taxiData.getID());
			// Change and remove events for unknown IDs are ignored.
			if (taxiMarker != null) {
				taxiMarker.remove();
				this.mTaxiMarkers.remove(event.taxiData.getID());
			}
			break;
		}
	}

	/**
	 * Widens bounds that span less than the minimum, so the map does not zoom in too far
	 * 
	 * @param bounds
	 * @return
	 */
	private LatLngBounds adjustBoundsForMaxZoomLevel(LatLngBounds bounds) {
		LatLng sw = bounds.southwest;
		LatLng ne = bounds.northeast;
		double deltaLat = Math.abs(sw.latitude - ne.latitude);
		double deltaLon = Math.abs(sw.longitude - ne.longitude);

		final double zoomN = 0.008; // minimum zoom coefficient
		// Only one axis is widened. Latitude is checked first, so a small longitude span is
		// widened only when the latitude span is already at least zoomN. Example: deltaLat = 0.002
		// moves each edge out by 0.008 - 0.001 = 0.007, so the new span is 0.016.
		if (deltaLat < zoomN) {
			sw = new LatLng(sw.latitude - (zoomN - deltaLat / 2), sw.longitude);
			ne = new LatLng(ne.latitude + (zoomN - deltaLat / 2), ne.longitude);
			bounds = new LatLngBounds(sw, ne);
		} else if (deltaLon < zoomN) {
			sw = new LatLng(sw.latitude, sw.longitude - (zoomN - deltaLon / 2));
			ne = new LatLng(ne.latitude, ne.longitude + (zoomN - deltaLon / 2));
			bounds = new LatLngBounds(sw, ne);
		}
		return bounds;
	}

	/**
	 * Draw the real location when the user isn't centered anymore after having done so
	 */
	public void showUserRealPosition() {
		if (mUserPosition != null && !TaxiSingleton.getInstance().isMapCentered()) {
			if (mUserMarker == null) {
				// Put it on the user's Last Location
				mUserMarker = mMap.addMarker(new MarkerOptions()
						.position(mUserPosition).icon(
								BitmapDescriptorFactory
										.fromResource(R.drawable.img_map_marker)));
				// The first call only creates the marker, and it starts hidden. Later calls
				// animate it to the latest user position.
				mUserMarker.setVisible(false);
			} else {
				// Smooth anim
				MarkerAnimation.animateMarkerToICS(mUserMarker, mUserPosition,
						new LatLngInterpolator.Spherical());
			}
		}
	}

	@Subscribe
	public void onLocationEvent(LocationEvent event) {
		if (event.mData == LocationEvent.DataState.LOC_CHANGED) {

			Location loc = event.location;

			final LatLng mLatestLocation = new LatLng(loc.getLatitude(), loc.getLongitude());
			this.mUserPosition = mLatestLocation;

			TaxiSingleton.getInstance().setLatestUserLocation(mUserPosition);

			// Always move to user's current location
			if (TaxiSingleton.getInstance().isMapCentered()) {
				// The map follows the user, so there is no moved location
				TaxiSingleton.getInstance().setMovedUserLocation(null);

				// Before the first fix is handled, the camera jumps without animation. Afterwards
				// it animates over 2000 ms.
				if (!isReady) {
					// Not ready yet: just move the camera
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							mUserPosition, 16));
				} else {
					// Move to the position of the position itself
					mMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(CameraPosition
									.builder().target(mUserPosition)
									.zoom(16).build()), 2000,
							null);
				}
			} else {
				// Always put the marker at the point where we need to be
				if (mUserMarker == null) {
					// Put it on the user's Last Location
					mUserMarker = mMap.addMarker(new MarkerOptions()
							.position(mUserPosition).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.img_map_marker)));
				} else if (TaxiSingleton.getInstance().getMovedUserLocation() == null) {
					// Smooth anim
					MarkerAnimation.animateMarkerToICS(mUserMarker,
							mUserPosition, new LatLngInterpolator.Spherical());
				}
			}

			// Map loading complete
			if (!isReady) {
				// isReady flips only once, so READY is posted just for the first location change.
				isReady = true;
				BusProvider.getInstance().post(
						new MapEvent(MapEvent.DataState.READY));
				
			}
		} else if (event.mData == LocationEvent.DataState.ERROR) {
			Log.i("Client",
					"LocationController error!!");
		}
		if (event.mData == LocationEvent.DataState.SUCCESSFUL_LOC_GEOCODE) {
			Address address = event.address;

			// getMaxAddressLineIndex returns -1 when the address has no lines, so nothing is
			// posted in that case.
			if (address.getMaxAddressLineIndex() >= 0) {

				BusProvider.getInstance().post(
						new UpdateMarkerTextEvent(address.getAddressLine(0)));
			}
		}
	}

	/**
	 * Center map on user's position, or taxi position depending on the center
	 * parameter
	 * 
	 * @param centerToTaxi
	 *            If false, center on the user
	 */
	public void centerMapToMarker(boolean centerToTaxi) {
		centerMapToMarker(centerToTaxi, null);
	}
	
	public void centerMapToMarker(boolean centerToTaxi, GoogleMap.CancelableCallback cb) {
		// A null target position skips the camera move, but the user marker below is still
		// removed.
		if (!centerToTaxi) {
			if (mUserPosition != null) {
				mMap.animateCamera(
						CameraUpdateFactory.newCameraPosition(CameraPosition
								.builder().target(mUserPosition).zoom(16)
								.build()), 500, cb);
			}
		} else {
			if (mTaxiPosition != null) {
				mMap.animateCamera(
						CameraUpdateFactory.newCameraPosition(CameraPosition
								.builder().target(mTaxiPosition).zoom(16)
								.build()), 500, cb);
			}
		}
		// Remove the marker, if we are updating the map ourselves
		if (mUserMarker != null) {
			mUserMarker.remove();
			mUserMarker = null;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
		this.mContext = mActivity.getApplicationContext();
	}

	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Subscribe
	public void onScrollDetected(ScrollingEvent event) {

		if (event.event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.event.getAction() == MotionEvent.ACTION_UP) {
			//refresh the text after scrolling
			refreshMapPosition();
		} else if (event.event.getAction() == MotionEvent.ACTION_MOVE) {
			// UP is posted once per scroll gesture. refreshMapPosition clears the flag once the
			// map settles.
			if (!isScrollingMap) {
				BusProvider.getInstance().post(
						new MarkerEvent(MarkerEvent.MARKER_STATE.UP));
				isScrollingMap = true;
			}
		}
		
		
	}

	public void stopLocationUpdates() {
		mLocationController.stopLocationUpdates();
	}

	/**
	 * Start the location updates for the map
	 */
	public void startLocationUpdates() {
		// Updates arrive about every 15 s, never faster than every 10 s, at high accuracy.
		LocationRequest mLocationRequest = new LocationRequest();
		mLocationRequest
				.setInterval(15000L);
		mLocationRequest
				.setFastestInterval(10000L);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Request location updates
		mLocationController.startLocationUpdates(mLocationRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Bus registration is paired with unregister in onPause, so subscribers here receive
		// events only while the fragment is resumed.
		BusProvider.getInstance().register(this);
		startLocationUpdates();
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
		stopLocationUpdates();
		Log.i("Client", "PickerMapFragment onStop called");
	}

	public void clearTaxiMarkers() {
		// Clear Taxis
		if (this.mTaxiMarkers != null) {
			Iterator<Map.Entry<String, Marker>> it = this.mTaxiMarkers.entrySet().iterator();
			
			while(it.hasNext()) {
				Map.Entry<String, Marker> pairs = it.next();
				Marker marker = pairs.getValue();
				// Each marker is removed from the map before its entry is dropped through the
				// iterator.
				marker.remove();
		        it.remove();
			}
			
			mTaxiMarkers.clear();
		}
	}

	public boolean isReady() {
		return this.isReady;
	}

}
