package be.draletor.util;

import android.content.Context;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.model.api.ServiceLocation;
import be.draletor.model.api.ServiceType;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Map icons for provider cars.
 */
public class RideImageFactory {

    /**
     * Icon for the service type of the current service location.
     */
    public static BitmapDescriptor create(Context context) {
        ServiceLocation service = TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation();
        return create(context, service != null ? service.getType() : null);
    }

    /**
     * The type's own marker bitmap once it has been loaded, else the default map marker.
     */
    public static BitmapDescriptor create(Context context, ServiceType type) {
        if (type != null && type.getMapIcon() != null) {
            return BitmapDescriptorFactory.fromBitmap(type.getMapIcon());
        }
        return BitmapDescriptorFactory.fromResource(R.drawable.img_map_marker);
    }
}
