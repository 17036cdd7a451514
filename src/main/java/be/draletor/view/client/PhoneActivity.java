package be.draletor.view.client;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.manager.AuthController;

import com.parse.ParseUser;

/**
 * Phone step, shown while the user's phone is not confirmed (on the layout of ConfirmPhoneActivity,
 * its code field holding the phone number). It stores the verification code on the user, sends it
 * by SMS to the number and opens ConfirmPhoneActivity, whose submitCode checks the typed code.
 */
public class PhoneActivity extends ClientActivity implements View.OnClickListener {

    private EditText mPhoneEdit;
    private String mUserPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmphone);
        TaxiSingleton.trackScreen("registration-phone");
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.KEY_PHONENUMBER_VERIFICATION));
        ((TextView) findViewById(R.id.confirmphone_toptext)).setText("We will send a verification code by SMS to this phone number.");

        // A Facebook sign-up has no phone yet: the user enters it.
        ParseUser user = ParseUser.getCurrentUser();
        mUserPhone = user.has("phone") ? user.getString("prefix") + user.getString("phone") : "";
        mPhoneEdit = (EditText) findViewById(R.id.confirmphone_code);
        mPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneEdit.setHint("Phone number");
        mPhoneEdit.setText(mUserPhone);
        findViewById(R.id.confirmphone_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String number = mPhoneEdit.getText().toString().trim();
        if (number.length() == 0) {
            mPhoneEdit.setError(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMPTY_FIELD));
            return;
        }
        AuthController auth = TaxiSingleton.getInstance().getAuthController();
        ParseUser user = ParseUser.getCurrentUser();
        // A changed number is kept whole in phone.
        if (!number.equals(mUserPhone)) {
            user.put("prefix", "");
            user.put("phone", number);
        }
        // The code sent below must be the one submitCode compares with.
        user.put("phoneVerificationCode", auth.getVerificationCode());
        user.saveInBackground();
        auth.sendVerificationCodeTwilio("Your verification code is", number);
        startActivity(new Intent(this, ConfirmPhoneActivity.class));
    }
}
