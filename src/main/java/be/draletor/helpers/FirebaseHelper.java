/*
 * Reads and writes realtime database nodes for the ride flow. Each node sits at a path built from
 * the configured base URL, a path constant from TaxiConstants and a user object id, sometimes
 * followed by a postfix. The methods share no state. Methods returning a Bolts Task create a
 * completion source, start the asynchronous read, write or removal, and settle the task from the
 * library's callback, so the task finishes later. The void methods fire and forget, catching only
 * exceptions thrown while building the call and logging them to Crashlytics.
 */
package be.draletor.helpers;

import be.draletor.model.UserState;
import be.draletor.util.TaxiConstants;

import bolts.Task;

import com.crashlytics.android.Crashlytics;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class which handles saving/retrieving and updating firebase data
 */
public class FirebaseHelper {

    /**
     * Reads the status node once and casts its value to a map of strings holding driveObject,
     * status and taxi. A missing node and a cancelled read both finish the task with null rather
     * than an error, so callers cannot tell them apart.
     */
    public static Task<UserState> getUserState(String objectID) {
        final Task<UserState>.TaskCompletionSource userstate = Task.create();
        final Firebase user = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_USERSTATUS + objectID);
        user.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    if (dataSnapshot.getValue() != null) {
                        HashMap<String, String> value = (HashMap<String, String>) dataSnapshot.getValue();
                        UserState state = new UserState(value.get("driveObject"), value.get("status"), value.get("taxi"));
                        userstate.setResult(state);
                    } else {
                        userstate.setResult(null);
                    }
                } else {
                    userstate.setResult(null);
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                userstate.setResult(null);
            }
        });
        return userstate.getTask();
    }

    /**
     * setValue replaces the whole node with just status and taxi, so any other child, including
     * driveObject read by getUserState, is gone afterwards. The taxi id is the signed-in Parse
     * user's; with no user signed in, the resulting NullPointerException is caught and logged.
     */
    public static void setUnderwayToPickup(String objectID) {
        try {
            final Firebase user = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_USERSTATUS + objectID);
            Map<String, Object> reqdata = new HashMap<>();
            reqdata.put("status", "taxi_coming");
            reqdata.put("taxi", ParseUser.getCurrentUser().getObjectId());
            user.setValue(reqdata);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public static void setAlert(String objectID, String alert) {
        try {
            final Firebase user = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_SET_ALERT + objectID);
            // A null alert deletes the node instead of writing a value.
            if (alert == null) {
                user.removeValue();
            } else {
                user.setValue(alert);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public static void setCancelled(String objectID) {
        try {
            // Writes to the status path plus the postfix constant. There is no completion
            // listener, so a write that fails on the server is not reported.
            final Firebase user = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_USERSTATUS + objectID + TaxiConstants.FIREBASE_SET_USERSTATUS_POSTFIX);
            user.setValue("cancelled");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The task fails with the database error converted to an exception, or finishes with true once
     * the write completes without error.
     */
    public static Task<Boolean> setArrivedForPrice(String objectID) {
        final Task<Boolean>.TaskCompletionSource cs = Task.create();
        final Firebase user = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_USERSTATUS + objectID + TaxiConstants.FIREBASE_SET_USERSTATUS_POSTFIX);
        user.setValue("arrived-wait-for-price", new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                if (firebaseError != null) {
                    cs.setError(firebaseError.toException());
                } else {
                    cs.setResult(true);
                }
            }
        });
        return cs.getTask();
    }

    @Deprecated
    public static Task<Boolean> setTaxiPickedUp(String objectID) {
        final Task<Boolean>.TaskCompletionSource cs = Task.create();
        final Firebase user = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_USERSTATUS + objectID + TaxiConstants.FIREBASE_SET_USERSTATUS_POSTFIX);
        user.setValue("pickedup", new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                if (firebaseError != null) {
                    cs.setError(firebaseError.toException());
                } else {
                    cs.setResult(true);
                }
            }
        });
        return cs.getTask();
    }

    /**
     * Removes the signed-in user's own status node. An exception while building the reference,
     * such as having no current user, fails the task at once instead of throwing.
     */
    public static Task<Boolean> removeUserStatusValue() {
        final Task<Boolean>.TaskCompletionSource cs = Task.create();
        try {
            final Firebase user = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_USERSTATUS + ParseUser.getCurrentUser().getObjectId());
            user.removeValue(new Firebase.CompletionListener() {
                @Override
                public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                    if (firebaseError == null) {
                        cs.setResult(true);
                    } else {
                        cs.setError(firebaseError.toException());
                    }
                }
            });
        } catch (Exception e) {
            cs.setError(e);
        }
        return cs.getTask();
    }

    public static Task<Boolean> rejectCurrentTaxiRequest(String user_id) {
        final Task<Boolean>.TaskCompletionSource cs = Task.create();
        // Uses the taxi request path rather than the status path, and settles the task the same
        // way as setArrivedForPrice.
        final Firebase user = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_SET_TAXI_REQUEST + user_id + TaxiConstants.FIREBASE_SET_USERSTATUS_POSTFIX);
        user.setValue("rejected", new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                if (firebaseError != null) {
                    cs.setError(firebaseError.toException());
                } else {
                    cs.setResult(true);
                }
            }
        });
        return cs.getTask();

    }

    public static Task<Boolean> removeCurrentTaxiRequest(String user_id) {
        final Task<Boolean>.TaskCompletionSource cs = Task.create();
        // Deletes the whole request node for that user, unlike rejectCurrentTaxiRequest, which
        // writes one value under the postfix.
        final Firebase user = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_SET_TAXI_REQUEST + user_id);
        user.removeValue(new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                if (firebaseError != null) {
                    cs.setError(firebaseError.toException());
                } else {
                    cs.setResult(true);
                }
            }
        });
        return cs.getTask();


    }

    public static Task<Boolean> removeMeAsAComingTaxi(String user_id) {
        final Task<Boolean>.TaskCompletionSource cs = Task.create();
        final Firebase user = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_INCOMING_TAXIS + user_id + "/");
        user.removeValue(new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                if (firebaseError != null) {
                    // Unlike the other removals, a failure finishes the task with false rather
                    // than an error, so continuations see a result instead of a fault; the error
                    // is only printed.
                    cs.setResult(false);
                    firebaseError.toException().printStackTrace();
                } else {
                    cs.setResult(true);
                }
            }
        });
        return cs.getTask();
    }

    public static Task<Boolean> removeMeAsAnAvailableTaxi(String user_id) {
        final Task<Boolean>.TaskCompletionSource cs = Task.create();
        final Firebase user = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_AVAILABLE_TAXIS + user_id + "/");
        // A failure here becomes a task error, not false as in removeMeAsAComingTaxi.
        user.removeValue(new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                if (firebaseError != null) {
                    cs.setError(firebaseError.toException());
                } else {
                    cs.setResult(true);
                }
            }
        });
        return cs.getTask();
    }

    public static Task<Boolean> removeCurrentTaxiRequest() {
        final Task<Boolean>.TaskCompletionSource cs = Task.create();
        try {
            // Same removal as the overload above, but for the signed-in Parse user. Failures while
            // building the reference are logged to Crashlytics and also fail the task.
            final Firebase user = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_SET_TAXI_REQUEST + ParseUser.getCurrentUser().getObjectId());
            user.removeValue(new Firebase.CompletionListener() {
                @Override
                public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                    if (firebaseError != null) {
                        firebaseError.toException().printStackTrace();
                        cs.setError(firebaseError.toException());
                    } else {
                        cs.setResult(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            cs.setError(e);
        }
        return cs.getTask();


    }
}
