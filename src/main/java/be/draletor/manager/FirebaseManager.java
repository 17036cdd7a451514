/*
 * Authenticates the client to Firebase for the logged-in Parse user and tracks the connection as a
 * bindable integer state. connect asks the API for a token tied to the Firebase URL and the user's
 * object ID, decrypts it with AESCrypt and signs in with it. After sign-in it follows Firebase's
 * .info/connected location to move between CONNECTED and DISCONNECTED. Each state change goes
 * through setState, which notifies data-binding observers, and disconnect signs out and sets
 * DISCONNECTED.
 */
package be.draletor.manager;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.IntDef;

import be.draletor.TaxiSingleton;
import be.draletor.model.TokenEntity;
import be.draletor.util.AESCrypt;
import be.draletor.util.GsonRequest;
import be.draletor.util.Log;
import be.draletor.util.TaxiConstants;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.firebase.client.AuthData;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.parse.ParseUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.GeneralSecurityException;

public class FirebaseManager extends BaseObservable {
    public static final int FIREBASE_DISCONNECTED = 0;
    public static final int FIREBASE_AUTHENTICATED = 1;
    /**
     * Starts at the int default 0, which is FIREBASE_DISCONNECTED.
     */
    private int state;
    public static final int FIREBASE_AUTHENTICATION_FAILED = 2;
    public static final int FIREBASE_CONNECTED = 3;

    /**
     * Root reference for the configured Firebase URL, created once in the constructor and reused
     * for authentication, the connection listener and sign-out.
     */
    private Firebase dataRef;
    /**
     * Set only by a successful authentication; isAuthenticated checks it.
     */
    private AuthData authData;
    private Context context;
    /**
     * Kept so a later authentication can detach the previous .info/connected listener before
     * adding a new one, leaving at most one attached.
     */
    private ValueEventListener connectionListener;

    public FirebaseManager(Context context) {
        String firebase_url = TaxiConstants.getFirebaseURL();
        this.dataRef = new Firebase(firebase_url);
    }

    /**
     * Returns the current Firebase connection state
     */
    @Bindable
    public int getState() {
        return state;
    }

    /**
     * Every assignment goes through here, so observers bound to the state property are notified
     * even when the value does not change.
     */
    public void setState(int state) {
        this.state = state;
        notifyPropertyChanged(23);
    }

    public void disconnect() {
        if (dataRef != null) {
            dataRef.unauth();
        }
        setState(FIREBASE_DISCONNECTED);
    }

    /**
     * Authenticate with the Firebase server using a token fetched from the API
     */
    public void connect() {
        // When already connected no token is requested; the state is set again only so observers
        // are notified once more.
        if (state == FIREBASE_CONNECTED) {
            Log.i("Client", "Firebase: ALREADY CONNECTED");
            setState(FIREBASE_CONNECTED);
        } else {
            ParseUser user = ParseUser.getCurrentUser();
            // With no logged-in Parse user nothing happens and the state stays as it was.
            if (user != null) {
                String uid = user.getObjectId();
                // The token endpoint receives the Firebase URL and the user's object ID as query
                // parameters. Its reply carries either an error or an encrypted auth token.
                GsonRequest<TokenEntity> getFirebaseToken = new GsonRequest<TokenEntity>(Request.Method.GET, TaxiConstants.API_URL + TaxiConstants.API_FIREBASE_POSTFIX + "?url=" + TaxiConstants.getFirebaseURL() + "&uid=" + uid, TokenEntity.class, null, null,
                        new Response.Listener<TokenEntity>() {
                            @Override
                            public void onResponse(TokenEntity reply) {
                                if (reply.error != null) {
                                    setState(FIREBASE_AUTHENTICATION_FAILED);
                                    Log.i("Client", "Firebase: Error while receiving token:" + reply.error);
                                } else {
                                    Log.i("Client", "Firebase: Received Firebase Auth Token");
                                    String token = null;
                                    try {
                                        // A decryption failure sets AUTHENTICATION_FAILED and
                                        // returns before any sign-in attempt.
                                        token = AESCrypt.decrypt(TaxiConstants.AES_KEY, reply.auth);
                                    } catch (GeneralSecurityException e) {
                                        setState(FIREBASE_AUTHENTICATION_FAILED);
                                        e.printStackTrace();
                                        return;
                                    }
                                    dataRef.authWithCustomToken(token, new Firebase.AuthResultHandler() {
                                        @Override
                                        public void onAuthenticated(AuthData authData) {
                                            Log.i("Client", "Firebase: AUTHENTICATED!");
                                            FirebaseManager.this.authData = authData;
                                            // AUTHENTICATED is set first. The .info/connected
                                            // listener then moves the state to CONNECTED or
                                            // DISCONNECTED as the link comes and goes, and keeps
                                            // doing so after this callback returns.
                                            setState(FIREBASE_AUTHENTICATED);
                                            if (connectionListener != null) {
                                                dataRef.child(".info/connected").removeEventListener(connectionListener);
                                            }
                                            connectionListener = dataRef.child(".info/connected").addValueEventListener(new ValueEventListener() {

                                                @Override
                                                public void onDataChange(DataSnapshot snapshot) {
                                                    // The value at .info/connected is a boolean that
                                                    // Firebase keeps current for this client.
                                                    boolean connected = (boolean) snapshot.getValue();
                                                    if (connected) {
                                                        Log.i("Client", "Firebase: CONNECTED");
                                                        setState(FIREBASE_CONNECTED);
                                                    } else {
                                                        Log.i("Client", "Firebase: DISCONNECTED");
                                                        setState(FIREBASE_DISCONNECTED);
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(FirebaseError error) {
                                                }
                                            });
                                        }

                                        @Override
                                        public void onAuthenticationError(FirebaseError firebaseError) {
                                            Log.i("Client", "Firebase auth failed!" + firebaseError.getMessage());
                                            setState(FIREBASE_AUTHENTICATION_FAILED);
                                        }
                                    });

                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network failure of the token request, after the retries set
                                // below, is reported as DISCONNECTED rather than as an
                                // authentication failure.
                                Log.i("Client", "Firebase: DISCONNECTED");
                                setState(FIREBASE_DISCONNECTED);
                            }
                        });
                getFirebaseToken.setShouldCache(false);
                // Volley's policy here allows a 20000 ms timeout and up to 3 retries; a backoff
                // multiplier of 0 keeps every attempt at 20000 ms.
                getFirebaseToken.setRetryPolicy(new DefaultRetryPolicy(20000, 3, 0));
                getFirebaseToken.setPriority(Request.Priority.IMMEDIATE);
                TaxiSingleton.getInstance().getRequestQueue().add(getFirebaseToken);
            }
        }
    }
    /**
     * Source-only marker listing the valid state values, so lint can check int parameters and
     * returns against them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FIREBASE_DISCONNECTED,FIREBASE_AUTHENTICATED,FIREBASE_AUTHENTICATION_FAILED,FIREBASE_CONNECTED})
    public @interface FirebaseState {}


    public boolean isAuthenticated() {
        return  authData != null;
    }
}
