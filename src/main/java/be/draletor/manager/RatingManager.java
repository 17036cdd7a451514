/*
 * Reads and writes user ratings stored as Parse "Rating" objects. getRating uses findAllRatings to
 * page through every rating whose "rated" field is the given user. It averages the numeric strings
 * in their "rating" field into a Float task. addTaxiRating saves a new rating from the current
 * Parse user for the provider of the active service request.
 */
package be.draletor.manager;

import android.content.Context;
import android.databinding.BaseObservable;

import be.draletor.TaxiSingleton;
import be.draletor.model.User;
import be.draletor.model.api.ServiceRequest;

import bolts.Task;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class RatingManager extends BaseObservable {

    private final Context mContext;

    public RatingManager(Context context) {
        this.mContext = context;
    }

    public Task<Float> getRating(User user) {
        // Unwraps the app's User to its underlying ParseUser.
        return getRating((ParseUser) user.getParseObject());
    }

    public Task<Float> getRating(ParseUser user) {
        final Task<Float>.TaskCompletionSource getRating = Task.create();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Rating");
        query.whereEqualTo("rated", user);
        // Sorting by objectId keeps the order stable between pages, so moving the skip forward
        // neither repeats nor misses ratings.
        query.orderByAscending("objectId");

        // A new list is passed on each call, since findAllRatings adds every page to it.
        findAllRatings(query, new ArrayList<ParseObject>(), new FindCallback<ParseObject>() {
            public void done(List<ParseObject> ratingList, ParseException e) {
                float averateRating = 0.0F;
                // A failed query is reported as an error on the task.
                if (e != null) {
                    getRating.setError(e);
                    return;
                }
                if (ratingList != null) {
                    for (int i = 0; i < ratingList.size(); i++) {
                        // Ratings are stored as strings; for "4", "5" and "3" the sum is 12 and
                        // the average 4.0.
                        float ratingNumber = Float.valueOf((ratingList.get(i).getString("rating")));
                        averateRating = averateRating + ratingNumber;
                    }

                    if (ratingList.size() > 0) {
                        averateRating = averateRating / ratingList.size();
                        getRating.setResult(averateRating);
                        return;
                    }
                }
                // Users without ratings get the maximum score
                getRating.setResult(5.0F);
            }
        });

        return getRating.getTask();
    }

    /**
     * Fetches one page at a time, skipping as many rows as are already collected, and calls itself
     * until a page comes back empty. It changes the skip on the query it is given, so that query
     * must not be used elsewhere at the same time.
     */
    private void findAllRatings(final ParseQuery<ParseObject> query, final List<ParseObject> collected,
                                final FindCallback<ParseObject> callback) {
        query.setSkip(collected.size());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> page, ParseException e) {
                if (e != null) {
                    // An error at any page drops the rows already collected and reports only the
                    // exception.
                    callback.done(null, e);
                } else if (page == null || page.isEmpty()) {
                    callback.done(collected, null);
                } else {
                    collected.addAll(page);
                    findAllRatings(query, collected, callback);
                }
            }
        });
    }

    public Task<Boolean> addTaxiRating(int ratingNum) {
        final Task<Boolean>.TaskCompletionSource addRating = Task.create();

        ServiceRequest activeRequest = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest();
        // Without an active request the task fails at once and nothing is saved.
        if (activeRequest == null) {
            addRating.setError(new NullPointerException());
        } else {

            User provider = activeRequest.getProvider();

            ParseObject ratingObject = new ParseObject("Rating");
            ratingObject.put("rater", ParseUser.getCurrentUser());
            ratingObject.put("rated", provider.getParseObject());
            // Saved as a string, which is the form getRating parses, so 4 is stored as "4".
            ratingObject.put("rating", String.valueOf(ratingNum));
            ratingObject.saveInBackground(new SaveCallback() {
                public void done(ParseException e) {
                    if (e != null) {
                        addRating.setError(e);
                    } else {
                        // The task resolves to true only after the save callback reports no error.
                        addRating.setResult(true);
                    }
                }
            });
        }

        return addRating.getTask();
    }
}
