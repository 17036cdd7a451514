/*
 * Runs the client sign-up screen. onCreate binds the views, fills the phone-prefix dropdown from
 * the country list and renders an underlined terms link. A tap on the register button runs every
 * local check, and only when all pass and no auth request is in progress hands the form to the
 * auth controller and shows the progress bar. The outcome arrives later as an AuthLoader event
 * delivered to the @Subscribe method loaded. loaded hides the bar, then either opens the phone
 * screen in a fresh task or marks the email field with an error.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.AuthLoader;
import be.draletor.model.api.Country;
import be.draletor.util.Log;
import be.draletor.util.TaxiUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * REGISTER
 */
public class ClientRegisterActivity extends ClientActivity implements View.OnClickListener {

	private Context mContext;
	@InjectView(R.id.toolbar)
	Toolbar mToolbar;
	@InjectView(R.id.register_firstname)
	EditText mFirstName;
	@InjectView(R.id.register_lastname)
	EditText mLastName;
	@InjectView(R.id.register_telephone)
	EditText mTelephone;
	@InjectView(R.id.register_email)
	EditText mEmail;
	@InjectView(R.id.register_password)
	EditText mPassword;
	@InjectView(R.id.register_checkbox)
	CheckBox mCheckbox;
	@InjectView(R.id.register_checkbox_text)
	TextView mHashTagView;
	@InjectView(R.id.pb_loader)
	SmoothProgressBar pbLoader;
	@InjectView(R.id.register_register_bnt)
	Button mRegisterBtn;
	@InjectView(R.id.register_prefix)
	AutoCompleteTextView mPhonePrefix;
	@InjectView(R.id.txt_repeat_password)
	EditText txtRepeatPassword;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
        // Injection must follow setContentView because each id is looked up in that layout. Every
        // line below dereferences injected fields.
        ButterKnife.inject(this);

        mToolbarTitle.setText(getString(R.string.KEY_REGISTER));
		TaxiSingleton.getInstance().trackScreen("registration");
		mContext = getApplicationContext();
		mRegisterBtn.setOnClickListener(this);
		// getSupportActionBar in the next two lines relies on this toolbar being installed first.
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mPhonePrefix.setOnClickListener(this);
		// OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and only adds the
		// underline.
		mPhonePrefix.setPaintFlags(mPhonePrefix.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		final String ctaTemplate = TaxiSingleton.getInstance().getLocalizationManager()
				.getString(getString(R.string.KEY_TERMS_AND_CONDITIONS_CTA));
		// The localized template carries a {{KEY_TERMS_AND_CONDITIONS}} placeholder. It is
		// replaced by the localized terms label wrapped in <u> tags, so Html.fromHtml later
		// renders it underlined. For example, "Accept {{KEY_TERMS_AND_CONDITIONS}}" becomes
		// "Accept <u>Terms</u>".
		final String ctaHtml = ctaTemplate.replace("{{KEY_TERMS_AND_CONDITIONS}}", "<u>" + TaxiSingleton.getInstance().getLocalizationManager()
				.getString(getString(R.string.KEY_TERMS_AND_CONDITIONS)) + "</u>");
		int i = 0;
		// The array is sized from the country list and filled in iteration order, with i as the
		// index. Each entry is the prefix, one space, then the localized name, e.g. "+32 Belgium".
		final String[] data = new String[TaxiSingleton.getInstance().getCountryManager().getCountries().size()];
		for (Country country : TaxiSingleton.getInstance().getCountryManager().getCountries()) {
			data[i] = country.getPhonePrefix() + " " + TaxiSingleton.getInstance().getLocalizationManager().getString(country.getFriendlyName());
			i++;
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.view_dropdown_prefix, data);
		// This resolves register_prefix again; it is the same view already bound to mPhonePrefix.
		final AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.register_prefix);
		textView.setAdapter(adapter);
		textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selected text is cut at its first space so only the prefix remains, e.g.
				// "+32 Belgium" becomes "+32". Every entry built above contains that space.
				String text = textView.getText().toString();
				text = text.substring(0, text.indexOf(" "));
				textView.setText(text);
				textView.clearFocus();
				// Focus moves to the number field so typing can continue right after choosing a
				// prefix.
				mTelephone.requestFocus();
				mTelephone.setCursorVisible(true);
			}
		});
		mHashTagView.setText(Html.fromHtml(ctaHtml));
		mHashTagView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent termsView = new Intent(ClientRegisterActivity.this, TermsViewActivity.class);
				// The "type" extra tells TermsViewActivity which document to show.
				termsView.putExtra("type", TermsViewActivity.TermsType.TERMS);
				startActivity(termsView);
			}
		});
		// Keep the default typeface on the masked password fields
		txtRepeatPassword.setTypeface(Typeface.DEFAULT);
		txtRepeatPassword.setTransformationMethod(new PasswordTransformationMethod());
		mPassword.setTypeface(Typeface.DEFAULT);
		mPassword.setTransformationMethod(new PasswordTransformationMethod());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up arrow has an action, which closes the screen. true is returned for every
		// item, so none reaches the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// This listener is also set on mPhonePrefix. Only the register button id is acted on, so
		// taps on the prefix field do nothing here.
		if (v.getId() == R.id.register_register_bnt) {
			// The isProcessing guard means repeated taps while a request is in flight send no
			// second registration.
			if (!TaxiSingleton.getInstance().getAuthController().isProcessing()) {
				performRegister();
			}
		}
	}

	/**
	 * Response listener to the registration
	 *
	 * @param authLoader event listener for authentication data
	 */
	@Subscribe
	public void loaded(final AuthLoader authLoader) {
		// Events in any other state are ignored and leave the progress bar visible.
		if (authLoader.dataState == AuthLoader.DataState.SUCCESSFUL || authLoader.dataState == AuthLoader.DataState.ERROR) {
			Log.i("Client", "Hiding refresh spinner footer");
			pbLoader.setVisibility(View.GONE);

			switch (authLoader.dataState) {
				case SUCCESSFUL:
					final Intent main = new Intent(ClientRegisterActivity.this, PhoneActivity.class);
					// CLEAR_TASK together with NEW_TASK drops this activity and the rest of the
					// back stack. Back from the phone screen then does not return to registration.
					main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(main);
					break;
				case ERROR:
					// Error codes 202 and 203 give the taken-email message and 125 gives the
					// invalid-email message. Any other code only hides the bar.
					switch (authLoader.errorCode) {
						case 202:
						case 203:
							mEmail.setError("Email is already taken!");
							break;
						case 125:
							mEmail.setError("invalid email address!");
					}
			}
		}
	}

	/**
	 * Every check runs before deciding, so each failing field shows its own error at once rather
	 * than stopping at the first. Trimmed values are checked and sent, except the prefix, which is
	 * taken as typed.
	 */
	private void performRegister() {
		boolean validationError;
		String error_mgs;

		final String name = mFirstName.getText().toString().trim();
		final String lastname = mLastName.getText().toString().trim();
		final String telephone = mTelephone.getText().toString().trim();
		final String email = mEmail.getText().toString().trim();
		final String password = mPassword.getText().toString().trim();
		final String prefix = mPhonePrefix.getText().toString();
		validationError = false;
		final boolean areTermsAccepted = mCheckbox.isChecked();

		if (name.length() == 0) {
			error_mgs = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMPTY_FIELD);
			mFirstName.setError(error_mgs);
			validationError = true;
		}
		if (lastname.length() == 0) {
			error_mgs = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMPTY_FIELD);
			mLastName.setError(error_mgs);
			validationError = true;
		}
		if (password.length() == 0) {
			error_mgs = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMPTY_FIELD);
			mPassword.setError(error_mgs);
			validationError = true;
		}
		// This applies to the trimmed password. For example, "  abc  " trims to "abc", length 3:
		// not empty but under 6, so the length message is set. An empty password is caught by the
		// check above instead.
		if (password.length() > 0 && password.length() < 6) {
			error_mgs = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_PASSWORD_LENGTH);
			mPassword.setError(error_mgs);
			validationError = true;
		}
		if (!TaxiUtils.isEmailValid(email)) {
			error_mgs = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMAIL_INVALID);
			mEmail.setError(error_mgs);
			validationError = true;
		}
		if (telephone.length() == 0) {
			error_mgs = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMPTY_FIELD);
			mTelephone.setError(error_mgs);
			validationError = true;
		}
		// The two texts are compared untrimmed, so "secret " and "secret" count as a mismatch. The
		// message goes on mPassword and replaces any earlier error set there.
		if (!txtRepeatPassword.getText().toString().equals(mPassword.getText().toString())) {
			error_mgs = TaxiSingleton.getInstance().getLocalizationManager()
					.getString(R.string.KEY_ERROR_PASSWORD_MISMATCH);
			mPassword.setError(error_mgs);
			validationError = true;
		}

		// The terms dialog only appears once every field check has passed. It still sets
		// validationError, so nothing is sent until the box is ticked.
		if (!areTermsAccepted && !validationError) {
				new MaterialDialog.Builder(this)
						.title( TaxiSingleton.getInstance().getLocalizationManager()
								.getString(R.string.KEY_TERMS_AND_CONDITIONS))
						.content(getString(R.string.error_register_accept_terms))
						.positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
						.show();
			validationError = true;
		}
		// The keyboard is hidden before the request is sent and the bar is shown after. loaded
		// hides the bar again when the outcome arrives.
		if (!validationError) {
			hideKeyboard();
			TaxiSingleton.getInstance().getAuthController().registerUser(name, lastname, prefix, telephone, email, password);
			pbLoader.setVisibility(View.VISIBLE);
		}
	}

	private void hideKeyboard() {
		// getCurrentFocus returns null when no view has focus. Then there is no window token to
		// hide the keyboard from, and nothing is done.
		final View view = getCurrentFocus();
		if (view != null) {
			final InputMethodManager inputManager = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
