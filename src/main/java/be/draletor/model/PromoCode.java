/*
 * Holds a promo code whose discount comes either from an attached campaign or from its own
 * percentage or amount. It applies that discount to prices or renders it as text. Every pricing
 * and display method uses the same precedence: the campaign first, then a non-zero percentage,
 * then an amount. from builds an instance from a stored record and reads the campaign pointer
 * through PromoCodeCampaign.from.
 */
package be.draletor.model;

import be.draletor.util.CurrencyFormatter;

import com.parse.ParseObject;

import java.io.Serializable;

public class PromoCode implements Serializable {

    private String id;
    private String code;
    /**
     * Nullable so that an absent field can be told apart from zero; the getters report null as 0.
     */
    private Float discountAmount;
    private Float discountPercentage;
    private PromoCodeCampaign promoCodeCampaign;

    public PromoCode(String id, String code, Float discountAmount, Float discountPercentage,PromoCodeCampaign promoCodeCampaign){
        this.id = id;
        this.code = code;
        this.discountAmount = discountAmount;
        this.discountPercentage = discountPercentage;
        this.promoCodeCampaign = promoCodeCampaign;
    }

    public PromoCode(){

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public float getDiscountAmount() {
        return discountAmount != null ? discountAmount : 0;
    }

    public void setDiscountAmount(float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getDiscountPercentage() {
        return discountPercentage != null ? discountPercentage : 0;
    }

    public void setDiscountPercentage(float discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    /**
     * The result is clamped at zero. For example, price 10 with 20 percent gives 8, and price 10
     * with an amount of 15 gives -5, which becomes 0.
     */
    public float getDiscountedPrice(float price){
        float newPrice = price;
        if(promoCodeCampaign != null){
            newPrice = promoCodeCampaign.getDiscountedPrice(price);
        }else if(discountPercentage != null && discountPercentage != 0){
            newPrice = price - price*discountPercentage/100;
        }else if(discountAmount != null){
            newPrice = price - discountAmount;
        }
        // Written as a negated comparison so that a NaN result, which fails every comparison, is
        // also set to 0.
        if(!(newPrice >= 0)){
            newPrice = 0 ;
        }
        return newPrice;
    }

    /**
     * Integer variant; the float arithmetic is truncated toward zero. For example, 999 with 15
     * percent gives 849.15 and returns 849.
     */
    public int getDiscountedPrice(int price){
        int newPrice = price;
        if(promoCodeCampaign != null){
            newPrice = promoCodeCampaign.getDiscountedPrice(price);
        }else if(discountPercentage != null && discountPercentage != 0){
            newPrice = (int)(price - price*discountPercentage/100);
        }else if (discountAmount != null){
            newPrice = (int)(price - discountAmount);
        }
        if(newPrice < 0){
            newPrice = 0 ;
        }
        return newPrice;
    }



    /**
     * Returns an empty string when there is no campaign, no non-zero percentage and no amount.
     */
    public CharSequence getStringDiscount(){
        if(promoCodeCampaign != null){
            return promoCodeCampaign.getStringDiscount();
        }else if (discountPercentage != null && discountPercentage != 0){
            // Concatenating a Float keeps the decimal, so 10 percent prints as 10.0%.
            return discountPercentage + "%";
        }else if (discountAmount != null){
            // Amount is in cents
            return CurrencyFormatter.formatPrice(discountAmount/100,"EUR",2);
        }
        return "";

    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns null for a null record. Fields absent from the record stay null rather than zero, so
     * the pricing precedence skips them.
     */
    public static PromoCode from(ParseObject object){
        PromoCode code = null;
        if(object != null) {
            String id = object.getObjectId();
            String codestr = object.getString("code");
            Float discountAmount = null;
            if (object.has("discount_amount")) {
                discountAmount = object.getNumber("discount_amount").floatValue();
            }
            Float discountPercentage = null;
            if (object.has("discount_percentage")) {
                discountPercentage = object.getNumber("discount_percentage").floatValue();
            }
            PromoCodeCampaign campaign = null;
            if(object.has("campaign")){
                campaign = PromoCodeCampaign.from(object.getParseObject("campaign"));
            }

            code = new PromoCode(id, codestr, discountAmount, discountPercentage, campaign);
        }
        return code;
    }

    public PromoCodeCampaign getPromoCodeCampaign() {
        return promoCodeCampaign;
    }

    public void setPromoCodeCampaign(PromoCodeCampaign promoCodeCampaign) {
        this.promoCodeCampaign = promoCodeCampaign;
    }
}
