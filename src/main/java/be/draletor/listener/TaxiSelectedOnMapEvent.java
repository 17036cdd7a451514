/*
 * Bus event carrying the ID of the taxi chosen on the map.
 */
package be.draletor.listener;

public class TaxiSelectedOnMapEvent {
    public String taxiID;

    public TaxiSelectedOnMapEvent(String taxiid) {
        taxiID = taxiid;
    }
}
