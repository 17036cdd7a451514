/*
 * Translates string keys using a store of LocalizedString entries inherited from BaseManager,
 * which remoteSync fills from the Parse "LocalizedString" class. A lookup returns the stored value
 * for a key, or the key itself when no usable entry exists, so callers can spot a missing
 * translation by the unchanged key. remoteSync loads English, then the device language, then
 * language plus country, all into the same map, so later sets overwrite earlier entries with the
 * same key. The other getString overloads build on the key lookup: resource IDs become keys,
 * {{NAME}} placeholders are filled with translated values, and notification texts fall back from a
 * type-specific key to a default key.
 */
package be.draletor.manager;

import android.content.Context;

import be.draletor.TaxiSingleton;
import be.draletor.model.LocalizedString;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.CurrencyFormatter;
import be.draletor.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocalizationManager extends BaseManager<LocalizedString> {
	
	private final Context mContext;

    public LocalizationManager(Context context) {
        mContext = context;
    }

    /**
     * Notification name suffixes; getNotificationString appends a name like these to its key
     * prefixes.
     */
    public static final String UNDERWAY_TO_PICKUP = "UNDERWAY_TO_PICKUP";
    public static final String PROVIDER_CANCELLED = "PROVIDER_CANCELLED";
    public static final String ARRIVED_AT_PICKUP = "ARRIVED_AT_PICKUP";

	/**
	 * Each entry is stored under its key with put, so a later batch replaces an earlier
	 * translation of the same key. A null or empty list adds nothing.
	 */
	private void addObjects(List<ParseObject> objects) {
		if (objects != null && objects.size()> 0) {
			for (ParseObject object : objects) {
			    LocalizedString translation = LocalizedString.from(object);
                getStore().put(translation.getKey(), translation);
			}
		}
	}

	/**
	 * @param key
	 * @return Obtain the localized string from the translation store
	 */
	public String getString(String key) {
        // An empty store calls syncLocally first; if the store is still empty afterwards, the key
        // is returned unchanged.
        if (getStore().isEmpty())
            syncLocally();

		if (getStore().get(key) != null) {
			// An entry with a null value fails the instanceof test, so the key itself is returned.
			// For example, an untranslated "KEY_X" yields "KEY_X".
			if (getStore().get(key).getValue() instanceof String) {
				key = getStore().get(key).getValue();
			} else {
				Log.i("Client", "Start panicking!!!");
			}
		}
		return key;
	}

    public String getNotificationString(String notificationName)
    {
        ServiceRequest request = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest();
        String keyNotification = "KEY_NOTIFICATION_SERVICETYPE_DEFAULT_" + notificationName;
        // The default text is looked up first and kept as the fallback.
        String result = getString(keyNotification);
        if (request != null && request.getType() != null && request.getType().getCode() != null) {
            // For example, with type code "TAXI" and ARRIVED_AT_PICKUP, this key becomes
            // KEY_NOTIFICATION_SERVICETYPE_TAXI_ARRIVED_AT_PICKUP.
            keyNotification = "KEY_NOTIFICATION_SERVICETYPE_" + request.getType().getCode() + "_" + notificationName;
            String defaultResult = result;
            result = getString(keyNotification);
            // getString returns the key itself when no translation exists, so a result still
            // starting with KEY_ means there is no type-specific text.
            if (result == null || result.startsWith("KEY_"))
                result = defaultResult;
        }
        return result;
    }

	/**
	 * @param key
	 * @return Obtain the localized string from the translation store
	 */
	public String getString(int key) {
		// The Android resource string is used as the translation key, not as display text.
		return getString(mContext.getString(key));
	}
	
	public String getString(int key, String[] replacements, String[] replaceBy) {
		String resource = getString(key);
		// replaceBy must have at least as many entries as replacements. Each value goes through
		// getString, so a value that matches a key is translated and other text passes through
		// unchanged; for example, {{AMOUNT}} becomes the formatted price.
		for (int i = 0; i < replacements.length; i++) {
			String replacement = "{{" + replacements[i] + "}}";
			resource = resource.replace(replacement, getString(replaceBy[i]));
		}
		return resource;
	}


    public String getString(int keyNotificationClientCancelRequestDescription, ServiceRequest request) {

        // Each value starts with a fallback, so a missing type, client or pricing still fills its
        // placeholder, with empty text for the name and the amount.
        String typeFriendlyName = getString("KEY_DRALETOR");
        String driverName = "";
        String amountInCurrency = "";

        if (request.getType() != null && request.getType().getFriendlyName() != null)
            typeFriendlyName = getString(request.getType().getFriendlyName());
        if (request.getClient() != null && request.getClient().getName() != null)
            driverName = request.getClient().getName();
        // The cancellation fee is formatted in the ISO currency of the pricing's country.
        if (request.getServicePricing() != null)
            amountInCurrency = CurrencyFormatter.formatPrice(request.getServicePricing().getCancellationFeeAbsolute(), request.getServicePricing().getCountry().getISOCurrency());


        // The placeholder names match, by position, the values in the second array.
        return getString(keyNotificationClientCancelRequestDescription,
                new String[] {"SERVICETYPEPROVIDER", "AMOUNT", "CLIENT"},
                new String[] {typeFriendlyName, amountInCurrency, driverName});
    }


    @Override
    public String getStorageName() {
        return "translations";
    }

    @Override
    public Type getStorageType() {
        // The anonymous TypeToken subclass keeps the generic HashMap<String, LocalizedString>
        // type, which erasure would otherwise drop, so Gson can rebuild the map.
        return new TypeToken<HashMap<String, LocalizedString>>(){}.getType();
    }

    @Override
    public void remoteSync(final RemoteSyncCallback remoteSyncCallback) {
        DeviceBandwidthSampler bandwidtSampler = DeviceBandwidthSampler.getInstance();
        // Sampling covers every query below and is stopped only in the last step of the chain.
        bandwidtSampler.startSampling();

        final Locale current = mContext.getResources().getConfiguration().locale;

        ParseQuery<ParseObject> query = ParseQuery.getQuery("LocalizedString");
        query.whereEqualTo("language", current.getLanguage());
        query.whereEqualTo("country", current.getCountry());
        // Parse returns at most this many rows per query; each query here asks for the same limit.
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            // The chain below starts once this first query finishes, whether or not it succeeded.
            public void done(List<ParseObject> objects, ParseException e) {

                //setting the priority of the chain,
                //default -> language -> language + country

                ParseQuery<ParseObject> defaultQuery = ParseQuery.getQuery("LocalizedString");
                defaultQuery.setLimit(1000);
                defaultQuery.whereEqualTo("language", "en");


                final ParseQuery<ParseObject> languageQuery = ParseQuery.getQuery("LocalizedString");
                languageQuery.setLimit(1000);
                languageQuery.whereEqualTo("language", current.getLanguage());

                final ParseQuery<ParseObject> specificQuery = ParseQuery.getQuery("LocalizedString");
                specificQuery.setLimit(1000);
                specificQuery.whereEqualTo("language", current.getLanguage());
                specificQuery.whereEqualTo("country", current.getCountry());

                // Each fetch starts only after the previous batch has been added, so this order
                // decides which translation wins for a key.
                defaultQuery.findInBackground().continueWith(new Continuation<List<ParseObject>, Object>() {
                    @Override
                    public Object then(Task<List<ParseObject>> task) throws Exception {
                        // Bolts runs a continuation only after its task finishes, so this check
                        // also passes for a failed query; addObjects skips the null result.
                        if (task.isCompleted())
                            addObjects(task.getResult());

                        return null;
                    }
                }).continueWithTask(new Continuation<Object, Task<List<ParseObject>>>() {
                    @Override
                    public Task<List<ParseObject>> then(Task<Object> task) throws Exception {

                        // continueWithTask waits for this query, so the next step sees its result.
                        // It runs even when an earlier step failed.
                        return languageQuery.findInBackground();
                    }
                }).continueWith(new Continuation<List<ParseObject>, Object>() {
                    @Override
                    public Object then(Task<List<ParseObject>> task) throws Exception {
                        if (task.isCompleted())
                            addObjects(task.getResult());

                        return null;
                    }
                }).continueWithTask(new Continuation<Object, Task<List<ParseObject>>>() {
                    @Override
                    public Task<List<ParseObject>> then(Task<Object> task) throws Exception {
                        return specificQuery.findInBackground();
                    }
                }).continueWith(new Continuation<List<ParseObject>, Object>() {
                    @Override
                    public Object then(Task<List<ParseObject>> task) throws Exception {
                        if (task.isCompleted())
                            addObjects(task.getResult());

                        DeviceBandwidthSampler.getInstance().stopSampling();
                        // The size counts every entry in the store, including any that were
                        // already there, so an error is reported only when no translation exists
                        // at all.
                        if (getStore().size() > 0) {

                            remoteSyncCallback.synced();
                        } else {
                            remoteSyncCallback.error();
                        }
                        return null;
                    }
                });

            }
        });
    }

}
