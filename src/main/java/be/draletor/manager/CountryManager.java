/*
 * Keeps Country objects in the store provided by BaseManager, keyed by ISO country code, and
 * refreshes them with a single Parse query of up to 1000 rows. The storage name and the Gson type
 * token describe how that store is named and typed as a map of String to Country.
 */
package be.draletor.manager;

import android.content.Context;

import be.draletor.model.api.Country;

import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CountryManager extends BaseManager<Country> {
    private final Context mContext;

    public CountryManager(Context context) {
        mContext = context;
    }

    @Override
    public String getStorageName() {
        return "countries";
    }

    @Override
    public Type getStorageType() {
        return new TypeToken<HashMap<String, Country>>() {}.getType();
    }

    /**
     * A null or empty result adds nothing. A country whose ISO code is already stored replaces the
     * earlier entry.
     */
    private void addObjects(List<ParseObject> parseObjects) {
            if (parseObjects != null && parseObjects.size() > 0) {
                for (ParseObject parseObject : parseObjects) {
                    Country country = Country.from(parseObject);
                    getStore().put(country.getISOCountry(), country);
                }
            }
    }

    public List<Country> getCountries() {
        return new ArrayList<Country>(getStore().values());
    }

    @Override
    public void remoteSync(final RemoteSyncCallback remoteSyncCallback) {
        final Locale locale = mContext.getResources().getConfiguration().locale;
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Country");
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> parseObjects, ParseException exception) {
                addObjects(parseObjects);
                // The exception is not checked. Success depends only on whether the store holds
                // any country, so entries kept from before also count as synced.
                if (getStore().size() > 0) {
                    remoteSyncCallback.synced();
                } else {
                    remoteSyncCallback.error();
                }
            }
        });
    }
}
