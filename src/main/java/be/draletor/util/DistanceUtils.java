/*
 * Works on coordinates with a spherical earth of radius 6371 km: a haversine distance between two
 * points, and a latitude-longitude box around a point.
 */
package be.draletor.util;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

public class DistanceUtils {

    // Radius of earth. (vary between 6356.752 km and 6378.137 km)
    private static final int earthRadius = 6371; //km

    /**
     * Haversine great-circle distance in km, computed largely in float precision. Points one
     * degree of latitude apart give about 6371 × π/180 ≈ 111.2 km.
     */
    public static float calculateDistance(LatLng myLocation, LatLng anotherLocation) {

        double lat1 = myLocation.latitude;
        double lng1 = myLocation.longitude;
        double lat2 = anotherLocation.latitude;
        double lng2 = anotherLocation.longitude;

        float dLat = (float) Math.toRadians(lat2 - lat1);
        float dLng = (float) Math.toRadians(lng2 - lng1);

        double sinDlat = Math.sin(dLat / 2.0f);
        double sinDlng = Math.sin(dLng / 2.0f);

        float a = (float) (sinDlat * sinDlat +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                sinDlng * sinDlng);

        // c is the central angle in radians between the two points.
        float c = (float) (2 * Math.atan2(
                Math.sqrt(a),
                Math.sqrt(1.0f - a)));

        float dist = earthRadius * c; //km

        return dist;
    }

    /**
     * The radius in km becomes an angle r/R; the longitude offset is divided by cos(lat) because
     * meridians converge. At latitude 50.85 with 10 km this gives ±0.0899° latitude and about
     * ±0.1424° longitude.
     */
    public static Pair<LatLng, LatLng> getBoundingBox(LatLng latLng, int radius) {

        double lat = latLng.latitude;
        double lng = latLng.longitude;

        double R = earthRadius; //km

        double r = radius; //km

        double x1 = lng - Math.toDegrees(r / R / Math.cos(Math.toRadians(lat)));
        double x2 = lng + Math.toDegrees(r / R / Math.cos(Math.toRadians(lat)));

        double y1 = lat + Math.toDegrees(r / R);
        double y2 = lat - Math.toDegrees(r / R);

        // The first LatLng holds the smaller latitude and smaller longitude, the second the larger
        // ones.
        LatLng ne = new LatLng(y2, x1);
        LatLng sw = new LatLng(y1, x2);

        return new Pair<>(ne, sw);
    }
}
