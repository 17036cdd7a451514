/*
 * A place search result that can start as just a label and place id and receive its coordinates
 * later through the setters.
 */
package be.draletor.model;

public class SearchResult {

    /**
     * -1 marks a coordinate not yet set. The two-argument constructor leaves both coordinates at
     * this value, which is what isResolved tests for.
     */
    private double latitude = -1;
    private double longitude = -1;
    private String ISOCountryCode;
    private String placeId;
    private String humanReadable;

    public SearchResult(double latitude, double longitude, String placeid, String humanreadable){
        this.latitude = latitude;
        this.longitude = longitude;
        this.placeId = placeid;
        this.humanReadable = humanreadable;
    }

    public SearchResult(String humanreadable, String placeid){
        this.humanReadable = humanreadable;
        this.placeId = placeid;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getHumanReadable() {
        return humanReadable;
    }

    public void setHumanReadable(String humanReadable) {
        this.humanReadable = humanReadable;
    }

    /**
     * A result without a label is treated as the user's own location.
     */
    public boolean isMyLocation(){
        return humanReadable == null;
    }

    /**
     * True only once both coordinates differ from -1.
     */
    public boolean isResolved(){
        return latitude != -1 && longitude != -1;
    }

    public String getISOCountryCode() {
        return ISOCountryCode;
    }

    public void setISOCountryCode(String ISOCountryCode) {
        this.ISOCountryCode = ISOCountryCode;
    }

}
