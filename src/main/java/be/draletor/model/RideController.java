/*
 * Queries the Rides class on the backend for the current user's rides. Results come back either
 * through a task or as an event on the shared bus. getLatestRide and switchPaymentForRide both
 * fetch the newest ride between the current user as client and a given taxi. The first wraps that
 * ride in a RideEntity; the second edits its payment fields and saves it. syncHistory refills the
 * in-memory history list asynchronously and then posts a DataLoader event, so callers should read
 * getHistoryofRides after that event.
 */
package be.draletor.model;

import be.draletor.listener.DataLoader;
import be.draletor.listener.RideEventLoader;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;
import be.draletor.util.TaxiConstants;

import bolts.Task;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class RideController {

    /**
     * Shared with the background callback of syncHistory, which clears and refills it in place.
     * Any reference returned by the getter therefore sees the refreshed contents.
     */
    private ArrayList<RideEntity> mHistoryofRides = new ArrayList<RideEntity>();

    /**
     * Bridges the callback-based query into a Bolts task through a completion source. The task
     * fails when the query errors or finds no ride.
     */
    public Task<RideEntity> getLatestRide(final ParseObject taxi){
        final Task<RideEntity>.TaskCompletionSource tcs = Task.create();

        final ParseQuery<ParseObject> query = ParseQuery.getQuery("Rides");
        query.whereEqualTo("client", ParseUser.getCurrentUser());
        query.whereEqualTo("taxi",taxi);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                // Results are ordered newest first, so element 0 is the latest ride.
                if (e == null && objects.size()>0) {
                    RideEntity ride = new RideEntity(objects.get(0));
                    tcs.setResult(ride);
                }else{
                    Log.i("Client","Error getting Ride info when arrived!");
                    tcs.setError(new Exception("Error getting ride info when arrived"));
                }
            }
        });
        return (Task<RideEntity>)tcs.getTask();
    }
    /**
     * Reports the outcome only through the bus. It posts SUCCESSFUL_PAYMENT_CHANGE after a
     * successful save, and ERROR when the lookup finds nothing or either the query or the save
     * fails.
     */
    public static void switchPaymentForRide(final ParseObject taxi,final ParseObject user,final String payment,final String promocode){
        final ParseQuery<ParseObject> query = ParseQuery.getQuery("Rides");
        query.whereEqualTo("client", ParseUser.getCurrentUser());
        query.whereEqualTo("taxi", taxi);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null && objects.size()>0) {
                    ParseObject ride = objects.get(0);
                    ride.put("paymentType",payment);
                    // The promo code is attached as a pointer built from its id alone, with no
                    // fetch. A null id leaves any existing promocode field on the ride untouched.
                    if(promocode != null){
                        ParseObject promocodePO = ParseObject.createWithoutData("PromoCode",promocode);
                        ride.put("promocode",promocodePO);
                    }
                    ride.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null){
                                BusProvider.getInstance().post(new RideEventLoader(RideEventLoader.DataState.SUCCESSFUL_PAYMENT_CHANGE));
                            }else {
                                Log.i("Client", "Error switching Ride payment when arrived!");
                                BusProvider.getInstance().post(new RideEventLoader(RideEventLoader.DataState.ERROR));
                            }
                        }
                    });

                }else{
                    Log.i("Client","Error switching Ride payment when arrived!");
                    BusProvider.getInstance().post(new RideEventLoader(RideEventLoader.DataState.ERROR));
                }
            }
        });

    }

    public ArrayList<RideEntity> getHistoryofRides() {
        return mHistoryofRides;
    }

    public void syncHistory(){
        final ParseQuery<ParseObject> query = ParseQuery.getQuery("Rides");
        // In a taxi build the query lists rides where the current user is the taxi; otherwise it
        // lists rides where they are the client.
        if(TaxiConstants.isTaxiApp()){
            query.whereEqualTo("taxi",ParseUser.getCurrentUser());
        }else{
            query.whereEqualTo("client",ParseUser.getCurrentUser());
        }
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // Cleared only on success, so a failed sync keeps the previous history.
                    mHistoryofRides.clear();
                    for( int i = 0; i < objects.size(); i++){
                        ParseObject object = objects.get(i);
                        mHistoryofRides.add(new RideEntity(object));
                    }

                    BusProvider.getInstance().post(new DataLoader(DataLoader.DataState.SUCCESSFUL));

                }else {
                    Log.i("Client","Error getting history!");
                    BusProvider.getInstance().post(new DataLoader(DataLoader.DataState.ERROR));
                }
            }
        });
    }

}
