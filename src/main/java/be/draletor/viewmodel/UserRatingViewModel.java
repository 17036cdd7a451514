/*
 * Binding adapter that fills a RatingBar with a user's rating, fetched asynchronously from the
 * rating manager; if the fetch faults or is cancelled, the bar keeps its current value.
 */
package be.draletor.viewmodel;

import android.databinding.BindingAdapter;
import android.widget.RatingBar;

import be.draletor.TaxiSingleton;
import be.draletor.model.User;

import bolts.Continuation;
import bolts.Task;

public class UserRatingViewModel extends PMUViewModel {
    @BindingAdapter("userRating")
    public static void setUserRating(final RatingBar view, User user) {
        // No executor is passed to continueWith, so, unlike the duration lookup on the map screen,
        // this continuation is not forced onto the UI thread before it calls setRating.
        TaxiSingleton.getInstance().getRatingManager().getRating(user).continueWith(new Continuation<Float, Object>() {
            @Override
            public Object then(Task<Float> task) throws Exception {
                if (task.isFaulted() || task.isCancelled()) {
                    return null;
                }
                view.setRating(task.getResult());
                return null;
            }
        });
    }
}
