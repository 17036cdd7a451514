package be.draletor.helpers;

import be.draletor.TaxiSingleton;
import be.draletor.listener.PaymentEventLoader;
import be.draletor.listener.ProblemSubmissionEvent;
import be.draletor.listener.TaxiCodeEvent;
import be.draletor.listener.TaxiIncomingEvent;
import be.draletor.model.CreditCardEntity;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;
import be.draletor.util.TaxiUtils;

import bolts.Task;

import com.crashlytics.android.Crashlytics;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to separate all interaction between app and backend/Parse
 */
public class ParseHelper {

    /**
     * Selects the "flow" value written by submitProblem: HISTORY is sent as "history" and ARRIVED
     * as "payment".
     */
    public enum ProblemFlowEnum {
        HISTORY,
        ARRIVED
    }

    /**
     *
     * Updates the current user by adding a reference to the current Installation
     */
    public static void registerForPushNotifications(){
        ParseUser user = ParseUser.getCurrentUser();
        // Does nothing when nobody is logged in, and the user row then keeps whatever installation
        // it already had.
        if(user != null){
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            // Stores a pointer to this device's installation on the user, so the backend can reach
            // this user's device through it.
            ParseUser.getCurrentUser().put("installation",installation);
            user.saveInBackground();
        }
    }

    /**
     * Update the User info to indicate if it's online or offline
     * @param state true if online - false if offline
     */
    public static void setTaxiAvailable(final boolean state){
        // No-op without a logged-in user. The save has no callback, so the caller never learns
        // whether the flag reached the server.
        if(ParseUser.getCurrentUser() != null) {
            Log.i("Client","Set available state to "+ state+ "for user"+ ParseUser.getCurrentUser().getObjectId());
            String key ="available";
            ParseUser.getCurrentUser().put(key, state);
            ParseUser.getCurrentUser().saveInBackground();
        }
    }

    /**
     * Update the provider profile user to indicate which type of services it's providing
     * @param types a List with strings
     */
    @Deprecated
    public static void setServiceType(List<String> types){
        if(ParseUser.getCurrentUser() != null) {
            ParseUser.getCurrentUser().put("providerType", types);
            ParseUser.getCurrentUser().saveInBackground();
        }
    }

    /**
     * Delete the Car with the given object ID
     * Bug => If the car is not found, there is no feedback to the user
     * @param id String with the objectID
     */
    public static void deleteCar(final String id) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserTaxi");
        query.whereEqualTo("objectId", id);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                // objectId is unique, so the first result is the only one. A query error is
                // treated the same as a miss.
                if (e == null && parseObjects.size()>0) {
                    parseObjects.get(0).deleteInBackground();
                }
            }
        });
    }

    /**
     * Push a rating from the user without any requirement
     * The ratingNum is integrated in the object
     * Setup in background so no callback is needed
     * @param ratingNum value of the rating
     */
    @Deprecated
    public static void addSilentRatingFromUser(final int ratingNum){
        // The rated user is the client held by the taxi manager, while the rater is whoever is
        // logged in.
        final String userID = TaxiSingleton.getInstance().getTaxiManager().getClientObjectID();
        ParseQuery<ParseUser> user = ParseUser.getQuery();
        user.whereEqualTo("objectId", userID);
        user.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> parseUsers, ParseException e) {
                if (e == null && parseUsers.size()>0) {
                    ParseUser user = parseUsers.get(0);
                    ParseObject rating = new ParseObject("Rating");
                    rating.put("rater", ParseUser.getCurrentUser());
                    rating.put("rated", user);
                    // Stored as text because getTaxiWithRating parses it back with Float.valueOf,
                    // so the value must stay numeric text.
                    rating.put("rating", String.valueOf(ratingNum));
                    rating.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e!=null){
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Submit a taxi lead with the [information]
     * Setup in background without callback
     * @param company company name of the provider
     * @param email email of the provider
     * @param firstname firstname of the provider
     * @param lastname lastname of the provider
     * @param phone phone of the provider
     */
    public static void submitTaxiLead(String company, String email, String firstname, String lastname, String phone, String prefix, String region){
        ParseObject data = new ParseObject("TaxiLead");
        data.put("company",company);
        data.put("email",email);
        data.put("firstname",firstname);
        data.put("lastname",lastname);
        data.put("medium","android");
        data.put("phone",phone);
        data.put("prefix",prefix);
        data.put("region",region);
        data.saveInBackground();
    }

    /**
     * Check if a code is registered in Parse and not yet activated
     * Send an Bus Event with the status of the check
     * @param code Code of the taxi company
     */
    public static void checkTaxiRegistrationCode(String code){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("TaxiCode");
        query.whereEqualTo("code",code);
        query.whereEqualTo("activated",false);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                // Only codes not yet activated match. A query error and an empty result both post
                // ERROR, so subscribers cannot tell them apart.
                if(e == null){
                    if(parseObjects.size() > 0){
                        // Stored on the singleton before the event is posted, so subscribers
                        // handling SUCCESSFUL can read the matched code object.
                        TaxiSingleton.getInstance().setTaxiCodeObject(parseObjects.get(0));
                        BusProvider.getInstance().post(new TaxiCodeEvent(TaxiCodeEvent.DataState.SUCCESSFUL));
                    }else
                        BusProvider.getInstance().post(new TaxiCodeEvent(TaxiCodeEvent.DataState.ERROR));
                }
                else
                    BusProvider.getInstance().post(new TaxiCodeEvent(TaxiCodeEvent.DataState.ERROR));
            }
        });
    }

    /**
     * Main information request Interface between the App and Parse for Client
     * Fetches a Task with the objectId of the Taxi Service
     * Extracts the taxidata
     * Post a Bus callback with the taxidata
     * @param id id for the required taxidata
     */
    public static Task<ParseObject> getTaxiWithRating(final String id){
        return Task.callInBackground(new Callable<ParseObject>()
        {
            public ParseObject call() throws Exception
            {
                ParseQuery<ParseUser> query = ParseUser.getQuery();
                query.whereEqualTo("objectId",id);
                // If no user has this id, get(0) throws and the task ends faulted without posting
                // any event.
                ParseUser taxi = query.find().get(0);

                ParseObject taxidata = taxi.getParseObject("taxidata");
                // A user without taxidata leaves it null, and null is then posted and returned.
                if (taxidata != null)
                    taxidata.fetch();

                //Calculate average rating
                ParseQuery<ParseObject> queryRating = new ParseQuery<>("Rating");
                queryRating.whereEqualTo("rated", taxi);
                // Only the rating field is fetched, which is all the average needs.
                queryRating.selectKeys(Arrays.asList("rating"));
                List<ParseObject> ratings = queryRating.find();
                float averateRating = 0;
                for(int i = 0; i < ratings.size();i++){
                    // Each rating must be numeric text; a value Float.valueOf cannot parse faults
                    // the whole task.
                    averateRating += Float.valueOf( ratings.get(i).getString("rating"));
                }
                // Rounded to a whole number: ratings "4", "5", "5" sum to 14, and 14/3 = 4.67 is
                // stored as 5.0. With no ratings, 0/0 is NaN and Math.round(NaN) is 0, so an
                // unrated taxi gets 0.
                averateRating = Math.round(averateRating/ratings.size());

                // Posted from the background thread the task runs on, before the task completes.
                BusProvider.getInstance().post(new TaxiIncomingEvent(taxi,taxidata,averateRating));

                return taxidata;
            }
        });
    }

    /**
     * Submit a problem with additional data for the Client after a ride
     * Additional info is received from TaxiUtils -> getAppInfo
     * Callback with a Bus Event
     * @param rideID String with objectId of the pickupevent
     * @param problemText String with all the details of the client submitted for a problem
     */
    public static void submitProblem(final String rideID, final String problemText, ProblemFlowEnum flow){
        ParseObject problem = new ParseObject("Problem");
        problem.put("description",problemText);
        problem.put("user", ParseUser.getCurrentUser());
        // If building the JSON fails, "data" is left unset but the problem is still saved below.
        try {
            JSONObject main = new JSONObject();
            main.put("app_info", TaxiUtils.getAppInfo());
            // A null flow adds no "flow" key at all.
            if (flow==ProblemFlowEnum.HISTORY) main.put("flow","history");
            if (flow==ProblemFlowEnum.ARRIVED) main.put("flow","payment");
            JSONObject pickupID = new JSONObject();
            pickupID.put("objectId", rideID);

            main.put("pickup",pickupID);
            // Submission time in milliseconds since the epoch, taken from the device clock.
            main.put("time", System.currentTimeMillis());
            problem.put("data",main);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        problem.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e== null) {
                    BusProvider.getInstance().post(new ProblemSubmissionEvent(ProblemSubmissionEvent.DataState.SUCCESSFUL));
                }
                else{
                    e.printStackTrace();
                    BusProvider.getInstance().post(new ProblemSubmissionEvent(ProblemSubmissionEvent.DataState.ERROR));
                }
            }
        });
    }

    /**
     * call the backend pay function with parse Cloudcode
     * @param amount amount of the payment
     * @param card credit card being used
     * @param promocode possible promocode (null if not applicable)
     */
    public static void payAmount(final float amount, CreditCardEntity card, String promocode){
        // Name of the cloud function that is called; it has to match the function deployed on the
        // backend.
        String action = "Pay";
        HashMap<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        // card must not be null. Only its ID is sent, never the card details.
        params.put("cardObjectId",card.ID);
        // The key is left out entirely when there is no promo code, rather than sent as null.
        if(promocode != null) {
            params.put("promocode", promocode);
        }
        ParseCloud.callFunctionInBackground(action, params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, ParseException e) {
                if (e == null) {
                    Log.i("Client", " successfuly paid! : " + amount);
                    BusProvider.getInstance().post(new PaymentEventLoader(PaymentEventLoader.DataState.SUCCESSFUL));
                } else {
                    // On failure, a String result is passed on as the error text; any other result
                    // posts the generic ERROR.
                    if(result instanceof String){
                        BusProvider.getInstance().post(new PaymentEventLoader((String)result));
                    }else
                    BusProvider.getInstance().post(new PaymentEventLoader(PaymentEventLoader.DataState.ERROR));
                    Log.i("Client", "Something went wrong during payment");
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }

    /**
     * Same as the three-argument form with no promo code.
     */
    public static void payAmount(final float amount, CreditCardEntity card){
        payAmount(amount,card,null);
    }


}
