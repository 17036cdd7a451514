/*
 * Carries one country's ISO codes, currency symbol, phone prefix and display name as a
 * serializable value with plain getters and setters. It is built either directly or from a Parse
 * record by the static from method. ServicePricing reads it back and, when it has no stored
 * country, makes a stand-alone instance with only the two currency fields set.
 */
package be.draletor.model.api;

import com.parse.ParseObject;

import java.io.Serializable;

public class Country implements Serializable {
    private String ISOCountry;
    private String ISOCurrency;
    private String currencySymbol;
    private String phonePrefix;
    private String friendlyName;

    public Country(String ISOCountry, String ISOCurrency, String currencySymbol, String phonePrefix, String friendlyName) {
        this.ISOCountry = ISOCountry;
        this.ISOCurrency = ISOCurrency;
        this.currencySymbol = currencySymbol;
        this.phonePrefix = phonePrefix;
        this.friendlyName = friendlyName;
    }

    public String getISOCurrency() {
        return ISOCurrency;
    }

    public void setISOCurrency(String ISOCurrency) {
        this.ISOCurrency = ISOCurrency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getISOCountry() {
        return ISOCountry;
    }

    public void setISOCountry(String ISOCountry) {
        this.ISOCountry = ISOCountry;
    }

    public String getPhonePrefix() {
        return phonePrefix;
    }

    public void setPhonePrefix(String phonePrefix) {
        this.phonePrefix = phonePrefix;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * Returns null when the record is null or its data has not been fetched yet. Otherwise it
     * copies the five string fields by key. A key missing from the record gives a null field
     * rather than an error, so callers must allow any getter to return null.
     */
    public static Country from(ParseObject parseObject) {
        Country country = null;
        if (parseObject != null && parseObject.isDataAvailable()) {
            String ISOCountry = parseObject.getString("ISOCountry");
            String ISOCurrency = parseObject.getString("ISOCurrency");
            String currencySymbol = parseObject.getString("currencySymbol");
            String phonePrefix = parseObject.getString("phonePrefix");
            String friendlyName = parseObject.getString("friendlyName");

            country = new Country(ISOCountry, ISOCurrency, currencySymbol, phonePrefix, friendlyName);
        }

        return country;
    }
}
