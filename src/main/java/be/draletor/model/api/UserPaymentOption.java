/*
 * Represents one way a client can pay, by card or cash, built from a Parse row, from a local card
 * entity or by cash(). Cash is recognised only by a fixed id string that cash() assigns and
 * isCash() compares against, so the two literals must stay identical. getDrawable combines
 * isCash() and the brand to choose the icon shown for the option.
 */
package be.draletor.model.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.model.CreditCardEntity;

import com.parse.ParseObject;

import java.io.Serializable;

public class UserPaymentOption implements Serializable {

    /**
     * Typed Object, but isCash() only matches when it holds a String.
     */
    private Object id;
    private String brand;
    private String userString;
    private String identifier;
    private boolean blocked;
    private boolean visible;
    private CreditCardEntity creditCardEntity;

    public UserPaymentOption(String id, String brand, String userString, String identifier, boolean blocked, CreditCardEntity creditCardEntity) {
        this.id = id;
        this.brand = brand;
        this.userString = userString;
        this.identifier = identifier;
        this.blocked = blocked;
        this.creditCardEntity = creditCardEntity;
    }

    /**
     * Wraps a card entity: brand and user text are fixed placeholder strings, the identifier is
     * the entity's last4 value, and the option is not blocked.
     */
    public UserPaymentOption(CreditCardEntity entity) {
        this("", "unknown", "not defined", entity.last4, false, entity);
    }

    /**
     * Returns null for a null row. Missing string fields come back as null and a missing blocked
     * flag as false; the card is converted only when the row points to one.
     */
    public static UserPaymentOption from(ParseObject parseObject) {
        UserPaymentOption option = null;
        if (parseObject != null) {
            String id = parseObject.getObjectId();//PARSE.COM
            parseObject.getString("user");

            String brand = parseObject.getString("brand");
            String userString = parseObject.getString("userString");

            CreditCardEntity creditCard = null;

            if (parseObject.getParseObject("creditCard") != null) {
                creditCard = CreditCardEntity.from(parseObject.getParseObject("creditCard"));
            }


            String identifier = parseObject.getString("identifier");
            boolean blocked = parseObject.getBoolean("blocked");
            option = new UserPaymentOption(id, brand, userString, identifier, blocked, creditCard);
        }
        return option;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getUserString() {
        return userString;
    }

    public void setUserString(String userString) {
        this.userString = userString;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public CreditCardEntity getCreditCardEntity() {
        return creditCardEntity;
    }

    public void setCreditCardEntity(CreditCardEntity creditCardEntity) {
        this.creditCardEntity = creditCardEntity;
    }

    /**
     * Builds the cash option from localized name and description strings, with identifier CASH,
     * not blocked and no card; nothing is read from the server.
     */
    public static UserPaymentOption cash() {
        String cash = TaxiSingleton.getInstance().getLocalizationManager().getString("KEY_PAYMENTOPTION_CASH");
        String description = TaxiSingleton.getInstance().getLocalizationManager().getString("KEY_PAYMENTOPTION_CASH_DESCRIPTION");
        return new UserPaymentOption("PJfaXp7Q8S", cash, description, "CASH", false, null);
    }

    /**
     * True only when id is a String equal to the fixed cash id; an option read from the server
     * carries its row's object id, so it matches only when that id is the same string.
     */
    public boolean isCash(){
        return (id instanceof String)?"PJfaXp7Q8S".equals(id):false;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }


    /**
     * Checks cash first, then brand: VISA in any letter case gives the Visa image, any other
     * non-null brand such as AMEX gives the Mastercard image, and a null brand gives a blank card.
     * Example: brand visa yields img_card_visa.
     */
    @NonNull
    public Drawable getDrawable(Context context) {
        Drawable drawable;
        if (isCash()) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_cash);
        } else {
            if (getBrand() != null) {
                if (getBrand().equalsIgnoreCase("VISA")) {
                    drawable = ContextCompat.getDrawable(context, R.drawable.img_card_visa);
                } else {
                    drawable = ContextCompat.getDrawable(context, R.drawable.img_mastercard);
                }
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.img_card_blank);
            }
        }
        return drawable;
    }
}
