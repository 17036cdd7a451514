/*
 * Timestamped coordinate that converts to a map LatLng, and to and from a string map with keys la,
 * lo and t.
 */
package be.draletor.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.HashMap;

public class RidePoint implements Serializable{
    public double latitude;
    public double longitude;
    public long timestamp;

    public RidePoint(double _latitude, double _longitude, long _timestamp) {
        super();
        this.latitude = _latitude;
        this.longitude = _longitude;
        this.timestamp = _timestamp;
    }

    public String toString() {
        return timestamp + " : " + latitude + "   ,    " + longitude;
    }

    public HashMap<String, String> toDictionary() {
        HashMap<String, String> point = new HashMap<String, String>();
        point.put("la", String.valueOf(this.latitude));
        point.put("lo", String.valueOf(this.longitude));
        // The map stores whole seconds: milliseconds are divided by 1000 and cast to int. For
        // example, 1500 ms becomes 1, so sub-second precision is lost.
        point.put("t", String.valueOf((int) (this.timestamp / 1000L)));
        return point;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public static RidePoint from(HashMap<String, String> result) {
        // Reverses toDictionary by scaling seconds back to milliseconds. A missing key reaches the
        // parser as the text null and throws NumberFormatException.
        long timestamp = Long.parseLong(String.valueOf(result.get("t"))) * 1000L;
        double latitude = Double.parseDouble(String.valueOf(result.get("la")));
        double longitude = Double.parseDouble(String.valueOf(result.get("lo")));
        return new RidePoint(latitude, longitude, timestamp);
    }



}
