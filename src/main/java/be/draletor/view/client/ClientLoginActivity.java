/*
 * Runs the client login screen, which offers email and password sign-in, Facebook sign-in and a
 * password-reset dialog. onCreate attaches the layout to a LoginViewModel through data binding and
 * then injects the views, so no view field or binding is usable before onCreate runs. The login
 * handlers show the progress bar and start the request. loaded takes AuthLoader events from the
 * bus, which the activity is registered on only between onStart and onStop. It hides the bar and
 * then either routes through the view model or shows an error, so navigation itself is left to the
 * view model.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityStartBinding;
import be.draletor.framework.view.PMUTextView;
import be.draletor.listener.AuthLoader;
import be.draletor.model.User;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;
import be.draletor.util.TaxiConstants;
import be.draletor.util.TaxiUtils;
import be.draletor.view.util.PMUActivity;
import be.draletor.viewmodel.LoginViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.otto.Subscribe;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 
 * StartActivity for the Client
 *
 */
public class ClientLoginActivity extends PMUActivity {
    /**
     * Application context assigned in onCreate; the toasts in loaded and in the reset callback use
     * it.
     */
    private Context mContext;

    /**
     * Generated binding for activity_start; the view model is pushed into it in onCreate and again
     * by setViewModel.
     */
    private ActivityStartBinding mBinding;
    private LoginViewModel mViewModel;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.start_facebook_login_btn)
    Button mFacebookBtn;
    @InjectView(R.id.pb_loader)
    SmoothProgressBar pbLoader;
    @InjectView(R.id.txt_email)
    MaterialEditText txtEmail;
    @InjectView(R.id.txt_password)
    MaterialEditText txtPassword;
    @InjectView(R.id.btn_login)
    Button btnLogin;
    @InjectView(R.id.btn_forgot_password)
    PMUTextView btnForgotPassword;

    /**
     * Dereferences mBinding, so calling this before onCreate has set the binding throws a
     * NullPointerException.
     */
    public void setViewModel(LoginViewModel viewModel) {
        mViewModel = viewModel;
        mBinding.setViewModel(viewModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout so it can be handed to the binding right after setContentView.
        mViewModel = new LoginViewModel(this);

        // Inflates the layout and installs it as content; it must come before ButterKnife.inject,
        // which finds the views inside this content.
        mBinding = (ActivityStartBinding) DataBindingUtil.setContentView(this, R.layout.activity_start);
        mBinding.setViewModel(mViewModel);
        ButterKnife.inject(this);
        this.mContext = getApplicationContext();
        // mToolbar is only non-null after injection, which is why this follows ButterKnife.inject.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Sets the default typeface first and then the password transformation, so the field stays
        // masked and uses the standard font.
        txtPassword.setTypeface(Typeface.DEFAULT);
        txtPassword.setTransformationMethod(new PasswordTransformationMethod());
        btnForgotPassword.setUnderlined(btnForgotPassword);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop: loaded receives AuthLoader events only while the
        // activity is started, and an event posted while it is stopped does not reach it.
        BusProvider.getInstance().register(this);
    }

    public void showConnectivityError() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Hands every activity result to the Parse Facebook helper, so the login flow started by
        // performFacebookLogin can finish.
        ParseFacebookUtils.onActivityResult(requestCode, responseCode, intent);
    }

    @OnClick(R.id.start_facebook_login_btn)
    public void performFacebookLogin() {
        // The bar shown here is hidden only in loaded, when one of its four end states arrives.
        showProgressBar();
        TaxiSingleton.getInstance().getAuthController().loginFBUser(this);
    }

    @OnClick(R.id.btn_login)
    public void performLogin(){
        // Both inputs are trimmed, so surrounding spaces neither count toward the password length
        // nor get sent.
        String email = txtEmail.getText().toString().trim();
        String password = txtPassword.getText().toString().trim();

        // Both checks run even when the first one fails, so an invalid email and a short password
        // are flagged together.
        boolean validationError = false;
        if(!TaxiUtils.isEmailValid(email)) {
            txtEmail.setError(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMAIL_INVALID));
            validationError = true;
        }

        // Rejects five characters or fewer: "abc12" fails and "abc123" passes, and " abc12 " trims
        // to 5 characters and fails.
        if(password.length() <= 5) {
            txtPassword.setError(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_PASSWORD_LENGTH));
            validationError = true;
        }

        // Only when both fields pass: the keyboard is hidden, the bar is shown, and loginUser runs
        // on the io scheduler with its callbacks delivered on the main thread.
        if(!validationError) {
            hideKeyboard();
            showProgressBar();
            TaxiSingleton.getInstance().getAuthController()
                    .loginUser(email, password)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AuthLoader>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(AuthLoader authLoader) {

                        }
                    });
        }
    }

    /**
     * Acts only on SUCCESSFUL, ERROR, FB_ERROR and TWITTER_ERROR; any other DataState leaves the
     * progress bar showing and changes nothing.
     */
    @Subscribe
    @SuppressWarnings("unused")
    public void loaded(AuthLoader loader){
        // End spinner
        if (loader.dataState == AuthLoader.DataState.SUCCESSFUL
                || loader.dataState == AuthLoader.DataState.ERROR
                || loader.dataState == AuthLoader.DataState.FB_ERROR
                || loader.dataState == AuthLoader.DataState.TWITTER_ERROR) {
            Log.i("Client", "Hiding refresh spinner footer");
            hideProgressBar();
            // On success, a new Parse user who signed up through Facebook or Twitter is sent to
            // the terms step; every other successful login goes to main.
            if (loader.dataState == AuthLoader.DataState.SUCCESSFUL) {
                User user = TaxiSingleton.getInstance().getAuthController().getUser();
                if (ParseUser.getCurrentUser().isNew()
                        && (user.getSignupType() == User.TAXIUSER_SIGNUP_TYPE.FACEBOOK
                        || user.getSignupType() == User.TAXIUSER_SIGNUP_TYPE.TWITTER))
                {
                    Intent intent = new Intent(this, TermsActivity.class);
                    mViewModel.showTerms();
                } else {
                    // Success
                    mViewModel.showMain();
                }
            } else if (loader.dataState == AuthLoader.DataState.FB_ERROR) {
                // TWITTER_ERROR reaches none of these branches, so it only hides the bar without
                // any message.
                Toast.makeText(mContext, "Something went wrong with Facebook login, please try again.", Toast.LENGTH_SHORT).show();
            } else if(loader.dataState == AuthLoader.DataState.ERROR) {
                // An error code not listed here only hides the bar, with no message for the user.
                switch (loader.errorCode) {
                    case 125:
                        txtEmail.setError(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMAIL_INVALID));
                        break;
                    case 1337:
                        // Unconfirmed account
                        mViewModel.showNotConfirmed();
                        break;
                    case 101:
                        // The wrong-credentials message is attached to the email field, not the
                        // password field.
                        txtEmail.setError(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_LOGIN_CREDENTIALS));
                        break;
                    case 1080:
                        // The content is built from getUserTaxiErrorText, for example "This user
                        // is a Client!" when isTaxiApp returns true; tapping outside can dismiss
                        // it.
                        MaterialDialog mDialog = new MaterialDialog.Builder(this)
                                .theme(Theme.LIGHT)
                                .title("Error")
                                .content("This user is " + getUserTaxiErrorText())
                                .cancelable(true)
                                .build();
                        mDialog.show();
                        break;
                }
            }
        }
    }

    /**
     * Hides the keyboard
     */
    private void hideKeyboard(){
        // The soft keyboard is closed through the focused view's window token; if no view has
        // focus, the step is skipped.
        View view = getCurrentFocus();
        if(view != null){
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @OnClick(R.id.btn_forgot_password)
    public void forgotPasswordClicked() {
        // The dialog shows the dialog_forgot_pw layout; OK checks the email typed into it and
        // Cancel just closes it.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PASSWORD_FORGOTTEN))
                .theme(Theme.LIGHT)
                .customView(R.layout.dialog_forgot_pw, true)
                .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                .negativeText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CANCEL))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Looks up the email field inside the dialog's custom layout, not in the
                        // activity's layout.
                        EditText emailInput = (EditText) dialog.getCustomView().findViewById(R.id.email);
                        // The success dialog opens only once the reset request completes without
                        // an error; a failed request shows the error message instead.
                        if(emailInput.getText() != null && TaxiUtils.isEmailValid(emailInput.getText().toString())) {
                            // Sends the entered text as typed, without trimming, and the Parse
                            // request runs in the background.
                            ParseUser.requestPasswordResetInBackground(emailInput.getText().toString(), new RequestPasswordResetCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e != null) {
                                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                            MaterialDialog successfulDialog = new MaterialDialog.Builder(ClientLoginActivity.this)
                                    .theme(Theme.LIGHT)
                                    .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PASSWORD_FORGOTTEN))
                                    .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PASSWORD_FORGOTTEN_MAIL_SENT_DESCRIPTION))
                                    .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            dialog.cancel();
                                        }
                                    })
                                    .build();

                            successfulDialog.show();
                                }
                            });
                        } else {
                            // An empty or invalid address gets this dialog, and no reset request
                            // is sent.
                            MaterialDialog failedDialog = new MaterialDialog.Builder(ClientLoginActivity.this)
                                    .theme(Theme.LIGHT)
                                    .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PASSWORD_FORGOTTEN))
                                    .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMAIL_INVALID))
                                    .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            dialog.cancel();
                                        }
                                    })
                                    .build();

                            failedDialog.show();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Closes the input dialog without sending any request.
                        dialog.cancel();
                    }
                }).build();
        dialog.show();
    }

    private String getUserTaxiErrorText() {
        // true gives "a Client!" and false gives "a Taxi!", which completes the "This user is "
        // sentence in loaded's 1080 branch.
        return (TaxiConstants.isTaxiApp() ? "a Client!" : "a Taxi!");
    }

}
