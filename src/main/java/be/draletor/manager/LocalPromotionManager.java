/*
 * Keeps an in-memory list of promotions fetched from the Parse "PromoLocation" class and answers
 * which of them apply to a pickup, a drop-off and a service type. Lookups return nothing until
 * updatePromotions has run with a location. That method fetches all promotions and keeps those
 * whose start location lies within CACHE_RADIUS of the location. It skips the fetch while the new
 * location stays within the same radius of the previous one. The getters only filter the cached
 * list by area containment. The two-point overload takes its service type code from the current
 * service location held by the local service manager.
 */
package be.draletor.manager;

import android.content.Context;
import android.location.Location;

import be.draletor.TaxiSingleton;
import be.draletor.model.api.LocalPromotion;
import be.draletor.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class LocalPromotionManager {

    /**
     * This value is compared with Location.distanceBetween results, which are in metres, so 300000
     * means 300 km. The same value is also the cutoff for each promotion's start location.
     */
    private static final int CACHE_RADIUS = 300000;
    private final Context mContext;
    /**
     * Centre of the last fetch that was started. While it is null, the next updatePromotions call
     * always fetches.
     */
    private LatLng                   mPreviousLookup;
    /**
     * Null until a fetch succeeds, then replaced by a new list on each successful fetch.
     */
    private List<LocalPromotion>     mCachedPromotions;

    public LocalPromotionManager(Context context) {
        this.mContext = context;
    }


    public float distanceBetween(LatLng start, LatLng end) {
        // Location.distanceBetween writes the distance to index 0 and a bearing after it, so the
        // array needs room for two. Only the distance in metres is returned.
        float results[] = new float[2];
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
        return results[0];
    }

    public void updatePromotions(final LatLng location) {

        if (location == null) //No location yet
            return;


        // For example, a location 200 km from the previous lookup gives 200000 < 300000 and reuses
        // the cache, while one 350 km away starts a new fetch.
        if (mPreviousLookup == null || distanceBetween( location, mPreviousLookup) >= CACHE_RADIUS) {
            //Only update the cache if location changes with a set minimum distance

            Log.i("Client", "Looking up the promotions");

            //Get all promotions, only the ones starting near the location are kept
            mPreviousLookup = location;

            // mPreviousLookup is set before this asynchronous query, so nearby calls made while it
            // runs use the old cache instead of starting a second fetch.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("PromoLocation");
            // The includes bring the related pricing, country, locations and image back with each
            // row, so LocalPromotion.from and the location check can read them.
            query.include("pricing");
            query.include("pricing.country");
            query.include("fromLocation");
            query.include("toLocation");
            query.include("image");
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> objects, ParseException e) {
                    if (e == null) {
                        // A successful result always starts a fresh list, so promotions kept for
                        // the previous area are dropped.
                        mCachedPromotions = new ArrayList<>();
                        for (ParseObject object : objects) {
                            // A promotion whose fromLocation cannot be turned into a Location is
                            // skipped.
                            be.draletor.model.api.Location loc = be.draletor.model.api.Location.from(object.getParseObject("fromLocation"));
                            if (loc != null) {
                                // The filter uses the location captured when the fetch began, not
                                // where the device is when the result arrives.
                                if (loc.getDistance(location) < CACHE_RADIUS) {
                                    mCachedPromotions.add(LocalPromotion.from(object));
                                }
                            }
                        }


                        Log.i("Client", mCachedPromotions.size() + " new promotions found!");
                    } else {
                        // Let the next call look up the promotions again.
                        mPreviousLookup = null;
                    }
                }
            });
        } else
            Log.i("Client", "The previous lookup was near the new lookup. Just using cached version");
    }

    /**
     * Get the LocalPromotion near a specific position
     *
     * @param position
     * @return A LocalPromotion object which complies to the position and typeOfService or null
     */
    public LocalPromotion getLocalPromotion(LatLng position, LatLng destination, String typeOfService) {
        // Before the first successful fetch nothing matches. Otherwise the first cached promotion
        // that meets all three conditions is returned, in fetch order.
        if (mCachedPromotions != null) {
            for (LocalPromotion promotion : mCachedPromotions) {
                if (promotion.getFromLocation().contains(position) && promotion.getToLocation().contains(
                        destination) && promotion.getServiceTypes() != null && promotion.getServiceTypes().contains(typeOfService)) {
                    return promotion;
                }
            }
        }
        return null;
    }

    public LocalPromotion getLocalPromotion(LatLng pickup, LatLng dropoff) {
        LocalPromotion promo = null;

        // Without a current service location there is no type code to match, so null is returned.
        if (TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation() != null) {
            String shortName = TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation().getType().getCode();
            promo = getLocalPromotion(pickup, dropoff, shortName);
        }


        return promo;
    }

    /**
     * Gets the cached promotions whose pickup area contains the current location.
     *
     * @return The applicable promotions
     */
    public List<LocalPromotion> getLocalPromotions() {
        LatLng position = TaxiSingleton.getInstance().getLocation();
        List<LocalPromotion> promotionsToBeDisplayed = new ArrayList<LocalPromotion>();

        // mCachedPromotions stays null until the first query succeeds; then nothing is returned.
        if (mCachedPromotions == null)
            return promotionsToBeDisplayed;
        // Only the pickup area is checked here; destination and service type are not considered.
        for (LocalPromotion promo : mCachedPromotions) {
            if (promo.getFromLocation().contains(position))
                promotionsToBeDisplayed.add(promo);
        }
        return promotionsToBeDisplayed;
    }

    public LocalPromotion getLocalPromotion(be.draletor.model.api.Location fromLocation, be.draletor.model.api.Location toLocation) {
        // Converts both model locations to coordinates and uses the service-type-aware lookup
        // above.
        return getLocalPromotion(fromLocation.getCoordinates(), toLocation.getCoordinates());
    }



}
