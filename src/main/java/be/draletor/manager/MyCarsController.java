/*
 * Keeps a local list of the current Parse user's UserTaxi records and creates new ones. syncCars
 * replaces the list from a query filtered on owner_id. addNewCar saves a record without touching
 * the list, so a later syncCars is needed to see it. Both report their outcome as DataLoader
 * events on the shared bus.
 */
package be.draletor.manager;

import be.draletor.listener.DataLoader;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;

import bolts.Task;

import com.crashlytics.android.Crashlytics;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class MyCarsController {

    private ArrayList<ParseObject> mMyCars = new ArrayList<>();

    public ArrayList<ParseObject> getMyCars() {
        return mMyCars;
    }

    /**
     * Dereferences ParseUser.getCurrentUser(), so a user must be logged in. On success the cached
     * list is refilled in place and the task resolves to that same list; on failure the list is
     * left unchanged and the task faults with the ParseException.
     */
    public Task<ArrayList<ParseObject>> syncCars() {
        final Task<ArrayList<ParseObject>>.TaskCompletionSource getCars = Task.create();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserTaxi");
        query.whereEqualTo("owner_id", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e == null) {
                    mMyCars.clear();
                    mMyCars.addAll(parseObjects);
                    getCars.setResult(mMyCars);
                    BusProvider.getInstance().post(new DataLoader(DataLoader.DataState.SUCCESSFUL));
                } else {
                    Log.i("Client", "Error getting cars!");
                    BusProvider.getInstance().post(new DataLoader(DataLoader.DataState.ERROR));
                    getCars.setError(e);
                }
            }
        });
        return getCars.getTask();
    }

    /**
     * owner_id is the current user's object id, the same field syncCars filters on, so the new car
     * appears there after the save completes; a failed save is also sent to Crashlytics.
     */
    public void addNewCar(String manufacturer, String model, String licenseplate, String carColor, int seats) {
        ParseObject taxiData = new ParseObject("UserTaxi");
        taxiData.put("carcolor", carColor);
        taxiData.put("carmodel", model);
        taxiData.put("carseats", seats);
        taxiData.put("cartype", manufacturer);
        taxiData.put("licenseplate", licenseplate);
        taxiData.put("owner_id", ParseUser.getCurrentUser().getObjectId());
        taxiData.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    BusProvider.getInstance().post(new DataLoader(DataLoader.DataState.SUCCESSFUL));
                } else {
                    Log.i("Client", "Error adding new cars!");
                    BusProvider.getInstance().post(new DataLoader(DataLoader.DataState.ERROR));
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }
}
