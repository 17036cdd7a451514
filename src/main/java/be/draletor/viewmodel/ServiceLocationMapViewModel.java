/*
 * Wraps a ServiceLocation for map display. Its binding adapter centers a MapView on the location
 * at zoom level 10 and draws a circle of the location's radius around that point.
 */
package be.draletor.viewmodel;

import android.databinding.BindingAdapter;

import be.draletor.model.api.ServiceLocation;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

public class ServiceLocationMapViewModel extends PMUViewModel {

    private ServiceLocation mLocation;

    public ServiceLocationMapViewModel(ServiceLocation location) {
        mLocation = location;
    }

    /**
     * Despite the latLng attribute name, this binds a whole ServiceLocation. The camera update is
     * built before the map is ready. The ready callback then turns off every gesture so the map
     * stays fixed, animates to the point, and adds the circle.
     */
    @BindingAdapter("app:latLng")
    public static void bindLocationToMap(MapView mapView, final ServiceLocation location) {
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                location.getLocation().getCoordinates(),
                10);

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.getUiSettings().setAllGesturesEnabled(false);
                googleMap.animateCamera(cameraUpdate);

                // CircleOptions takes the radius in metres.
                double radiusInMeters = location.getLocation().getRadius();
                // Both colours share the same RGB part. The stroke's alpha byte 0x66 is higher
                // than the fill's 0x44, so the border is more opaque than the shading.
                int strokeColor = 0x6678C5C1;
                int shadeColor = 0x4478C5C1;
                CircleOptions circleOptions = new CircleOptions().center(location.getLocation().getCoordinates()).radius(radiusInMeters).fillColor(shadeColor).strokeColor(strokeColor).strokeWidth(8);
                googleMap.addCircle(circleOptions);
            }
        });

    }

    public LatLng getLatLng() {
        return mLocation.getLocation().getCoordinates();
    }

    public ServiceLocation getLocation() {
        return mLocation;
    }
}
