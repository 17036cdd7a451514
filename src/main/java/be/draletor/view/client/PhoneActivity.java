package be.draletor.view.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.manager.AuthController;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

/**
 * Phone step before ConfirmPhoneActivity, shown while the user's phone is not confirmed. It shows
 * the user's phone number (prefix and phone) for checking or entering, stores the verification
 * code on the user, sends that code by SMS and opens ConfirmPhoneActivity, whose submitCode checks
 * the typed code against the stored one. It uses the layout of ConfirmPhoneActivity, with the code
 * field holding the phone number.
 */
public class PhoneActivity extends ClientActivity implements View.OnClickListener {

    private EditText mPhoneEdit;
    private View pbLoader;
    private String mUserPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmphone);
        TaxiSingleton.getInstance();
        TaxiSingleton.trackScreen("registration-phone");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.KEY_PHONENUMBER_VERIFICATION));
        ((TextView) findViewById(R.id.confirmphone_toptext)).setText("We will send a verification code by SMS to this phone number.");

        pbLoader = findViewById(R.id.pb_loader);
        pbLoader.setVisibility(View.GONE);

        // A Facebook sign-up has no phone yet, so the field starts empty and the user enters it.
        ParseUser user = ParseUser.getCurrentUser();
        mUserPhone = (user.getString("prefix") != null ? user.getString("prefix") : "")
                + (user.getString("phone") != null ? user.getString("phone") : "");
        mPhoneEdit = (EditText) findViewById(R.id.confirmphone_code);
        mPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneEdit.setHint("Phone number");
        mPhoneEdit.setText(mUserPhone);

        Button sendBtn = (Button) findViewById(R.id.confirmphone_btn);
        sendBtn.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_NEXT));
        sendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String number = mPhoneEdit.getText().toString().trim();
        if (number.length() == 0) {
            mPhoneEdit.setError(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMPTY_FIELD));
            return;
        }
        final AuthController auth = TaxiSingleton.getInstance().getAuthController();
        ParseUser user = ParseUser.getCurrentUser();
        // A changed number replaces prefix and phone, since it holds the whole number.
        if (!number.equals(mUserPhone)) {
            user.remove("prefix");
            user.put("phone", number);
        }
        // The code sent below must be the one submitCode compares with.
        user.put("phoneVerificationCode", auth.getVerificationCode());
        pbLoader.setVisibility(View.VISIBLE);
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                pbLoader.setVisibility(View.GONE);
                if (e != null) {
                    mPhoneEdit.setError(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_GENERIC));
                    return;
                }
                mUserPhone = number;
                auth.sendVerificationCodeTwilio("Your verification code is", number);
                startActivity(new Intent(PhoneActivity.this, ConfirmPhoneActivity.class));
            }
        });
    }
}
