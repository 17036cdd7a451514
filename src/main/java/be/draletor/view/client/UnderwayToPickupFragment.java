/*
 * Shows the map while a ride heads to the pickup point, keeping two markers in step with calls
 * from UnderwayMapViewModel. One marker sits at the user's stored location and its icon shows the
 * remaining minutes; the other is the provider, which moves and turns with each position. The view
 * model is built in onCreateView and bound to an overlay drawn over the map, and it calls back
 * through updateClientMarker, updateProvider and recenter. Listeners and the event bus are
 * attached in onResume and detached in onPause. Camera fitting stops once the view model reports
 * that the user has zoomed, and onUpdateMapAfterUserInteraction feeds it the current zoom.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ViewMapOverlayBinding;
import be.draletor.model.api.ServiceType;
import be.draletor.util.BusProvider;
import be.draletor.util.PMUSupportMapFragment;
import be.draletor.util.RideImageFactory;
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
import com.google.maps.model.Duration;

public class UnderwayToPickupFragment extends PMUSupportMapFragment implements UnderwayMapViewModel.UnderwayMapViewModelInterface {
    private UnderwayMapViewModel mViewModel;

    private GoogleMap mMap;
    /**
     * Placed once at the user's stored location; later updates only swap its icon and never move
     * it.
     */
    private Marker mUserMarker;
    private Marker mTaxiMarker;

    /**
     * Puts GoogleMapOptions under the "MapOptions" argument so the map opens centred on the stored
     * user location at zoom 16. With no known location the bundle stays empty and the map keeps
     * its default camera.
     */
    public static UnderwayToPickupFragment newMapInstance(){
        UnderwayToPickupFragment frag = new UnderwayToPickupFragment();
        Bundle args = new Bundle();
        if(TaxiSingleton.getInstance().getLocation()!=null){
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(TaxiSingleton.getInstance().getLocation())
                    .zoom(16)
                    .build();
            args.putParcelable("MapOptions",
                    new GoogleMapOptions().camera(cameraPosition));
        }
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model must exist before the overlay binding below receives it.
        mViewModel = new UnderwayMapViewModel(this);

        // The parent builds the map view, and the overlay is inflated into that same root and
        // attached, so it draws on top of the map.
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        final ViewMapOverlayBinding mapOverlayBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_map_overlay, rootView, true);
        mapOverlayBinding.setViewModel(mViewModel);

        // Runs after the parent's view exists so getMap has a map to return.
        initMap();
        init();

        return rootView;
    }

    private void init() {
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initMap() {
        mMap = getMap();
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        Drawable d = getResources().getDrawable(R.drawable.img_map_marker);
        // The top padding covers the toolbar plus one marker image height, and the bottom padding
        // covers the bottom panel, so centring and bounds fitting keep the markers clear of both
        // overlays.
        mMap.setPadding(0,getResources().getDimensionPixelSize(R.dimen.toolbar_height)+ d.getIntrinsicHeight(),0,getResources().getDimensionPixelSize(R.dimen.taxiicoming_bottom_height));

        mMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * Renders a view into a bitmap for use as a marker icon. The view is laid out with
     * wrap_content within the screen size and drawn onto a canvas of its measured width and
     * height. The context has to be an Activity because the screen metrics come from its window
     * manager.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewModel.addListeners();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mViewModel.removeListeners();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void recenter(LatLng taxiPosition) {
        if(!mViewModel.isUserZoomed()) {
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            b.include(TaxiSingleton.getInstance().getLocation());
            b.include(taxiPosition);
            LatLngBounds bounds = b.build();
            // Fits both the user and the provider in view. The padding is 0 here because the map
            // padding set in initMap already reserves room for the overlays.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(adjustBoundsForMaxZoomLevel(bounds), 0);
            mMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /** adjust the Latitude Longitude bounds to have minimum diagonal **/
    public LatLngBounds adjustBoundsForMaxZoomLevel(LatLngBounds bounds) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double deltaLat = Math.abs(sw.latitude - ne.latitude);
        double deltaLon = Math.abs(sw.longitude - ne.longitude);

        final double zoomN = 0.0005; // minimum zoom coefficient
        if (deltaLat < zoomN) {
            sw = new LatLng(sw.latitude - (zoomN - deltaLat / 2), sw.longitude);
            ne = new LatLng(ne.latitude + (zoomN - deltaLat / 2), ne.longitude);
            bounds = new LatLngBounds(sw, ne);
        }
        else if (deltaLon < zoomN) {
            sw = new LatLng(sw.latitude, sw.longitude - (zoomN - deltaLon / 2));
            ne = new LatLng(ne.latitude, ne.longitude + (zoomN - deltaLon / 2));
            bounds = new LatLngBounds(sw, ne);
        }

        return bounds;
    }

    @Override
    public void updateClientMarker(Duration duration) {
        // The marker layout is inflated fresh on every update, its label is set to the duration's
        // seconds divided by 60, and it is then rendered to a bitmap.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View marker = inflater.inflate(R.layout.view_map_marker, null);
        TextView numTxt = (TextView) marker.findViewById(R.id.txt_marker_distance);
        numTxt.setText(String.valueOf(Math.round(duration.inSeconds/60)));
        BitmapDescriptor bmpMarker = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getContext(), marker));
        if(mUserMarker!=null) {
            mUserMarker.setIcon(bmpMarker);
        }else{
            MarkerOptions taximarkerOptions = new MarkerOptions().position(TaxiSingleton.getInstance().getLocation()).icon(bmpMarker);
            mUserMarker = mMap.addMarker(taximarkerOptions);
        }
    }

    @Override
    public void updateProvider(LatLng position, float course) {

        // Null when there is no active request; the icon factory then receives a null type.
        ServiceType type =TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest()==null?
                null:TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest().getType();
        // Created at the active request's pickup coordinates, or at position when there is no
        // request, but setPosition below moves it to position straight away.
        if(mTaxiMarker==null){
            mTaxiMarker =mMap.addMarker(new MarkerOptions().position(TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest()==null ? position : TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest().getFromLocation().getCoordinates()).icon(RideImageFactory.create(getActivity(), type)));
        }
        mTaxiMarker.setPosition(position);
        // A course of zero or less keeps the previous rotation.
        if(course>0){
            mTaxiMarker.setRotation(course);
        }
        recenter(position);
    }

    @Override
    public void onUpdateMapAfterUserInteraction() {
        // Reports the zoom the user left the map at, so the view model can tell whether recenter
        // should still move the camera.
        float zoom= getMap().getCameraPosition().zoom;
        mViewModel.setCurrentZoom(zoom);
    }
}
