/*
 * Manages the current Parse user's favourite providers: it loads them with average ratings for
 * display, and checks, adds or removes a favourite for a given service request. Loading runs one
 * rating query per favourite and combines the tasks with Task.whenAll. Only then does it swap the
 * cached list and post a DataLoader event on the bus, so subscribers read getFavourites after
 * SUCCESSFUL. The check, add and remove methods each return a Bolts task and key a favourite by
 * provider, current user and service type. They complete with false without touching Parse when
 * the request lacks a provider or a type.
 */
package be.draletor.manager;

import be.draletor.listener.DataLoader;
import be.draletor.model.FavoriteEntity;
import be.draletor.model.api.ServiceRequest;
import be.draletor.model.api.ServiceType;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavouritesManager {
    /**
     * Replaced as a whole by syncFavourites rather than edited, so a list obtained earlier from
     * getFavourites keeps the old entries.
     */
    private ArrayList<FavoriteEntity> mFavourites;

    public FavouritesManager() {
        mFavourites = new ArrayList<>();
    }

    public ArrayList<FavoriteEntity> getFavourites() {
        return mFavourites;
    }

    /**
     * Fetches the current user's favourites with their taxi included, then runs one rating query
     * per favourite. The list is swapped and success posted only after every rating task finishes.
     * ERROR is posted when the favourites query or any rating query fails.
     */
    public void syncFavourites() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favorite");
        query.whereEqualTo("client", ParseUser.getCurrentUser());
        // Including the provider pointer lets the rating step read the provider's names without
        // another fetch.
        query.include("provider");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> favorites, ParseException e) {
                if (e == null) {

                    // Filled by the rating callbacks as each finishes, so its order follows
                    // completion order rather than query order.
                    final ArrayList<FavoriteEntity> tempFavourites = new ArrayList<>();
                    final ArrayList<Task<FavoriteEntity>> tasks = new ArrayList<>();
                    // Go through the favorite taxis and get their average ratings
                    for (int i = 0; i < favorites.size(); i++) {
                        final ParseObject favourite = favorites.get(i);
                        // Every rating task appends to the same temporary list, which becomes the
                        // cached list only after all of them succeed.
                        tasks.add(getAverageRating(favourite, tempFavourites));
                    }
                    // Asyncly wait until all queries are done
                    Task.whenAll(tasks).continueWith(new Continuation<Void, Object>() {
                        @Override
                        public Object then(Task<Void> task)
                                throws Exception {
                            // On a fault the cached list is left untouched.
                            if (task.isFaulted()) {
                                BusProvider.getInstance().post(new DataLoader(DataLoader.DataState.ERROR));
                                return null;
                            }
                            // And after everything is fetched, edit the rendered list
                            mFavourites = tempFavourites;
                            // And notify the subscribers that the data changed.
                            BusProvider.getInstance().post(new DataLoader(DataLoader.DataState.SUCCESSFUL));
                            return null;
                        }
                    });
                } else {
                    Log.i("Client", "Error getting favorites!" );
                    BusProvider.getInstance().post(new DataLoader(DataLoader.DataState.ERROR));
                }
            }
        });
    }

    /**
     * Reads only the rating field of every Rating whose rated pointer is the favourite's provider.
     * It then builds a FavoriteEntity from the favourite's ID, the provider's first and last name
     * and the rounded average, appends it to tempList and returns it as the task result. The
     * average is also put on the favourite object under averageRating, locally only, since nothing
     * saves it here.
     */
    public Task<FavoriteEntity> getAverageRating(final ParseObject favourite, final ArrayList<FavoriteEntity> tempList) {
        final Task<FavoriteEntity>.TaskCompletionSource tcs = Task.create();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Rating");
        query.whereEqualTo("rated", favourite.getParseObject("provider"));
        query.selectKeys(Arrays.asList("rating"));
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> ratings, ParseException e) {
                if (e != null) {
                    tcs.setError(e);
                    return;
                }
                // Ratings are stored as strings and parsed as floats. For 4, 5 and 5 the sum is
                // 14, 14 / 3 is about 4.67 and Math.round gives 5. With no ratings the division is
                // 0 / 0, which is NaN, and Math.round turns NaN into 0.
                float averateRating = 0f;
                for (int x = 0; x < ratings.size(); x++) {
                    averateRating += Float.valueOf(ratings.get(x).getString("rating"));
                }
                ParseObject taxi = favourite.getParseObject("provider");
                // Round off to remove the floating points
                averateRating = Math.round(averateRating / ratings.size());
                // Store this rating in the parseObject
                favourite.put("averageRating", averateRating);
                // Create the favourite
                final FavoriteEntity entity = new FavoriteEntity(favourite.getObjectId(), taxi.getString("firstname"), taxi.getString("lastname"), averateRating);
                tempList.add(entity);
                tcs.setResult(entity);
            }
        });
        return tcs.getTask();
    }

    /**
     * Completes with true when at least one Favorite matches the provider, the current user and
     * the service type, and false when none does. A query error, or an exception while building
     * the query, faults the task.
     */
    public Task<Boolean> isFavourite(ServiceRequest request) {
        final Task<Boolean>.TaskCompletionSource tcs = Task.create();
        if (request.getProvider() != null && request.getType() != null) {
            ServiceType serviceType = request.getType();
            try {
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Favorite");
                query.whereEqualTo("provider", request.getProvider().getParseObject());
                query.whereEqualTo("client", ParseUser.getCurrentUser());
                query.whereEqualTo("serviceType", serviceType.toParseObject());
                query.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> parseObjects, ParseException e) {
                        if (e == null) {
                            if (parseObjects.size() > 0) {
                                tcs.setResult(true);
                            } else {
                                tcs.setResult(false);
                            }
                        } else {
                            tcs.setError(e);
                        }
                    }

                });
            } catch (Exception e) {
                tcs.setError(e);
            }
        } else {
            tcs.setResult(false);
        }
        return tcs.getTask();
    }

    /**
     * Deletes only the first matching Favorite. An error from the lookup or from the delete faults
     * the task, and a successful delete completes with true.
     */
    public Task<Boolean> removeFavorite(ServiceRequest request) {
        final Task<Boolean>.TaskCompletionSource tcs = Task.create();
        if (request.getProvider() != null && request.getType() != null) {
            ServiceType serviceType = request.getType();

            ParseQuery<ParseObject> query = ParseQuery.getQuery("Favorite");
            query.whereEqualTo("provider", request.getProvider().getParseObject());
            query.whereEqualTo("client", ParseUser.getCurrentUser());
            query.whereEqualTo("serviceType", serviceType.toParseObject());
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if (e != null) {
                        tcs.setError(e);
                        return;
                    }
                    parseObject.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e != null) {
                                tcs.setError(e);
                            } else {
                                tcs.setResult(true);
                            }
                        }
                    });
                }
            });
        } else {
            tcs.setResult(false);
        }
        return tcs.getTask();
    }

    /**
     * Saves a new Favorite pointing at the provider, the current user and the service type, and
     * completes with true once the save succeeds.
     */
    public Task<Boolean> addFavorite(ServiceRequest request) {
        final Task<Boolean>.TaskCompletionSource tcs = Task.create();
        if (request.getProvider() != null && request.getType() != null) {
            ServiceType serviceType = request.getType();
            try {
                ParseObject favorite = new ParseObject("Favorite");
                favorite.put("provider", request.getProvider().getParseObject());
                favorite.put("client", ParseUser.getCurrentUser());
                favorite.put("serviceType", serviceType.toParseObject());
                favorite.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            tcs.setResult(true);
                        } else {
                            tcs.setError(e);
                        }
                    }
                });
            } catch (Exception e) {
                tcs.setError(e);
            }
        } else {
            tcs.setResult(false);
        }
        return tcs.getTask();
    }
}
