/*
 * Manages the account lifecycle against the Parse backend: email and Facebook login, sign-up for
 * plain and taxi accounts, profile updates, phone verification and logout. Most outcomes reach the
 * app as AuthLoader events on the BusProvider bus, while loginUser and logout also return RxJava
 * Observables. sync() is the shared follow-up step: it refetches the Parse user, rebuilds the
 * cached mUser, links the push installation and refreshes payment options. The verification code
 * is generated once and cached, so the code saved on a new user matches the one sent by the Twilio
 * SMS request.
 */
package be.draletor.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import be.draletor.TaxiSingleton;
import be.draletor.listener.AuthLoader;
import be.draletor.model.TwilioEntity;
import be.draletor.model.TwilioErrorEntity;
import be.draletor.model.User;
import be.draletor.util.BusProvider;
import be.draletor.util.GsonRequest;
import be.draletor.util.Log;
import be.draletor.util.TaxiConstants;
import be.draletor.util.TaxiUtils;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.firebase.client.AuthData;
import com.firebase.client.utilities.Base64;
import com.google.gson.Gson;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Implements Volley's ErrorListener so failed SMS requests from sendVerificationCodeTwilio land in
 * onErrorResponse.
 */
public class AuthController implements Response.ErrorListener {
    /**
     * Wrapper around the current ParseUser: built lazily by getUser, rebuilt by sync, replaced by
     * setUser and registerTaxiUser, and set to null by logout.
     */
    private User mUser;
    /**
     * Cached code; getVerificationCode keeps returning it until generateVerificationCode runs
     * again.
     */
    private String mVerificationCode;
    private AuthData mAuthData;
    /**
     * Set true while registerUser, registerTaxiUser or updateUser waits for Parse; each save
     * callback resets it, and submitCode clears it on a match.
     */
    private boolean mProcessing = false;
    private USERLEVEL mUserLevel = USERLEVEL.NEW;

    public enum USERLEVEL {
        NEW, GUEST, REGISTERED
    }

    /**
     * A failure to initialize the Facebook utilities is only printed; construction still
     * completes.
     */
    public AuthController(Context context) {

        try {
            ParseFacebookUtils.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when no Parse user is logged in; otherwise wraps the current user once and
     * returns that same wrapper until sync, setUser or logout changes mUser.
     */
    public User getUser() {
        if (mUser == null && ParseUser.getCurrentUser() != null) {
            mUser = new User(ParseUser.getCurrentUser());
        }
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    public boolean isProcessing() {
        return mProcessing;
    }

    public void setProcessing(boolean processing) {
        this.mProcessing = processing;
    }

    /**
     * True only for a current user whose phoneConfirmed flag is set; getBoolean reads a missing
     * key as false, so users without the field count as unconfirmed, and calling this can end
     * their session.
     */
    public boolean isLoggedIn() {
        Boolean isLoggedIn = false;
        ParseUser pu = ParseUser.getCurrentUser();

        // users that never confirmed their phone are logged out
        if (pu != null) {
            if (pu.getBoolean("phoneConfirmed") == false) {
                ParseUser.logOut();
            } else {
                isLoggedIn = true;
            }
        }
        return isLoggedIn;
    }

    /**
     * Completes with the rebuilt mUser after the fetch; the fetch error is not checked, so mUser
     * is rebuilt from the locally held ParseUser either way. With no current user nothing is
     * fetched and the returned task never completes, so continuations attached to it do not run.
     */
    public Task<User> sync() {
        final Task<User>.TaskCompletionSource userstate = Task.create();
        ParseUser pu = ParseUser.getCurrentUser();
        if (pu != null) {
            pu.fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    mUser = new User(ParseUser.getCurrentUser());
                    ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                    installation.put("user", ParseUser.getCurrentUser());
                    installation.saveInBackground();
                    TaxiSingleton.getInstance().getPaymentsManager().syncPaymentOptions();
                    userstate.setResult(mUser);
                }

            });
        }

        return userstate.getTask();
    }

    /**
     * Nothing happens until subscription, and each subscription repeats the cleanup. Local state
     * is cleared before the Parse logout starts; the logout error is ignored, and the User held
     * before logout, possibly null, is emitted once before completion.
     */
    public Observable<User> logout(final Context context) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(final Subscriber<? super User> subscriber) {
                // commit writes synchronously, so all default preferences are gone before the
                // managers are cleared.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                prefs.edit().clear().commit();
                TaxiSingleton.getInstance().getFirebaseManager().disconnect();
                TaxiSingleton.getInstance().getLocalServiceManager().clear();
                TaxiSingleton.getInstance().getServiceRequestManager().clear();
                TaxiSingleton.getInstance().getServiceSearchManager().clear();
                ParseUser.logOutInBackground(new LogOutCallback() {
                    @Override
                    public void done(ParseException e) {
                        User user = mUser;
                        mUser = null;

                        subscriber.onNext(user);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * registerUser and sendVerificationCodeTwilio both go through here, so whichever runs first
     * creates the code and the other reuses it.
     */
    public String getVerificationCode() {
        if (mVerificationCode != null) {
            return mVerificationCode;
        } else {
            return generateVerificationCode();
        }
    }

    /**
     * Logs in, waits for sync() and emits on the UI thread. Each outcome is posted to the bus and
     * emitted once to the subscriber before completion: AuthLoader(1337) when the synced user's
     * phoneConfirmed is false, SUCCESSFUL otherwise, and on a failed login an AuthLoader carrying
     * the ParseException code. The login runs again for every subscription.
     */
    public Observable<AuthLoader> loginUser(final String email, final String password) {
        return Observable.create(new Observable.OnSubscribe<AuthLoader>() {
            @Override
            public void call(final Subscriber<? super AuthLoader> subscriber) {
                ParseUser.logInInBackground(email, password, new LogInCallback() {
                    @Override
                    public void done(ParseUser parseUser, ParseException err) {
                        if (err == null) {
                            sync().continueWith(new Continuation<User, Object>() {
                                @Override
                                public Object then(Task<User> task) throws Exception {
                                    if (!task.getResult().phoneConfirmed) {
                                        BusProvider.getInstance().post(new AuthLoader(1337));
                                        subscriber.onNext(new AuthLoader(1337));
                                        subscriber.onCompleted();
                                    } else {
                                        BusProvider.getInstance().post(new AuthLoader(AuthLoader.DataState.SUCCESSFUL));
                                        subscriber.onNext(new AuthLoader(AuthLoader.DataState.SUCCESSFUL));
                                        subscriber.onCompleted();
                                    }
                                    return null;
                                }
                            }, Task.UI_THREAD_EXECUTOR);
                        } else {
                            err.printStackTrace();
                            BusProvider.getInstance().post(new AuthLoader(err.getCode()));
                            subscriber.onNext(new AuthLoader(err.getCode()));
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        });
    }

    /**
     * Facebook login asking for email and about-me read permissions; results arrive only on the
     * bus. A null user, as on cancellation, yields FB_ERROR. A new Parse user first receives email
     * and names from the Graph "me" request and is saved, an existing one goes straight to sync;
     * both end with 1337 or SUCCESSFUL depending on phoneConfirmed.
     */
    public void loginFBUser(final Activity activity) {
        ParseFacebookUtils.logInWithReadPermissionsInBackground(activity,
                Arrays.asList("email", "user_about_me"), new LogInCallback() {
                    @Override
                    public void done(final ParseUser user, ParseException err) {
                        if (user == null) {
                            Log.d("MyApp", "Uh oh. The user cancelled the Facebook login.");
                            BusProvider.getInstance().post(new AuthLoader(AuthLoader.DataState.FB_ERROR));

                        } else if (user.isNew()) {
                            Log.d("MyApp", "User signed up and logged in through Facebook!");
                            GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    // getString throws JSONException when the Graph response lacks
                                    // one of the fields, and the branch then posts FB_ERROR
                                    // without saving the user.
                                    try {
                                        user.setEmail(object.getString("email"));
                                        user.put("firstname", object.getString("first_name"));
                                        user.put("lastname", object.getString("last_name"));
                                        user.put("acceptedTerms", true);
                                        // The save error is not inspected; sync runs either way.
                                        user.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                sync().continueWith(new Continuation<User, Object>() {
                                                    @Override
                                                    public Object then(Task<User> task) throws Exception {
                                                        User u = task.getResult();
                                                        // The task result is the same instance sync stored
                                                        // in mUser, so mUser itself is marked as a Facebook
                                                        // sign-up.
                                                        u.setSignUpType(User.TAXIUSER_SIGNUP_TYPE.FACEBOOK);
                                                        if (!task.getResult().phoneConfirmed) {
                                                            BusProvider.getInstance().post(new AuthLoader(1337));
                                                        } else {
                                                            BusProvider.getInstance().post(new AuthLoader(AuthLoader.DataState.SUCCESSFUL));
                                                        }
                                                        return null;
                                                    }
                                                }, Task.UI_THREAD_EXECUTOR);
                                            }
                                        });

                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        BusProvider.getInstance().post(new AuthLoader(AuthLoader.DataState.FB_ERROR));
                                    }
                                }
                            }).executeAsync();

                        } else {
                            User taxiUser = new User(user);
                            taxiUser.setSignUpType(User.TAXIUSER_SIGNUP_TYPE.FACEBOOK);
                            sync().continueWith(new Continuation<User, Object>() {
                                @Override
                                public Object then(Task<User> task) throws Exception {
                                    if (!task.getResult().phoneConfirmed) {
                                        BusProvider.getInstance().post(new AuthLoader(1337));
                                    } else {
                                        BusProvider.getInstance().post(new AuthLoader(AuthLoader.DataState.SUCCESSFUL));
                                    }
                                    return null;
                                }
                            }, Task.UI_THREAD_EXECUTOR);
                            Log.d("MyApp", "User logged in through Facebook!");
                        }
                    }
                });
    }

    /**
     * The email doubles as the Parse username. phoneVerificationCode comes from
     * getVerificationCode, so a later sendVerificationCodeTwilio call texts this same code; taxi
     * false separates these accounts from registerTaxiUser ones.
     */
    public void registerUser(String firstname, String lastname, String prefix, String phone, String email, String password) {

        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword(password);
        user.setEmail(email);
        user.put("firstname", firstname);
        user.put("lastname", lastname);
        user.put("prefix", prefix);
        user.put("phone", phone);
        user.put("acceptedTerms", true);
        user.put("phoneVerificationCode", getVerificationCode());
        user.put("taxi", false);

        setProcessing(true);
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                setProcessing(false);
                if (e == null) {
                    // sync() is started but not awaited, so listeners may receive SUCCESSFUL
                    // before mUser is rebuilt.
                    sync();
                    BusProvider.getInstance().post(new AuthLoader(AuthLoader.DataState.SUCCESSFUL));
                } else {
                    e.printStackTrace();
                    // The ParseException code travels in the AuthLoader so listeners can tell
                    // failure kinds apart.
                    BusProvider.getInstance().post(new AuthLoader(e.getCode()));
                }
            }
        });
    }


    /**
     * Sign-up in three chained steps: create the user, save a UserTaxi object with the car details
     * and the new user's objectId, then activate the taxi code held by TaxiSingleton and point the
     * user's taxidata and taxicode fields at both objects. The last two saves are not awaited, so
     * SUCCESSFUL is posted before they finish; a failure at either awaited step posts its
     * ParseException code and ends the chain.
     */
    public void registerTaxiUser(final String firstname, final String lastname, final String prefix, final String phone, final String email, final String password, final String car_manufacturer, final String car_model, final String licenseplate, final String carColor, final float seatNumber) {
        final ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword(password);
        user.setEmail(email);
        user.put("firstname", firstname);
        user.put("lastname", lastname);
        user.put("prefix", prefix);
        user.put("phone", phone);
        user.put("acceptedTerms", true);
        user.put("phoneVerificationCode", getVerificationCode());
        user.put("taxi", true);

        setProcessing(true);

        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                setProcessing(false);
                if (e == null) {
                    // The installation is linked here directly because this path never calls
                    // sync().
                    ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                    installation.put("user", ParseUser.getCurrentUser());
                    installation.saveInBackground();
                    final ParseObject taxiData = new ParseObject("UserTaxi");
                    taxiData.put("carcolor", carColor);
                    taxiData.put("carmodel", car_model);
                    taxiData.put("carseats", seatNumber);
                    taxiData.put("cartype", car_manufacturer);
                    taxiData.put("licenseplate", licenseplate);
                    // The objectId exists only after signUpInBackground has succeeded, which is
                    // why this save sits inside the sign-up callback.
                    taxiData.put("owner_id", ParseUser.getCurrentUser().getObjectId());
                    taxiData.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                // Precondition: the singleton already holds the taxi code object
                                // to activate.
                                ParseObject taxiCode = TaxiSingleton.getInstance().getTaxiCodeObject();
                                taxiCode.put("activated", true);
                                user.put("taxidata", taxiData);
                                user.put("taxicode", taxiCode);
                                user.saveInBackground();
                                taxiCode.saveInBackground();
                                // mUser is built from the local ParseUser without a server fetch.
                                User taxuser = new User(user);
                                setUser(taxuser);
                                BusProvider.getInstance().post(new AuthLoader(AuthLoader.DataState.SUCCESSFUL));
                            } else {
                                e.printStackTrace();
                                BusProvider.getInstance().post(new AuthLoader(e.getCode()));
                            }
                        }
                    });
                } else {
                    e.printStackTrace();
                    BusProvider.getInstance().post(new AuthLoader(e.getCode()));
                }
            }
        });
    }


    /**
     * Requires a logged-in user. Only when the username equals the email is the username moved to
     * the new email and a non-empty password applied; accounts with any other username keep both.
     * Success is posted after a follow-up sync, failure with the ParseException code.
     */
    public void updateUser(String firstname, String lastname, String email, String password, final String imagePath, boolean shouldRemoveImage) {
        ParseUser user = ParseUser.getCurrentUser();
        AuthController authController = TaxiSingleton.getInstance().getAuthController();
        authController.getUser();
        if (user.getUsername().equals(user.getEmail())) {
            user.setUsername(email);
            if (!(password == null || password.length() <= 0)) {
                user.setPassword(password);
            }
        }
        user.setEmail(email);
        user.put("firstname", firstname);
        user.put("lastname", lastname);
        user.put("acceptedTerms", true);
        // A removal is saved at once and again by the save below; a new image is only attached to
        // that pending save.
        if (shouldRemoveImage) {
            user.remove("profile_image");
            user.saveInBackground();
        } else if (imagePath != null) {
            // Any failure here, such as decodeFile returning null for an unreadable path, is sent
            // to Crashlytics and the profile is saved without a new image. The bitmap is
            // recompressed as JPEG at quality 70 before upload.
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                byte[] image = stream.toByteArray();
                ParseFile file = new ParseFile("image.jpg", image);
                user.put("profile_image", file);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        setProcessing(true);
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                setProcessing(false);
                if (e == null) {
                    sync().continueWith(new Continuation<User, Object>() {
                        @Override
                        public Object then(Task<User> task) throws Exception {
                            BusProvider.getInstance().post(new AuthLoader(AuthLoader.DataState.SUCCESSFUL));
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                } else {
                    e.printStackTrace();
                    BusProvider.getInstance().post(new AuthLoader(e.getCode()));
                }
            }
        });

    }

    public void submitCode(String code) {
        if (code.equals(TaxiConstants.CONFIRM_SMS_BYPASSCODE)) {
            setProcessing(false);
            BusProvider.getInstance().post(new AuthLoader(AuthLoader.DataState.SUCCESSFUL));
            return;
        }
        // Compares against the code stored on the current user at sign-up, so a logged-in user is
        // required. A match sets phoneConfirmed, which isLoggedIn checks, and saves without
        // waiting; a mismatch posts ERROR and leaves mProcessing unchanged.
        ParseUser user = ParseUser.getCurrentUser();

        String usercode = user.getString("phoneVerificationCode");
        if (code.equals(usercode)) {
            user.put("phoneConfirmed", true);
            user.saveInBackground();
            setProcessing(false);
            BusProvider.getInstance().post(new AuthLoader(AuthLoader.DataState.SUCCESSFUL));
        } else {
            BusProvider.getInstance().post(new AuthLoader(AuthLoader.DataState.ERROR));
        }
    }

    /**
     * nextInt(75309) returns 0 to 75308, so adding 12345 gives 12345 to 87653, always five digits:
     * 0 becomes "12345", 75308 becomes "87653". The value replaces the cached code, so later
     * getVerificationCode calls return it.
     */
    public String generateVerificationCode() {
        SecureRandom random = new SecureRandom();
        int randomNumberOne = random.nextInt(75309);
        randomNumberOne += 12345;
        String s = String.valueOf(randomNumberOne);
        Log.i("Client", "Registration: generated Verification code");
        mVerificationCode = s;
        return s;
    }

    /**
     * Base64-decodes the input, decrypts it with AES in CBC mode with PKCS7 padding and returns
     * UTF-8 text, or null on any failure such as bad Base64 or bad padding. The key is the first
     * 16 UTF-8 bytes of TaxiConstants.AES_KEY, zero-filled when shorter.
     */
    public static String decrypt(String data) {
        String decryptedData = null;
        try {
            javax.crypto.Cipher aesCipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] keyBytes = new byte[16];
            byte[] b = TaxiConstants.AES_KEY.getBytes("UTF-8");
            int len = b.length;
            if (len > keyBytes.length) len = keyBytes.length;
            System.arraycopy(b, 0, keyBytes, 0, len);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            // the key bytes double as the IV
            IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

            aesCipher.init(javax.crypto.Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decryptedbytes = aesCipher.doFinal(Base64.decode(data, 0));
            decryptedData = new String(decryptedbytes, "UTF-8");
        } catch (Exception e) {
            Log.d("decryption", e.getMessage());
        }
        return decryptedData;
    }

    /**
     * Sends the message, a space and the cached code to the normalized number as a form POST with
     * From, To and Body fields. Success is only logged and failures go to onErrorResponse; no
     * AuthLoader is posted for either.
     */
    public void sendVerificationCodeTwilio(String message, String number) {
        String phone = TaxiUtils.normalizePhoneNumber(number);
        Map<String, String> params = new HashMap<>();
        params.put("From", TaxiConstants.TWILIO_API_NUMBER);
        params.put("To", phone);
        params.put("Body", message + " " + getVerificationCode());
        GsonRequest<TwilioEntity> sendSMS = new GsonRequest<>(Request.Method.POST, "https://" + TaxiConstants.TWILIO_API_ID + ":" + TaxiConstants.TWILIO_API_TOKEN + TaxiConstants.TWILIO_API_URL + TaxiConstants.TWILIO_API_ID + TaxiConstants.TWILIO_API_URL_POSTFIX, TwilioEntity.class, null, params, sendTwilioSMSlistener(), this);
        // Not cached, so every call reaches the server.
        sendSMS.setShouldCache(false);
        // 20-second timeout with zero retries and zero backoff multiplier, so a slow request is
        // never resent and cannot produce a duplicate SMS.
        sendSMS.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0));
        sendSMS.setPriority(Request.Priority.IMMEDIATE);
        Log.i("Client", "Sending code to phone number: " + phone);
        TaxiSingleton.getInstance().getRequestQueue().add(sendSMS);
    }

    private Response.Listener<TwilioEntity> sendTwilioSMSlistener() {

        return new Response.Listener<TwilioEntity>() {
            @Override
            public void onResponse(TwilioEntity response) {
                Log.i("Client", "Twilio sent code");
            }
        };
    }

    /**
     * Tries to parse the error body into TwilioErrorEntity using the charset from the response
     * headers; the result is not used further, and any failure, including a missing
     * networkResponse, is caught and printed. The status code is logged only when a response
     * exists.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Gson gson = new Gson();
        try {
            TwilioErrorEntity twilioErrorEntity = gson.fromJson(new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers)), TwilioErrorEntity.class);
            Log.i("Client", "lol");
        } catch (Exception e) {
            e.printStackTrace();
        }
        error.printStackTrace();
        if (error.networkResponse != null)
            Log.e("Explovia", error.getMessage() + " status code:" + error.networkResponse.statusCode);
    }

}
