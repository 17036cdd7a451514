/*
 * Backs the favourite star for the active request's driver. On registration it asks the favourites
 * manager whether the request is a favourite and sets the star from the asynchronous answer. Taps
 * add or remove the favourite depending on the locally cached flag. The flag and the star change
 * only after the manager reports success, so the tap action always follows the last confirmed
 * state.
 */
package be.draletor.viewmodel;

import android.content.res.Resources;
import android.view.View;

import be.draletor.TaxiSingleton;
import be.draletor.model.User;
import be.draletor.model.api.ServiceRequest;
import be.draletor.view.client.FavoriteButtonView;

import bolts.Continuation;
import bolts.Task;

public class FavoriteButtonViewModel extends PMUViewModel{

    /**
     * Local mirror of the favourite state; it decides whether a tap adds or removes and is updated
     * only from completed tasks.
     */
    private boolean favourite = false;
    private FavoriteButtonView mView;

    public FavoriteButtonViewModel(FavoriteButtonView mainActivity, Resources resources)
    {
        mView = mainActivity;
    }

    /**
     * Without an active request nothing is queried, and the flag and star keep their current
     * values.
     */
    private void update(){

        ServiceRequest active = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest();
        if(active != null) {
            TaxiSingleton.getInstance().getFavouritesManager().isFavourite(active)
                    .continueWith(new Continuation<Boolean, Object>() {
                        @Override
                        public Object then(Task<Boolean> task) throws Exception {

                            // A faulted, cancelled or null answer is treated as not favourite, so
                            // the star is hidden instead of left in an unknown state.
                            if (!task.isFaulted() && !task.isCancelled() && task.getResult() != null) {
                                if (!task.getResult()) {
                                    favourite = false;
                                    mView.hideStar();
                                } else {
                                    favourite = true;
                                    mView.showStar();
                                }
                            } else {
                                favourite = false;
                                mView.hideStar();
                            }

                            return null;
                        }
                    });
        }
    }

    public View.OnClickListener getOnFavouriteClicked() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ServiceRequest active = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest();

                // Adding requires an active request; removing passes the active request on without
                // that check.
                if (!favourite) {
                    if (active != null) {
                        TaxiSingleton.getInstance().getFavouritesManager().addFavorite(active).continueWith(new Continuation<Boolean, Object>() {
                            @Override
                            public Object then(Task<Boolean> task) throws Exception {
                                // The flag, confirmation and star change only when the task
                                // reports true; a false result leaves them as they were, so a
                                // repeated tap retries the same action.
                                if (task.isCompleted()) {
                                    if (task.getResult()) {
                                        favourite = true;
                                        mView.showAddConfirmation();
                                        mView.showStar();
                                    }
                                }
                                return null;
                            }
                        });
                    }
                } else {
                    TaxiSingleton.getInstance().getFavouritesManager().removeFavorite(active).continueWith(new Continuation<Boolean, Object>() {
                        @Override
                        public Object then(Task<Boolean> task) throws Exception {
                            if (task.isCompleted()) {
                                if (task.getResult()) {
                                    favourite = false;
                                    mView.showDeleteConfirmation();
                                    mView.hideStar();

                                }
                            }
                            return null;
                        }
                    });
                }
            }
        };
    }




    /**
     * The base registration runs first, then update refreshes the star from the favourites manager
     * each time listeners are added.
     */
    @Override
    public void addListeners() {
        super.addListeners();
        update();
    }


    @Override
    public void removeListeners() {
        super.removeListeners();
    }

    public String getDriverName(){
            ServiceRequest active = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest();
            // Returns an empty name when no request is active; with an active request, its
            // provider must be non-null.
            if(active != null)
                return active.getProvider().getName();
            else
                return "";

    }

    public User getUser(){
        ServiceRequest serviceRequest = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest();
        // No null check on the request, so this must only be bound while a service request is
        // active.
        return serviceRequest.getProvider();
    }


}
