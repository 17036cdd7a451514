/*
 * Builds and holds one shared instance that owns the app's managers and controllers, plus the API
 * clients for Volley, Picasso, the Maps geo API and the analytics tracker. `initialize` must run
 * once before any `getInstance` call, and the constructor creates every manager up front; each
 * getter just returns the object that was built there. The instance also tracks the latest user
 * location, taxi location and manually moved location. Changing the user location fields refreshes
 * local promotions and services for whichever point is in effect. Static helpers send screen views
 * and events to both Answers and Google Analytics through the shared tracker.
 */
package be.draletor;

import android.content.Context;
import android.net.Uri;

import be.draletor.manager.AuthController;
import be.draletor.manager.ClientController;
import be.draletor.manager.CommunicationManager;
import be.draletor.manager.CountryManager;
import be.draletor.manager.FavouritesManager;
import be.draletor.manager.FirebaseManager;
import be.draletor.manager.LocalPromotionManager;
import be.draletor.manager.LocalServiceManager;
import be.draletor.manager.LocalizationManager;
import be.draletor.manager.LocationManager;
import be.draletor.manager.MyCarsController;
import be.draletor.manager.PaymentsManager;
import be.draletor.manager.PrebookManager;
import be.draletor.manager.PricingManager;
import be.draletor.manager.PromoCodeManager;
import be.draletor.manager.RatingManager;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.manager.ServiceSearchManager;
import be.draletor.manager.TaxiManager;
import be.draletor.manager.VersionManager;
import be.draletor.model.RideController;
import be.draletor.model.SettingsEntity;
import be.draletor.model.api.ServiceLocation;
import be.draletor.util.FontUtils;
import be.draletor.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.GeoApiContext;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.util.List;

import rx.Observer;

public class TaxiSingleton {

    /**
     * Null until `initialize` or `registerTaxiSingleton` sets it, and `getInstance` refuses to
     * return it while null.
     */
    private static TaxiSingleton mInstance = null;

    private final Context mContext;

    /**
     * The moved location takes priority over the latest user location wherever the code picks a
     * point (see `getLocation`); the taxi location is only stored and read back.
     */
    protected LatLng mLatestUserLocation;
    protected LatLng mLatestTaxiLocation;
    protected LatLng mMovedUserLocation;


    /**
     * Starts as a default `SettingsEntity` from the constructor and is replaced only when
     * `getLatestSettings` succeeds.
     */
    private SettingsEntity mSettings;
    

    private AuthController mAuthController;
    private LocationManager mLocController;
    private MyCarsController mCarsController;
    private ClientController mClientController;
    private PaymentsManager mPaymentsManager;
    private RideController mRideController;
    private TaxiManager mTaxiManager;
    private ServiceRequestManager mServiceRequestManager;
    private ServiceSearchManager mServiceSearchManager;
    private FavouritesManager mFavouritesManager;

    private LocalPromotionManager mLocalPromotionManager;

    private final LocalServiceManager mLocalServiceManager;

    private CommunicationManager mCommunicationManager;
    private FirebaseManager mFirebaseManager;

    private PricingManager mPricingManager;

    private PromoCodeManager mPromoCodeManager;

    private PrebookManager mPrebookManager;

    private RatingManager mRatingManager;
    private CountryManager mCountryManager;

    private VersionManager mVersionManager;

    public LocalizationManager getLocalizationManager() {
        return mLocalizationManager;
    }

    private LocalizationManager mLocalizationManager;



    public ClientController getClientController() {
        return mClientController;
    }

    public PaymentsManager getPaymentsManager() {
        return mPaymentsManager;
    }

    public TaxiManager getTaxiManager() {
        return mTaxiManager;
    }
    /**
     * Plain flag that starts as false; this class never reads it except through `isDebugOverlay`.
     */
    private boolean mDebugOverlay = false;

    private boolean isMapCentered = true;

    public boolean isMapCentered() {
        return isMapCentered;
    }

    public void setMapCentered(boolean mapCentered) {
        isMapCentered = mapCentered;
    }
    public FavouritesManager getFavouritesManager() {
        return mFavouritesManager;
    }

    public ServiceSearchManager getServiceSearchManager() {
        return mServiceSearchManager;
    }

    private GeoApiContext geoContext;

    public MyCarsController getMyCarsController() {
        return mCarsController;
    }

    public SettingsEntity getSettings() {
        return mSettings;
    }

    public LatLng getLatestUserLocation() {
        return mLatestUserLocation;
    }

    public CountryManager getCountryManager() {
        return mCountryManager;
    }

    /**
     * Always stores the new GPS point, but refreshes promotions and services only while no moved
     * location is set. After the user moves the map pin, later GPS updates therefore leave the
     * data tied to the moved point.
     */
    public void setLatestUserLocation(LatLng mLatestLocation) {
        this.mLatestUserLocation = mLatestLocation;
        if (mMovedUserLocation == null) {
            TaxiSingleton.getInstance().getLocalPromotionManager().updatePromotions(mLatestLocation);
            // The observer discards every notification, including errors, so callers get no
            // feedback about the outcome of the refresh.
            TaxiSingleton.getInstance().getLocalServiceManager().updateServices(mLatestLocation)
                    .subscribe(new Observer<List<ServiceLocation>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(List<ServiceLocation> serviceLocations) {

                        }

                    });

        }
    }

    public LatLng getLatestTaxiLocation() {
        return mLatestTaxiLocation;
    }

    public void setLatestTaxiLocation(LatLng mLatestLocation) {
        this.mLatestTaxiLocation = mLatestLocation;
    }


    public LatLng getMovedUserLocation() {
        return mMovedUserLocation;
    }

    /**
     * Setting a point refreshes promotions and services for that point. Passing null clears the
     * override and refreshes them for `mLatestUserLocation` again, which may itself still be null.
     */
    public void setMovedUserLocation(LatLng mMovedLocation) {
        this.mMovedUserLocation = mMovedLocation;

        if (mMovedLocation != null) {
            TaxiSingleton.getInstance().getLocalPromotionManager().updatePromotions(mMovedLocation);
            TaxiSingleton.getInstance().getLocalServiceManager().updateServices(mMovedLocation)
                    .subscribe(new Observer<List<ServiceLocation>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(List<ServiceLocation> serviceLocations) {

                        }

                    });

        } else {
            TaxiSingleton.getInstance().getLocalPromotionManager().updatePromotions(mLatestUserLocation);
            TaxiSingleton.getInstance().getLocalServiceManager().updateServices(mLatestUserLocation)
                    .subscribe(new Observer<List<ServiceLocation>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(List<ServiceLocation> serviceLocations) {

                        }

                    });

        }
    }

    /**
     * Picks the moved location first, then the latest GPS location. With a moved point set it is
     * returned even if GPS has a fix, and with neither set the result is null.
     */
    public LatLng getLocation() {

        if (mMovedUserLocation != null) {
            return mMovedUserLocation;
        } else if (mLatestUserLocation != null) {
            return mLatestUserLocation;
        }
        return null;
    }

    public RideController getRideController() {
        return mRideController;
    }

    private RequestQueue mRequestQueue;

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public GeoApiContext getGeoContext() {
        return geoContext;
    }

    private Picasso mPicasso;

    public Picasso getPicassoInstance() {
        return mPicasso;
    }

    public ParseObject mTaxiCodeObject;

    public ParseObject getTaxiCodeObject() {
        return mTaxiCodeObject;
    }

    public void setTaxiCodeObject(ParseObject mTaxiCodeObject) {
        this.mTaxiCodeObject = mTaxiCodeObject;
    }

    public PrebookManager getPrebookManager() {
        return mPrebookManager;
    }

    public PromoCodeManager getPromoCodeManager() {
        return mPromoCodeManager;
    }


    /**
     * Runs asynchronously, so `getSettings` keeps returning the previous value until the callback
     * fires. A failed query is only logged and leaves the old settings in place.
     */
    public void getLatestSettings() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Options");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> options, ParseException e) {
                if (e == null) {
                    // Every row of the `Options` query result is handed to the new
                    // `SettingsEntity` at once.
                    mSettings = new SettingsEntity(options);
                    Log.d("Taxi", "Received latest Settings from Parse");
                } else {
                    Log.d("Taxi", "Error: " + e.getMessage());
                }
            }
        });
    }


    private FontUtils mFontUtils;





    /**
     * Throws instead of creating lazily, so any call made before `initialize` fails fast with an
     * `IllegalStateException`.
     */
    public static TaxiSingleton getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException("Did you call TaxiSingleton.initialize()?");
        }
        return mInstance;
    }

    /**
     * May be called only once; a second call throws even when it gets the same context. The
     * context passed here is kept for the life of the process.
     */
    public static void initialize(Context applicationContext) {
        if (mInstance != null) {
            throw new IllegalStateException("You already called TaxiSingleton.initialize()!");
        }
        mInstance = new TaxiSingleton(applicationContext);
    }

    /**
     * Package-private, so code outside the package must go through `initialize`. The constructor
     * builds every manager eagerly, and none of these constructors receives `this`.
     */
    TaxiSingleton(Context context) {
        mContext = context;
        // The geo API key is read from a string resource, so the resource must exist when the
        // instance is built.
        String key = context.getString(R.string.app_google_server_id);
        geoContext = new GeoApiContext().setApiKey(key);
        // Failed image loads only print a stack trace; the listener does not retry or report them
        // further.
        mPicasso = new Picasso.Builder(context).listener(new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                e.printStackTrace();

            }
        }).build();

        mPicasso.setLoggingEnabled(true);
        this.isMapCentered = true;
        mFontUtils = new FontUtils(context);
        mServiceRequestManager = new ServiceRequestManager();
        mPaymentsManager = new PaymentsManager(context);


        mCarsController = new MyCarsController();
        mAuthController = new AuthController(context);

        mLocController = new LocationManager(context);
        mRequestQueue = Volley.newRequestQueue(context);

        mClientController = new ClientController();
        mTaxiManager = new TaxiManager(context);
        // This default stays in effect until a `getLatestSettings` call succeeds.
        mSettings = new SettingsEntity();
        mRideController = new RideController();


        mFavouritesManager = new FavouritesManager();
        mServiceSearchManager = new ServiceSearchManager(context);

        mLocalPromotionManager = new LocalPromotionManager(context);
        mLocalServiceManager = new LocalServiceManager(context);

        mCommunicationManager = new CommunicationManager(context);

        mFirebaseManager = new FirebaseManager(context);
        mPricingManager = new PricingManager(context);
        mPromoCodeManager = new PromoCodeManager(context);
        mRatingManager = new RatingManager(context);
        mPrebookManager = new PrebookManager(context);
        mLocalizationManager = new LocalizationManager(context);
        mCountryManager = new CountryManager(context);
        mVersionManager = new VersionManager(context);
    }

    /**
     * Has an empty body, so calling it currently releases nothing.
     */
    public void unregister() {
    }


    //Analytics

    private Tracker mTracker;

    /**
     * Synchronized so that concurrent first calls cannot create two trackers. Later calls return
     * the cached tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            // A local dispatch period of 1 sends queued hits about every second.
            analytics.setLocalDispatchPeriod(1);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }

        return mTracker;
    }

    public FontUtils getFontUtils() {
        return mFontUtils;
    }

    public AuthController getAuthController() {
        return mAuthController;
    }

    public LocationManager getLocController() {
        return mLocController;
    }

    public ServiceRequestManager getServiceRequestManager() {
        return mServiceRequestManager;
    }

    public LocalPromotionManager getLocalPromotionManager() {
        return mLocalPromotionManager;
    }

    public LocalServiceManager getLocalServiceManager() {
        return mLocalServiceManager;
    }

    public CommunicationManager getCommunicationManager() {
        return mCommunicationManager;
    }

    public FirebaseManager getFirebaseManager() {
        return mFirebaseManager;
    }

    public PricingManager getPricingManager() {
        return mPricingManager;
    }

    public Context getContext() {
        return mContext;
    }

    public void setDebugOverlay(boolean mDebugOverlay) {
        this.mDebugOverlay = mDebugOverlay;
    }

    public boolean isDebugOverlay() {
        return mDebugOverlay;
    }

    public RatingManager getRatingManager() {
        return mRatingManager;
    }


    /**
     * Logs the screen name as both the content name and the content id in Answers. It then sets
     * the name on the shared tracker before sending a screen view, because the hit picks up the
     * tracker's current screen name.
     */
    public static void trackScreen(String screenName) {
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(screenName)
                .putContentType("view")
                .putContentId(screenName));

        TaxiSingleton.getInstance().getDefaultTracker().setScreenName(screenName);
        TaxiSingleton.getInstance().getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
        // Forces queued hits out now instead of waiting for the periodic dispatch.
        GoogleAnalytics.getInstance(TaxiSingleton.getInstance().getContext()).dispatchLocalHits();

    }

    /**
     * A null action or label is left out of the Answers event's attributes, but it is passed
     * unchanged to the Google Analytics builder. For example, `trackEvent("ride", "cancel", null)`
     * sends only an `action` attribute to Answers.
     */
    public static void trackEvent(String category, String action, String label) {
        CustomEvent customEvent = new CustomEvent(category);
        if (action != null) {
            customEvent.putCustomAttribute("action", action);
        }

        if (label != null) {
            customEvent.putCustomAttribute("label", label);
        }
        Answers.getInstance().logCustom(customEvent);
        TaxiSingleton.getInstance().getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public VersionManager getVersionManager() {
        return mVersionManager;
    }

    /**
     * Replaces the manager built by the constructor; later `getVersionManager` calls return the
     * new one.
     */
    public void setVersionManager(VersionManager mVersionManager) {
        this.mVersionManager = mVersionManager;
    }

    /**
     * Overwrites the shared instance with no guard, unlike `initialize`. It can replace an
     * existing instance, and passing null makes `getInstance` throw again.
     */
    public static void registerTaxiSingleton(TaxiSingleton fakeSingleton) {
        mInstance = fakeSingleton;
    }
}
