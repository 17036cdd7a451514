/*
 * Collects stateless helpers for the app: pixel conversion, parsing and formatting money in
 * integer cents, e-mail and phone checks, a JSON block describing the app build, and a settings
 * precheck. The precheck's outcome is posted on the event bus instead of returned. Amounts are
 * held as int cents, so parseAmountToCents and formatCentsToAmount convert in both directions.
 */
package be.draletor.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;

import be.draletor.BuildConfig;
import be.draletor.TaxiSingleton;
import be.draletor.listener.ConnectivityEvent;
import be.draletor.model.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class TaxiUtils {

    public static float convertDpToPixel(float dp, Context context) {
        // densityDpi over the 160 dpi baseline gives the scale, e.g. 10 dp at 480 dpi is 30 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    /**
     * Reads an amount as typed or as shown by formatCentsToAmount/formatCentsToCurrency, e.g.
     * "12.5", "12,50" or "€1,234.56". The last "." or "," followed by one or two digits is the
     * decimal separator; other separators and symbols are ignored. Empty input gives 0.
     */
    public static int parseAmountToCents(String amount) {
        if (amount == null) {
            return 0;
        }
        // Every character but digits, dots and commas is dropped, the minus sign included.
        String cleaned = amount.replaceAll("[^0-9.,]", "");
        int sep = Math.max(cleaned.lastIndexOf('.'), cleaned.lastIndexOf(','));
        String whole = cleaned;
        String fraction = "";
        // More than two digits after the last separator mean it groups thousands, e.g. "1,234"
        // gives whole 1234 and 123400 cents, while "12." gives 1200.
        if (sep >= 0 && cleaned.length() - sep - 1 <= 2) {
            whole = cleaned.substring(0, sep);
            fraction = cleaned.substring(sep + 1);
        }
        whole = whole.replaceAll("[.,]", "");
        // Right-padding makes the fraction hundredths, so "12.5" reads as 50 cents and 1250 in
        // total.
        while (fraction.length() < 2) {
            fraction += "0";
        }
        try {
            // Digits too long for a long make parseLong throw, and that case returns 0.
            long cents = (whole.isEmpty() ? 0 : Long.parseLong(whole)) * 100 + Integer.parseInt(fraction);
            return (int) cents;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Plain amount with two decimals, e.g. 1250 gives "12.50".
     */
    public static String formatCentsToAmount(int cents) {
        // The sign is written separately because -5 / 100 is 0, which prints no minus; -5 gives
        // "-0.05" and -1250 gives "-12.50".
        return String.format(Locale.US, "%s%d.%02d", cents < 0 ? "-" : "", Math.abs(cents / 100), Math.abs(cents % 100));
    }

    /**
     * Amount in euro with two decimals, formatted by CurrencyFormatter.
     */
    public static String formatCentsToCurrency(int cents) {
        return CurrencyFormatter.formatPrice(cents, CurrencyFormatter.CURRENCY_EURO, 2);
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Strips spaces, dashes and parentheses, and turns a leading "00" into "+".
     */
    public static String normalizePhoneNumber(String number) {
        if (number == null) {
            return null;
        }
        // For example, "00 32 (470) 12" becomes "003247012" and then "+3247012".
        String phone = number.replaceAll("[\\s\\-()]", "");
        if (phone.startsWith("00")) {
            phone = "+" + phone.substring(2);
        }
        return phone;
    }

    public static JSONObject getAppInfo() throws JSONException {
        AppInfo info = new AppInfo();
        info.app_version = BuildConfig.VERSION_NAME;
        info.android = Build.VERSION.RELEASE;
        info.build = String.valueOf(BuildConfig.VERSION_CODE);

        // The JSON keys match the AppInfo field names.
        JSONObject json = new JSONObject();
        json.put("app_version", info.app_version);
        json.put("android", info.android);
        json.put("build", info.build);
        return json;
    }

    /**
     * Checks that location is switched on and that the network is connected, and posts the outcome
     * as a ConnectivityEvent: SUCCESSFUL, or ERROR with a message and the settings action that
     * fixes it (started with requestCode).
     */
    public static void precheckForSettings(Activity activity, int requestCode) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as location off; either the GPS or the network provider
        // being on is enough.
        boolean locationEnabled = locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        boolean connected = networkInfo != null && networkInfo.isConnected();

        // Location is checked first, so with both problems only the location error is posted.
        if (!locationEnabled) {
            Log.i("Client", "Settings precheck: location is disabled");
            BusProvider.getInstance().post(new ConnectivityEvent(
                    TaxiSingleton.getInstance().getLocalizationManager().getString("KEY_ERROR_LOCATION_DISABLED"),
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS, requestCode, ConnectivityEvent.DataState.ERROR));
        } else if (!connected) {
            Log.i("Client", "Settings precheck: no network connection");
            BusProvider.getInstance().post(new ConnectivityEvent(
                    TaxiSingleton.getInstance().getLocalizationManager().getString("KEY_ERROR_NO_CONNECTION"),
                    Settings.ACTION_WIRELESS_SETTINGS, requestCode, ConnectivityEvent.DataState.ERROR));
        } else {
            BusProvider.getInstance().post(new ConnectivityEvent(ConnectivityEvent.DataState.SUCCESSFUL));
        }
    }
}
