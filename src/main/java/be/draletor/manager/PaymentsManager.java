/*
 * Holds the current user's payment options loaded from Parse and exposes them to data binding,
 * adding a cash option when the current service location allows it. A default option is read back
 * from JSON in shared preferences. addCreditCard is a chain of three steps. It tokenizes the card
 * with Stripe, passes the token to the "AddCard" cloud function, and saves a UserPaymentOption row
 * pointing at the returned card. Only after that save does it emit the card.
 */
package be.draletor.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import be.draletor.TaxiSingleton;
import be.draletor.listener.DataLoader;
import be.draletor.model.CreditCard;
import be.draletor.model.CreditCardEntity;
import be.draletor.model.api.ServiceLocation;
import be.draletor.model.api.UserPaymentOption;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;
import be.draletor.util.TaxiConstants;

import com.google.gson.Gson;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.exception.AuthenticationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class PaymentsManager extends BaseObservable {

    /**
     * Only options loaded from Parse live here; the cash option is never stored and is added by
     * the getter on each call.
     */
    private ArrayList<UserPaymentOption> mUserPaymentOptions;
    private Context mContext;

    public PaymentsManager(Context context) {
        mContext = context;
        mUserPaymentOptions = new ArrayList<>();
    }

    /**
     * Returns a new copy on each call, so changes to it do not reach the stored list; cash is
     * appended last only when a service location exists and canPayCash() is true.
     */
    @Bindable
    public ArrayList<UserPaymentOption> getUserPaymentOptions() {
        ArrayList<UserPaymentOption> userPaymentOptions = new ArrayList<>();
        userPaymentOptions.addAll(mUserPaymentOptions);

        ServiceLocation service = TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation();
        if (service != null && service.canPayCash()) {
            userPaymentOptions.add(UserPaymentOption.cash());
        }

        return userPaymentOptions;
    }

    public void syncPaymentOptions() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserPaymentOption");
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        // Including creditCard fetches the pointed-to CreditCard object in the same query, for
        // UserPaymentOption.from to use.
        query.include("creditCard");

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e == null) {
                    // The list is replaced wholesale and binding observers are notified before the
                    // bus event, so both see the new contents; on error the old options are kept.
                    mUserPaymentOptions.clear();
                    for (int i = 0; i < parseObjects.size(); i++) {
                        UserPaymentOption upo = UserPaymentOption.from(parseObjects.get(i));
                        mUserPaymentOptions.add(upo);
                    }
                    // data binding id of the userPaymentOptions property
                    notifyPropertyChanged(29);
                    BusProvider.getInstance().post(new DataLoader(DataLoader.DataState.SUCCESSFUL));
                } else {
                    Log.i("Client", "Error getting cards!");
                    BusProvider.getInstance().post(new DataLoader(DataLoader.DataState.ERROR));
                }
            }
        });
    }

    /**
     * Reads the JSON stored under DEFAULT_PAYMENT_OPTION. A stored "CASH" identifier is swapped
     * for a fresh UserPaymentOption.cash() instance. A missing key, null preferences or any
     * exception while parsing gives null.
     */
    @Nullable
    public UserPaymentOption getDefaultPaymentOption() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            if (prefs != null) {
                String defPayOptionJSON = prefs.getString("DEFAULT_PAYMENT_OPTION", null);
                if (defPayOptionJSON != null) {
                    UserPaymentOption option = new Gson().fromJson(defPayOptionJSON, UserPaymentOption.class);
                    if (option.getIdentifier().equals("CASH")) {
                        option = UserPaymentOption.cash();
                    }
                    return option;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The work starts on each subscription. Success ends with one onNext and no onCompleted call,
     * while each failure step (Stripe, the cloud function, missing card data, the save) ends in
     * onError.
     */
    public Observable<CreditCardEntity> addCreditCard(final CreditCard card) {
        return Observable.create(new Observable.OnSubscribe<CreditCardEntity>() {
            @Override
            public void call(final Subscriber<? super CreditCardEntity> subscriber) {
                // The expiry is split on "/" and the year is cut to its last two digits, e.g.
                // "07/2027" gives month 7 and year 27, and "07/27" gives the same.
                String month = card.getExpDate().split("/")[0];
                String year = card.getExpDate().split("/")[1];
                year = year.substring(year.length() - 2);

                Integer month_int = Integer.parseInt(month);
                Integer year_int = Integer.parseInt(year);

                final Card newCard = new Card(card.getCardNumber(), month_int,
                        year_int, card.getSecurityCode());
                try {
                    // A Stripe key rejected by the constructor throws AuthenticationException,
                    // which is routed to onError.
                    final Stripe stripe = new Stripe(TaxiConstants.getStripeKey());
                    stripe.createToken(newCard,
                            new TokenCallback() {
                                @Override
                                public void onError(Exception error) {
                                    subscriber.onError(error);
                                }

                                @Override
                                public void onSuccess(Token token) {
                                    String action = "AddCard";
                                    HashMap<String, Object> params = new HashMap<String, Object>();
                                    params.put("stripeToken", token.getId());
                                    params.put("userObjectId", ParseUser.getCurrentUser().getObjectId());
                                    ParseCloud.callFunctionInBackground(action, params, new FunctionCallback<Object>() {
                                        @Override
                                        public void done(Object result, ParseException e) {
                                            if (e == null) {
                                                CreditCardEntity creditCard = null;
                                                String carditCardObjectId = null;
                                                // The cloud result must be a map whose "data" entry
                                                // is a map holding a "card" ParseObject; if either
                                                // entry is missing, the subscriber gets an
                                                // IOException.
                                                HashMap<String, Object> resultMap = (HashMap<String, Object>) result;
                                                if (resultMap.get("data") != null) {
                                                    HashMap<String, ParseObject> cardMap = (HashMap<String, ParseObject>) (resultMap.get("data"));
                                                    if (cardMap.get("card") != null) {
                                                        carditCardObjectId = cardMap.get("card").getObjectId();
                                                        creditCard = CreditCardEntity.from(cardMap.get("card"));
                                                    }
                                                }
                                                if (creditCard == null) {
                                                    subscriber.onError(new IOException("Result has no card data."));
                                                    return;
                                                }
                                                ParseObject userPaymentOption = new ParseObject("UserPaymentOption");
                                                userPaymentOption.put("user", ParseUser.getCurrentUser());
                                                // For last4 "4242", userString becomes "Work (****
                                                // 4242)" when the card has a user string "Work", or
                                                // "Visa **** 4242" for brand Visa without one.
                                                userPaymentOption.put("identifier", creditCard.last4);
                                                userPaymentOption.put("creditCard", ParseObject.createWithoutData("CreditCard", carditCardObjectId));
                                                userPaymentOption.put("brand", creditCard.brand);
                                                if (card.getUserString() != null) {
                                                    userPaymentOption.put("userString", card.getUserString() + " (**** " + creditCard.last4 + ")");
                                                } else {
                                                    userPaymentOption.put("userString", creditCard.brand + " **** " + creditCard.last4);
                                                }

                                                final CreditCardEntity finalCreditCard = creditCard;
                                                // The card is only emitted once the option row is
                                                // saved. The in-memory list is not updated here, so
                                                // syncPaymentOptions must run again to show it.
                                                userPaymentOption.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(ParseException e) {
                                                        if (e != null) {
                                                            subscriber.onError(e);
                                                        } else {
                                                            Log.i("Client", "Successfully added a card");
                                                            subscriber.onNext(finalCreditCard);
                                                        }
                                                    }
                                                });

                                            } else {
                                                // A String result becomes the IOException message.
                                                // Any other result passes on the ParseException.
                                                if (result instanceof String) {
                                                    subscriber.onError(new IOException((String) result));
                                                } else {
                                                    subscriber.onError(e);
                                                }
                                                Log.i("Client", "Something went wrong when adding a card");
                                            }
                                        }
                                    });
                                }
                            }
                    );
                } catch (AuthenticationException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

}
