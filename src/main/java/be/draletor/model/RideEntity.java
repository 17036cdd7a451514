/*
 * Flattens a stored ride record into an ID, timestamp, address, location and price.
 */
package be.draletor.model;

import com.parse.ParseObject;

import java.util.Date;

public class RideEntity {

    public String ID;
    public Date date;
    public String address;
    public String location;
    public float price;

    public RideEntity(ParseObject parseObject){
        ID = parseObject.getObjectId();
        // The date is the record's last update time, not its creation time. Price stays 0 when the
        // record has no price key.
        date = parseObject.getUpdatedAt();
        address = parseObject.getString("address");
        location = parseObject.getString("location");
        if(parseObject.containsKey("price")){
            price = parseObject.getNumber("price").floatValue();
        }
    }

}
