/*
 * Drives promo code entry and validation. The watcher copies each real text change into promocode
 * and returns the screen to its validate state. A validate click sends the code to the promo code
 * manager: success shows the discount and the use-code button, while the suffix error code opens a
 * dialog whose answer comes back through revalidateWithSuffix. A successful result stays in
 * mPromoCode until the use-code click hands it to the activity, and the manager listener is added
 * and removed alongside the base class listeners.
 */
package be.draletor.viewmodel;

import android.content.res.Resources;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.manager.PromoCodeManager;
import be.draletor.model.PromoCode;
import be.draletor.model.PromoCodeError;
import be.draletor.util.Log;
import be.draletor.view.client.PromoCodeActivity;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.Gson;

public class PromoCodeChooserViewModel extends PMUViewModel {
    public ObservableField<String> promocode = new ObservableField<>();

    private Observable.OnPropertyChangedCallback mPromoCodeManagerListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {

        }
    };

    private PromoCodeActivity mView;
    private final PromoCodeManager mPromoCodeManager;

    /**
     * Set only by a successful validate click and never cleared; editing the text hides the
     * use-code button instead.
     */
    private PromoCode mPromoCode;

    public TextWatcher promocodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only a real change resets the buttons and the validity text; setting the same text
            // again leaves a validated state in place.
            if(!editable.toString().equals(promocode.get())) {
                promocode.set(editable.toString());
                mView.showValidateButton(true);
                mView.showUseCodeButton(false);
                mView.setPromocodeValidity("");
            }
        }
    };

    @Override
    public void addListeners() {
        super.addListeners();
        // Registered after the base class listeners and removed after them in removeListeners, so
        // both sets are active over the same span.
        mPromoCodeManager.addOnPropertyChangedCallback(mPromoCodeManagerListener);
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        mPromoCodeManager.removeOnPropertyChangedCallback(mPromoCodeManagerListener);
    }

    public PromoCodeChooserViewModel(PromoCodeActivity promocodeActivity, Resources resources) {
        mView = promocodeActivity;
        mPromoCodeManager = TaxiSingleton.getInstance().getPromoCodeManager();
        init();
    }

    public void init() {

    }

    public View.OnClickListener getOnValidateClicked() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.showProgressBar();
                Log.i("Client", "Validating promocode : "+promocode.get());
                mPromoCodeManager.validatePromocode(promocode.get()).continueWith(new Continuation<PromoCode, Object>() {
                    @Override
                    public Object then(Task<PromoCode> task) throws Exception {
                        if(task.isFaulted()) {
                            try {
                                Gson gson = new Gson();
                                // The error message is parsed as JSON into a PromoCodeError; any
                                // parse failure lands in the catch below and falls through to the
                                // generic error.
                                if ("PromoCodeInvalidAddSuffix".equals(gson.fromJson(task.getError().getMessage(), PromoCodeError.class).getCode())) {
                                    mView.showSuffixDialog();
                                    // Returns early, skipping both the generic error and
                                    // hideProgressBar; revalidateWithSuffix shows the progress bar
                                    // again and hides it when done.
                                    return null;
                                }
                            } catch (Exception e) {
                                // Error message is not a parsable PromoCodeError; show the generic error
                            }
                            mView.showError();
                            mView.hideProgressBar();
                        } else {
                            mPromoCode = task.getResult();
                            // A non-zero percentage wins: 15 gives the percentage text with
                            // {{AMOUNT}} replaced by "15"; with 0 the absolute text gets the
                            // formatted amount from getStringDiscount.
                            if(mPromoCode.getDiscountPercentage() != 0) {
                                mView.setPromocodeValidity(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PROMOCODE_DISCOUNT_PERCENTAGE_DESCRIPTION).replace("{{AMOUNT}}", String.valueOf(mPromoCode.getDiscountPercentage())));
                            } else {
                                mView.setPromocodeValidity(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PROMOCODE_DISCOUNT_ABSOLUTE_DESCRIPTION).replace("{{AMOUNT}}", mPromoCode.getStringDiscount()));
                            }
                            // Swaps the buttons so the validated code can be used; a later text
                            // change swaps them back.
                            mView.showUseCodeButton(true);
                            mView.showValidateButton(false);
                            mView.hideProgressBar();
                        }
                        return null;
                    }
                });
            }
        };
    }

    public View.OnClickListener getOnUseCodeClicked() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any successful validation the click does nothing.
                if(mPromoCode != null) {
                    mView.useCode(mPromoCode);
                }
            }
        };
    }

    /**
     * Validates the same code with the user's suffix; success passes the result straight to
     * useCode without storing it in mPromoCode or showing the discount, and failure shows the
     * generic error without checking for the suffix code again.
     */
    public void revalidateWithSuffix(String customSuffix) {
        mView.showProgressBar();
        mPromoCodeManager.validatePromocode(promocode.get(), customSuffix).continueWith(new Continuation<PromoCode, Object>() {
            @Override
            public Object then(Task<PromoCode> task) throws Exception {
                if(task.isFaulted()) {
                    mView.showError();
                    mView.hideProgressBar();
                } else {
                    mView.useCode(task.getResult());
                    mView.hideProgressBar();
                }
                return null;
            }
        });
    }
}
