/*
 * Holds the navigation actions of the client login screen. Each method builds an intent from the
 * login activity and starts one of the follow-up screens: terms, main or phone confirmation. The
 * bindable serviceRequest field is exposed for layouts.
 */
package be.draletor.viewmodel;

import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;

import be.draletor.model.api.ServiceRequest;
import be.draletor.util.ActivityUtils;
import be.draletor.view.client.ClientLoginActivity;
import be.draletor.view.client.MainActivity;
import be.draletor.view.client.PhoneActivity;
import be.draletor.view.client.TermsActivity;

public class LoginViewModel extends BaseObservable {
    @Bindable
    public ServiceRequest serviceRequest;
    private final ClientLoginActivity mView;

    public LoginViewModel(ClientLoginActivity mView) {

        this.mView = mView;
    }


    public void showTerms() {
        Intent terms = new Intent(mView, TermsActivity.class);
        mView.startActivity(terms);

    }

    /**
     * The start is handed to ActivityUtils rather than made directly on the activity.
     */
    public void showMain() {

        Intent main = new Intent(mView, MainActivity.class);
        ActivityUtils.startActivity(mView, main);


    }

    public void showNotConfirmed() {
        Intent main = new Intent(mView, PhoneActivity.class);
        // NEW_TASK combined with CLEAR_TASK replaces the existing task, so pressing back from the
        // phone screen does not return to login.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mView.startActivity(main);

    }

}
