/*
 * Holds one card's number, expiry and security code as given to the constructor, plus a separate
 * user string. Only userString can change afterwards, through its setter.
 */
package be.draletor.model;

/**
 * A card as entered or scanned, before it is tokenized. expDate is "month/year".
 */
public class CreditCard {
    private String cardNumber;
    private String expDate;
    private String securityCode;
    /**
     * Null until setUserString is called; the constructor does not set it.
     */
    private String userString;

    public CreditCard(String cardNumber, String expDate, String securityCode) {
        this.cardNumber = cardNumber;
        this.expDate = expDate;
        this.securityCode = securityCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public String getUserString() {
        return userString;
    }

    public void setUserString(String userString) {
        this.userString = userString;
    }
}
