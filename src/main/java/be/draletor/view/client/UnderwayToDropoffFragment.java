/*
 * Draws the live map for the drop-off leg: a pickup marker, a taxi marker turned to its course,
 * and a trail through every position the taxi has reported. UnderwayMapViewModel calls back
 * through the interface methods. Each updateProvider call moves the taxi marker, appends the
 * position to mPointsArray, redraws the trail and recenters the camera, unless the user has
 * zoomed. onCreateView must run before anything else, because it creates mViewModel, binds the
 * overlay to it and sets up mMap. Bus and view-model listeners are active only between onResume
 * and onPause.
 */
package be.draletor.view.client;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ViewMapOverlayBinding;
import be.draletor.model.api.ServiceType;
import be.draletor.util.BitmapUtils;
import be.draletor.util.BusProvider;
import be.draletor.util.PMUSupportMapFragment;
import be.draletor.util.RideImageFactory;
import be.draletor.view.util.ImageUtils;
import be.draletor.viewmodel.UnderwayMapViewModel;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.model.Duration;

import java.util.ArrayList;

public class UnderwayToDropoffFragment extends PMUSupportMapFragment
    implements UnderwayMapViewModel.UnderwayMapViewModelInterface {

    private UnderwayMapViewModel mViewModel;
    private GoogleMap mMap;

    private Marker  mTaxiMarker;
    private Marker  mUserMarker;

    /**
     * Public and set to 0 here; no code in this class reads or writes it.
     */
    public long  mLastLookup = 0;

    Polyline mTaxiTrail;
    /**
     * Every taxi position received so far, in arrival order; it feeds both the trail and the
     * camera bounds.
     */
    ArrayList<LatLng> mPointsArray = new ArrayList<>();

    /**
     * With a known location, the arguments carry GoogleMapOptions with the camera on that point at
     * zoom 16 under the key "MapOptions". With no location the bundle stays empty and no starting
     * camera is set here.
     */
    public static UnderwayToDropoffFragment newMapInstance() {
        UnderwayToDropoffFragment frag = new UnderwayToDropoffFragment();
        Bundle args = new Bundle();
        if (TaxiSingleton.getInstance().getLocation() != null) {
            final CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(TaxiSingleton.getInstance().getLocation()).zoom(16).build();

            args.putParcelable("MapOptions", new GoogleMapOptions().camera(cameraPosition));
        }
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is created before the overlay is bound, so setViewModel receives a live
        // instance. Inflating with attach true puts the overlay inside rootView, on top of the map
        // view.
        mViewModel = new UnderwayMapViewModel(this);
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        final ViewMapOverlayBinding mapOverlayBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_map_overlay, rootView, true);
        mapOverlayBinding.setViewModel(mViewModel);
        // getMap is called only after super.onCreateView has built the map view.
        initMap();
        return rootView;
    }

    private void initMap() {
        mMap = getMap();
        // The device's own location dot is turned off; the pickup and taxi positions are drawn as
        // explicit markers instead.
        mMap.setMyLocationEnabled(false);

        // An exception anywhere in this chain, such as when there is no active request, skips only
        // the pickup marker. The rest of initMap still runs.
        try {
            mMap.addMarker(new MarkerOptions()
                    .position(TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest().getFromLocation().getCoordinates())
                    .icon(ImageUtils.getBitmapDescriptor(getContext(), R.drawable.img_map_marker_pickup, 30, 40)));
        }
        catch(Exception e) {
            // no active request or pickup location: the pickup marker is skipped
        }

        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false); // disable the MapToolbarEnabled

        // Calculate the map padding to make the recenter operation take into account the appropriate visible area
        Drawable d = getResources().getDrawable(R.drawable.img_map_marker);
        // The padding keeps recentered content clear of the screen chrome. Left and right get 200
        // px each. The top gets the toolbar height plus the marker image height, so a marker at
        // the top edge is not hidden under the toolbar. The bottom gets the height of the bottom
        // panel.
        mMap.setPadding(200, getResources().getDimensionPixelSize(R.dimen.toolbar_height)+d.getIntrinsicHeight(), 200, getResources().getDimensionPixelSize(R.dimen.taxiicoming_bottom_height));

        // Add a collector of points for the taxi's trail
        PolylineOptions rectOptions = new PolylineOptions();
        rectOptions.color(Color.parseColor("#136A65"));
        rectOptions.width(10);
        rectOptions.visible(true);
        // The polyline starts with no points; updateProvider replaces its whole point list on each
        // update.
        mTaxiTrail = mMap.addPolyline(rectOptions);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregistration in onPause, so bus events and view-model
        // updates stop while the fragment is paused.
        BusProvider.getInstance().register(this);
        mViewModel.addListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        mViewModel.removeListeners();
    }

    @Override
    public void recenter(LatLng taxiPosition) {
        // The camera follows only while the user has not zoomed by hand; the view model decides
        // this from the zoom stored in onUpdateMapAfterUserInteraction.
        if (!mViewModel.isUserZoomed()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(taxiPosition);

            for (LatLng position : mPointsArray) {
                builder.include(position);
            }
            // The bounds cover the taxi and the whole trail. With a single point, the bounds
            // collapse to that point until adjustBoundsForMaxZoomLevel widens them.
            LatLngBounds bounds = builder.build();
            // Edge padding is 0 because the map padding set in initMap already reserves the
            // covered areas.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(adjustBoundsForMaxZoomLevel(bounds), 0);
            // Both callbacks are empty, so a cancelled animation is simply dropped.
            mMap.animateCamera(cu, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Keeps the camera from zooming in too far by giving a narrow box a span of at least 0.001
     * degrees. If deltaLat is below 0.0005, each side moves out by 0.0005 minus half of deltaLat.
     * For example, a deltaLat of 0.0002 grows by 0.0004 on each side, making the new span 0.001,
     * and a single point gets 0.0005 on each side. Because of the else-if, only one axis is
     * widened per call, and latitude is checked first.
     */
    private LatLngBounds adjustBoundsForMaxZoomLevel(LatLngBounds bounds) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double deltaLat = Math.abs(sw.latitude - ne.latitude);
        double deltaLon = Math.abs(sw.longitude - ne.longitude);

        final double zoomN = 0.0005; // minimum zoom coefficient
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
     * Renders the view_map_marker layout into a bitmap and uses it as the icon of mUserMarker. The
     * marker is created at TaxiSingleton's location on the first call; later calls only swap its
     * icon.
     */
    private void updateMarker(Duration duration)
    {
        View marker = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_map_marker, null);

        TextView txtDistance = (TextView) marker.findViewById(R.id.txt_marker_distance);
        txtDistance.setText("??");
        BitmapDescriptor bmpMarker = BitmapDescriptorFactory.fromBitmap(BitmapUtils.createDrawableFromView(getContext(), marker));

        if (mUserMarker != null) {
            mUserMarker.setIcon(bmpMarker);
        }
        else {
            final MarkerOptions taximarkerOptions = new MarkerOptions()
                    .position(TaxiSingleton.getInstance().getLocation())
                    .icon(bmpMarker);
            mUserMarker = mMap.addMarker(taximarkerOptions);
        }
    }

    @Override
    public void updateProvider(LatLng position, float course)  {

        // serviceType is null when there is no active request, and that null goes on to
        // RideImageFactory.
        ServiceType serviceType = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest() == null ? null : TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest().getType();

        // The marker is created once and only moved after that. The 0.5/0.5 anchor makes it rotate
        // around its centre.
        if (mTaxiMarker == null) {
            final MarkerOptions taximarkerOptions = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .rotation(course)
                    .position(position)
                    .icon(RideImageFactory.create(getActivity(), serviceType));
            mTaxiMarker = mMap.addMarker(taximarkerOptions);
        }
        else {
            mTaxiMarker.setPosition(position);
            // A course of 0 or less leaves the previous heading in place. The first creation,
            // however, uses the course as given.
            if (course > 0.f) {
                mTaxiMarker.setRotation(course);
            }
        }

        // Every position is appended, with no limit and no check for duplicates, so the trail and
        // the camera bounds grow with each update.
        mPointsArray.add(position);

        if (mTaxiTrail != null)
            mTaxiTrail.setPoints(mPointsArray);

        // recenter runs after the append, so the new point is already inside the bounds.
        recenter(position);
    }

    @Override
    public void updateClientMarker(Duration duration)  {
    }
    /**
     * The user's zoom is stored on the view model so that recenter can stop following once the
     * user has zoomed.
     */
    @Override
    public void onUpdateMapAfterUserInteraction()
    {
        // Store the user's zoom level on the view model
        CameraPosition camPosition = getMap().getCameraPosition();
        float zoom = camPosition.zoom;
        mViewModel.setCurrentZoom(zoom);
    }
}
