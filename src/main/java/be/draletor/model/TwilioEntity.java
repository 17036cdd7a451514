/*
 * Serializable JSON response holding only a status string, mapped to the status key by Gson.
 */
package be.draletor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TwilioEntity implements Serializable {
    private static final long serialVersionUID = 2541039076343335015L;

    @SerializedName("status")
    @Expose
    public String status;


}
