/*
 * Copies a stored card record's fields into a serializable object. You can call the constructor
 * directly, or call from, which returns null when the record's data has not been fetched yet.
 */
package be.draletor.model;

import com.parse.ParseObject;

import java.io.Serializable;

public class CreditCardEntity implements Serializable {
    public String brand;
    public String cardId;
    public String country;
    public int expMonth;
    public int expYear;
    public String customerID;
    public String ID;
    public String last4;

    public CreditCardEntity(ParseObject card){
        // A null record leaves every field at its default: null strings, and zero for the month
        // and year.
        if(card != null){
            brand = card.getString("brand");
            cardId = card.getString("cardId");
            country = card.getString("country");
            expMonth = card.getInt("expMonth");
            expYear = card.getInt("expYear");
            customerID = card.getString("customerId");
            ID = card.getObjectId();
            last4 = card.getString("last4");
        }
    }

    public static CreditCardEntity from(ParseObject po){
        return po.isDataAvailable()?new CreditCardEntity(po):null;
    }


    @Override
    public String toString() {
        return last4;
    }
}
