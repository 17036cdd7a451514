/*
 * Checks a promo code by calling a Parse cloud function. The call carries the code, the current
 * service type, the pickup and drop-off coordinates of the request being built when they are set,
 * and an optional suffix. The reply map becomes a PromoCode that holds the server's object id, the
 * code as the user typed it, and the discount amount and percentage. The one-argument overload
 * sends no suffix.
 */
package be.draletor.manager;

import android.content.Context;
import android.databinding.BaseObservable;

import be.draletor.TaxiSingleton;
import be.draletor.model.PromoCode;

import bolts.Task;

import com.google.android.gms.maps.model.LatLng;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;

import java.util.HashMap;

public class PromoCodeManager extends BaseObservable{

    private final static String ACTION_VALIDATE_PROMOCODE = "validatePromoCodeAgainstServiceRequestParameters";

    private Context mContext;

    public PromoCodeManager(Context context) {
        this.mContext = context;
    }

    public Task<PromoCode> validatePromocode(final String promocodeString, String action) {

        final Task<PromoCode>.TaskCompletionSource validatePromocode = Task.create();

        HashMap<String, Object> params = new HashMap<>();
        params.put("promoCode", promocodeString);

        // The service type code comes from the local service manager, not from the request being
        // built.
        params.put("serviceType", TaxiSingleton.getInstance().getLocalServiceManager().getType().getCode());

        // Coordinates are sent only for locations already chosen, so an absent location adds no
        // key to the call.
        if(TaxiSingleton.getInstance().getServiceRequestManager().getFromLocation() != null) {
            LatLng fromLocation = TaxiSingleton.getInstance().getServiceRequestManager().getFromLocation().getCoordinates();
            // Converts the map library's LatLng into the geo point type that Parse accepts as a
            // parameter.
            ParseGeoPoint fromPoint = new ParseGeoPoint(fromLocation.latitude, fromLocation.longitude);
            params.put("fromLocation", fromPoint);
        }

        if(TaxiSingleton.getInstance().getServiceRequestManager().getToLocation() != null) {
            LatLng toLocation = TaxiSingleton.getInstance().getServiceRequestManager().getToLocation().getCoordinates();
            ParseGeoPoint toPoint = new ParseGeoPoint(toLocation.latitude, toLocation.longitude);
            params.put("toLocation", toPoint);
        }

        // The optional action is sent under the key "suffix" and only when it is non-null.
        if(action != null) {
            params.put("suffix", action);
        }

        ParseCloud.callFunctionInBackground(ACTION_VALIDATE_PROMOCODE, params, new FunctionCallback<Object>() {
            @Override
            public void done(Object obj, ParseException e) {
                // A Parse error fails the task and no PromoCode is built.
                if (e != null) {
                    validatePromocode.setError(e);
                } else {

                    // Discount values arrive as Integer and are turned into Float; a missing value
                    // stays null, so a code with only a percentage has a null amount rather than
                    // zero.
                    HashMap<String,Object> dictionary = (HashMap<String, Object>) obj;

                    PromoCode promocode = new PromoCode(
                            (String) dictionary.get("objectId"),
                            promocodeString,
                            dictionary.get("discountAmount") == null ? null : ((Integer) dictionary.get("discountAmount")).floatValue(),
                            dictionary.get("discountPercentage") == null ? null : ((Integer) dictionary.get("discountPercentage")).floatValue(),
                            null);

                    validatePromocode.setResult(promocode);
                }
            }
        });

        return validatePromocode.getTask();
    }

    /**
     * Same as the two-argument form with no suffix parameter.
     */
    public Task<PromoCode> validatePromocode(String promocode) {

        return validatePromocode(promocode, null);
    }

}
