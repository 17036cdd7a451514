/*
 * Serializable JSON response carrying an auth string, a success flag and an error message, mapped
 * by Gson annotations.
 */
package be.draletor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenEntity implements Serializable {
    private static final long serialVersionUID = 2541033076343335015L;

    @SerializedName("auth")
    @Expose
    public String auth;

    @SerializedName("success")
    @Expose
    public boolean success;

    @SerializedName("error")
    @Expose
    public String error;


}
