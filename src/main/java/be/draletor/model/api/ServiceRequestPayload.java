/*
 * Carries free-text remarks and a map position attached to a ride request, with two outgoing
 * forms: a Gson JSON string of both fields, and a map that leaves out whichever fields are null.
 */
package be.draletor.model.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.HashMap;

public class ServiceRequestPayload {

    private String remarks;
    private LatLng location;

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String toJson() {
        return new Gson().toJson(this, ServiceRequestPayload.class);
    }

    /**
     * Coordinates become strings, so a location of 1.5, 2.25 yields location mapped to latitude
     * "1.5" and longitude "2.25"; with both fields null the map is empty.
     */
    public HashMap<String, Object> toHashMap() {

        HashMap map = new HashMap();

        if (location != null) {
            HashMap<String, String> new_location = new HashMap<>();
            new_location.put("latitude", String.valueOf(location.latitude));
            new_location.put("longitude", String.valueOf(location.longitude));
            map.put("location", new_location);
        }

        if (remarks != null) {
            map.put("remarks", remarks);
        }
        return map;
    }
}
