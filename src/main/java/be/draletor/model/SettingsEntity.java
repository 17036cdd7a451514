/*
 * App settings with built-in defaults. These can be overwritten from a list of stored key/value
 * records, whose values are parsed as integers.
 */
package be.draletor.model;

import com.google.gson.annotations.Expose;
import com.parse.ParseObject;

import java.io.Serializable;
import java.util.List;

public class SettingsEntity implements Serializable {

    @Expose
    public int pickuptime;

    @Expose
    public float taxiradius;

    @Expose
    public int numberoftaxis;

    @Expose
    public int taxi_idle_minutes;

    /**
     * Values above 1000 are taken as milliseconds and returned in seconds, so the default 12000
     * reads as 12. Smaller values are returned as they are.
     */
    public int getPickuptime(){

        if(pickuptime>1000){
            return pickuptime/1000; //if it's in millis, then it must be normalized.
        }
        return pickuptime;
    }

    public SettingsEntity(){
        pickuptime = 12000;
        taxiradius = 10;
        numberoftaxis = 5;
        taxi_idle_minutes = 5;
    }

    /**
     * Fields start at zero here, not at the defaults, so any key absent from the list stays 0.
     */
    public SettingsEntity(List<ParseObject> parseSettings) {
        for (int i = 0; i < parseSettings.size(); i++) {
            ParseObject object = parseSettings.get(i);
            String key = object.getString("key");
            String value = object.getString("value");
            if(key.equals("pickuptime")){
                this.pickuptime = Integer.parseInt(value);
            }
            // Runs on every record, not just the pickuptime one. A value under 100 is scaled by
            // 1000, so 15 becomes 15000.
            if (this.pickuptime < 100) {
                this.pickuptime *= 1000;
            }
            if(key.equals("taxiradius")){
                this.taxiradius = Integer.parseInt(value);
            }
            if(key.equals("numberoftaxis")){
                this.numberoftaxis = Integer.parseInt(value);
            }
            if(key.equals("taxi_idle_minutes")){
                this.taxi_idle_minutes = Integer.parseInt(value);
            }
        }
    }
}
