/*
 * Screen where a client types the phone verification code. A click on the next button sends the
 * trimmed code to the auth controller and shows the progress bar. The outcome comes back as an
 * AuthLoader event, which hides the bar and then either opens ClientSplashActivity or shows an
 * invalid-code error. Views must be injected in onCreate before any click or event touches them.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.AuthLoader;
import be.draletor.util.Log;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.ParseUser;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.otto.Subscribe;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class ConfirmPhoneActivity extends ClientActivity implements View.OnClickListener {

	@InjectView(R.id.confirmphone_code) MaterialEditText mCodeEdit;

	@InjectView(R.id.confirmphone_btn) Button mNextBtn;

	@InjectView(R.id.confirmphone_toptext) TextView mTopText;

	@InjectView(R.id.pb_loader) SmoothProgressBar pbLoader;

	@InjectView(R.id.toolbar) Toolbar mToolbar;
	@InjectView(R.id.toolbar_title) TextView mToolbarTitle;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmphone);
		// Must run after setContentView so the injected ids exist in the inflated layout.
		ButterKnife.inject(this);
		TaxiSingleton.getInstance();
		TaxiSingleton.trackScreen("registration-confirm-phone");

		mContext = getApplicationContext();

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		mToolbarTitle.setText(getString(R.string.KEY_PHONENUMBER_VERIFICATION));
		
		mNextBtn.setOnClickListener(this);
	}

	@Subscribe
	public void loaded(AuthLoader loader) {
		// Other data states are ignored, so the progress bar stays visible until a success or an
		// error arrives.
		if (loader.dataState == AuthLoader.DataState.SUCCESSFUL || loader.dataState == AuthLoader.DataState.ERROR) {
			Log.i("Client", "Hiding refresh spinner footer");
			pbLoader.setVisibility(View.GONE);
			if (loader.dataState == AuthLoader.DataState.SUCCESSFUL) {		
    			ParseUser user=ParseUser.getCurrentUser(); 
    			// A user without a "taxi" key, or with it set to false, is sent to the client
    			// splash; a user flagged as taxi stays on this screen.
    			if (!user.containsKey("taxi") || !user.getBoolean("taxi")) {
    				Intent main = new Intent(this, ClientSplashActivity.class);
    				// CLEAR_TASK together with NEW_TASK drops the back stack, so pressing back on
    				// the splash does not return here.
    				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    				startActivity(main);
    			}
       		} else {
       			mCodeEdit.setError(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_PHONENUMBER_VERIFICATIONCODE_INVALID));
       		}
       }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void submitCode() {
		String code = mCodeEdit.getText().toString().trim();
		
		// Trimming first means "  " counts as empty: it gets the empty-code error and nothing is
		// sent.
		if(code.length() == 0) {
			mCodeEdit.setError(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_PHONENUMBER_VERIFICATIONCODE_EMPTY));
		} else {
			pbLoader.setVisibility(View.VISIBLE);
			TaxiSingleton.getInstance().getAuthController().submitCode(code);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmphone_btn:
			// Skips the submit while the auth controller reports a request in progress, so
			// repeated taps do not send the code twice.
			if(!TaxiSingleton.getInstance().getAuthController().isProcessing()) {
			    submitCode();
			}
			break;
			
		// Any other view using this listener takes the same guarded submit path.
		default: 
			if(!TaxiSingleton.getInstance().getAuthController().isProcessing()) {
			    submitCode();
			}
		}
	}

}
