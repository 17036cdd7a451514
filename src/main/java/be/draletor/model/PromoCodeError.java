package be.draletor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The JSON error message of a rejected promo code, e.g. {"code": "PromoCodeInvalidAddSuffix"}.
 */
public class PromoCodeError {

    @SerializedName("code")
    @Expose
    private String code;

    public String getCode() {
        return code;
    }
}
