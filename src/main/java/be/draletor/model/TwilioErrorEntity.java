/*
 * Maps a Twilio error response with Gson, field by field.
 */
package be.draletor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Error body of the Twilio REST API.
 */
public class TwilioErrorEntity implements Serializable {

    @SerializedName("code")
    @Expose
    public int code;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("status")
    @Expose
    public int status;

    /**
     * SerializedName maps the JSON name "more_info" onto this field.
     */
    @SerializedName("more_info")
    @Expose
    public String more_info;
}
