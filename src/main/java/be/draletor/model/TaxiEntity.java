package be.draletor.model;

import com.firebase.client.DataSnapshot;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One provider car as published under the available or incoming taxis node: the key is its id,
 * the value {course, coordinates: {latitude, longitude, timestamp}, type: [service type codes]}.
 */
public class TaxiEntity {
    private String ID;
    private LatLng latLng;
    private float course;
    private ArrayList<String> types;
    private long timestamp;

    public TaxiEntity() {
    }

    /**
     * Coordinates must be present; numbers and numeric strings both parse. Course, type and
     * timestamp are optional.
     */
    public static TaxiEntity from(DataSnapshot dataSnapshot) {
        TaxiEntity taxi = new TaxiEntity();
        taxi.setID(dataSnapshot.getKey());

        Map<String, Object> taxiData = (Map<String, Object>) dataSnapshot.getValue();
        Map<String, Object> coords = (Map<String, Object>) taxiData.get("coordinates");

        if (coords.get("timestamp") != null) {
            taxi.setTimestamp(Long.parseLong(coords.get("timestamp").toString()));
        }
        if (taxiData.get("course") != null) {
            taxi.setCourse(Float.parseFloat(taxiData.get("course").toString()));
        }
        double lat = Double.parseDouble(coords.get("latitude").toString());
        double lng = Double.parseDouble(coords.get("longitude").toString());
        taxi.setLatLng(lat, lng);
        if (taxiData.get("type") != null) {
            taxi.setTypes(new ArrayList<String>((List<String>) taxiData.get("type")));
        }
        return taxi;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(double lat, double lng) {
        this.latLng = new LatLng(lat, lng);
    }

    public float getCourse() {
        return course;
    }

    public void setCourse(float course) {
        this.course = course;
    }

    public ArrayList<String> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<String> types) {
        this.types = types;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
