/*
 * Campaign-level discount, read from a stored record by from and applied by the promo codes that
 * point to it. In both pricing and the text form, a non-zero percentage takes priority over the
 * flat amount.
 */
package be.draletor.model;

import be.draletor.util.CurrencyFormatter;

import com.parse.ParseObject;

import java.io.Serializable;

public class PromoCodeCampaign implements Serializable {

    private String id;
    private Float discountAmount;
    private Float discountPercentage;

    public PromoCodeCampaign(String id, Float discountAmount, Float discountPercentage){
        this.id = id;
        this.discountAmount = discountAmount;
        this.discountPercentage = discountPercentage;
    }

    /**
     * The record keys here are camelCase, unlike the underscored keys the promo code record uses.
     * A missing key leaves the value null.
     */
    public static PromoCodeCampaign from(ParseObject object){
        PromoCodeCampaign campaign = null;
        if(object != null) {
            String id = object.getObjectId();
            Float discountAmount = null;
            if (object.has("discountAmount")) {
                discountAmount = object.getNumber("discountAmount").floatValue();
            }
            Float discountPercentage = null;
            if (object.has("discountPercentage")) {
                discountPercentage = object.getNumber("discountPercentage").floatValue();
            }

            campaign = new PromoCodeCampaign(id, discountAmount, discountPercentage);
        }
        return campaign;
    }

    /**
     * A zero percentage counts as unset and falls through to the amount. The result is floored at
     * 0, and a NaN result also becomes 0.
     */
    public float getDiscountedPrice(float price){
        float newPrice = price;
        if(discountPercentage != null && discountPercentage != 0){
            newPrice = price - price*discountPercentage/100;
        }else if(discountAmount != null){
            newPrice = price - discountAmount;
        }
        if(!(newPrice >= 0)){
            newPrice = 0 ;
        }
        return newPrice;
    }

    /**
     * Truncates toward zero after the float subtraction, so 100 minus an amount of 0.5 gives 99.
     */
    public int getDiscountedPrice(int price){
        int newPrice = price;
        if(discountPercentage != null && discountPercentage != 0){
            newPrice = (int)(price - price*discountPercentage/100);
        }else if (discountAmount != null){
            newPrice = (int)(price - discountAmount);
        }
        if(newPrice < 0){
            newPrice = 0 ;
        }
        return newPrice;
    }




    public CharSequence getStringDiscount(){
        if (discountPercentage != null && discountPercentage != 0){
            return discountPercentage + "%";
        }else if (discountAmount != null){

            // The amount is divided by 100 before formatting, treating it as cents. It is always
            // shown in euros with two decimals.
            return CurrencyFormatter.formatPrice(discountAmount/100,"EUR",2) ;
        }
        return "";

    }


}
