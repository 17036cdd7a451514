package be.draletor.util;

import android.content.Context;

import be.draletor.BuildConfig;
import be.draletor.R;

/**
 * Addresses, keys and Firebase paths. The addresses and keys come from res/values/settings.xml and
 * are filled by load(Context), which the application runs first thing. Firebase path constants
 * begin and end with "/" and are appended to getFirebaseURL(), which has no trailing slash.
 */
public class TaxiConstants {

    public static String API_URL;
    public static final String API_FIREBASE_POSTFIX = "/firebase/token";
    public static String VERSION_URL;
    public static String TERMS_URL;
    public static String PRIVACY_URL;

    public static String TWILIO_API_ID;
    public static String TWILIO_API_TOKEN;
    public static String TWILIO_API_URL;
    public static final String TWILIO_API_URL_POSTFIX = "/Messages.json";
    public static String TWILIO_API_NUMBER;
    public static String CONFIRM_SMS_BYPASSCODE;

    public static String AES_KEY;

    private static String FIREBASE_URL;
    private static String STRIPE_KEY;

    // Writers and listeners of one node must use the same path, so GET/SET pairs hold one value.
    public static final String FIREBASE_GET_USERSTATUS = "/userStatus/";
    public static final String FIREBASE_SET_USERSTATUS = FIREBASE_GET_USERSTATUS;
    public static final String FIREBASE_SET_USERSTATUS_POSTFIX = "/status";
    public static final String FIREBASE_SET_TAXI_REQUEST = "/taxiRequests/";
    public static final String FIREBASE_GET_ALERT = "/alerts/";
    public static final String FIREBASE_SET_ALERT = FIREBASE_GET_ALERT;
    public static final String FIREBASE_GET_AVAILABLE_TAXIS = "/availableTaxis/";
    public static final String FIREBASE_GET_INCOMING_TAXIS = "/incomingTaxis/";

    public static final int REQUEST_GENERAL = 1000;

    public static void load(Context context) {
        API_URL = context.getString(R.string.setting_api_url);
        VERSION_URL = context.getString(R.string.setting_version_url);
        TERMS_URL = context.getString(R.string.setting_terms_url);
        PRIVACY_URL = context.getString(R.string.setting_privacy_url);
        TWILIO_API_ID = context.getString(R.string.setting_twilio_api_id);
        TWILIO_API_TOKEN = context.getString(R.string.setting_twilio_api_token);
        TWILIO_API_URL = context.getString(R.string.setting_twilio_api_url);
        TWILIO_API_NUMBER = context.getString(R.string.setting_twilio_api_number);
        CONFIRM_SMS_BYPASSCODE = context.getString(R.string.setting_confirm_sms_bypasscode);
        AES_KEY = context.getString(R.string.setting_aes_key);
        FIREBASE_URL = context.getString(R.string.setting_firebase_url);
        STRIPE_KEY = context.getString(R.string.setting_stripe_key);
    }

    public static String getFirebaseURL() {
        return FIREBASE_URL;
    }

    public static String getStripeKey() {
        return STRIPE_KEY;
    }

    /**
     * False for the client build, true for a taxi (provider) build.
     */
    public static boolean isTaxiApp() {
        return !"client".equals(BuildConfig.FLAVOR_flavor);
    }
}
