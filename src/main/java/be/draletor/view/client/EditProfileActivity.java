/*
 * Lets the signed-in Parse user edit their first name, last name, email, password and profile
 * picture. onCreate fills the fields from ParseUser.getCurrentUser() and loads any stored picture.
 * Tapping the picture opens a dialog that starts an ImageChooserManager pick or capture, whose
 * result returns through onActivityResult and onImageChosen and is held in imagePath. Tapping save
 * runs performUpdate, which validates every field and sends the values together with imagePath and
 * shouldDeleteImage to the auth controller while a progress bar shows. The outcome arrives as an
 * AuthLoader event in loaded, which finishes the screen on success or marks the email field for
 * two Parse error codes.
 */
package be.draletor.view.client;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityEditprofileBinding;
import be.draletor.listener.AuthLoader;
import be.draletor.util.Log;
import be.draletor.util.TaxiUtils;
import be.draletor.view.util.BorderedCircleTransform;
import be.draletor.viewmodel.EditProfileViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EditProfileActivity extends ClientActivity implements
        View.OnClickListener, ImageChooserListener {

    /**
     * These fields are filled by the generated injector from the ids named here, so they are null
     * before ButterKnife.inject runs in onCreate and after a reset.
     */
    @InjectView(R.id.toolbar)                   Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)             TextView mToolbarTitle;
    @InjectView(R.id.editprofile_image)         ImageView mImage;
    @InjectView(R.id.editprofile_name)          MaterialEditText txtName;
    @InjectView(R.id.editprofile_lastname)      MaterialEditText txtLastName;
    @InjectView(R.id.editprofile_password)      MaterialEditText txtPassword;
    @InjectView(R.id.editprofile_email)         MaterialEditText txtEmail;
    @InjectView(R.id.holder_password)           ViewGroup holderPassword;
    @InjectView(R.id.editprofile_lblname)       TextView lblName;
    @InjectView(R.id.editprofile_lblpassword)   TextView lblPassword;
    @InjectView(R.id.editprofile_lbllastname)   TextView lblLastName;
    @InjectView(R.id.editprofile_lblemail)      TextView lblEmail;
    @InjectView(R.id.txt_repeat_password)       EditText txtRepeatPassword;
    @InjectView(R.id.editprofile_save_btn)      Button btnSave;


    /**
     * The application context is used for Picasso loads, so image requests are not tied to this
     * activity instance.
     */
    private Context mContext;
    private String tempPW = "tempPW!%qy";
    private ImageChooserManager mImageChooserManager;
    /**
     * Path of the picture chosen or captured in this session. It is passed to updateUser on save,
     * and it survives recreation through the saved instance state.
     */
    private String imagePath;
    /**
     * Value of imagePath just before a capture starts, so it can be put back if the camera returns
     * without RESULT_OK.
     */
    private String mPreviousImagePath;
    private EditProfileActivity mActivity;
    private MaterialDialog mDialog;
    /**
     * True while the image view shows a real picture. It adds the delete entry to the picker
     * dialog, which shifts the meaning of item indices 2 and 3.
     */
    private boolean hasImage = false;
    /**
     * Set by the delete option, sent once with the next update, then cleared.
     */
    private boolean shouldDeleteImage = false;
    // Storage Permissions variables
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, //The Process using this permission can read from the external storage.
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//The Process using this permission can write to the external storage.
            Manifest.permission.CAMERA                  //Required to be able to access the camera device.
    };
    /**
     * Pick or capture request type, kept so a lost chooser manager can be rebuilt with the same
     * type.
     */
    private int mLastChooserType;
    private EditProfileViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        // The view model is created before data binding sets the content view, and ButterKnife
        // injects only after that. Injecting earlier would find no layout to search.
        super.onCreate(savedInstanceState);
        mViewModel = new EditProfileViewModel(this);
        ActivityEditprofileBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_editprofile);
        binding.setViewModel(mViewModel);

        ButterKnife.inject(this);

        TaxiSingleton.getInstance().trackScreen("profile-edit");

        mContext = getApplicationContext();

        // Keeps the soft keyboard hidden when the screen opens, even though text fields are
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(getString(R.string.KEY_PROFILE));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActivity = this;
        mImage.setOnClickListener(this);

        ParseUser user = ParseUser.getCurrentUser();

        txtName.setText(user.getString("firstname"));
        txtLastName.setText(user.getString("lastname"));
        txtEmail.setText(user.getEmail());

        // A profile picture is loaded only when the user has a stored file with a URL. That case
        // also sets hasImage, so the picker offers deletion from the start.
        ParseFile imageData = ParseUser.getCurrentUser().getParseFile("profile_image");

        if (imageData != null && imageData.getUrl() != null) {
            hasImage = true;
            Picasso.with(mContext).load(imageData.getUrl())
                    .fit()
                    .placeholder(R.drawable.img_profile_circle)
                    .transform(new BorderedCircleTransform())
                    .centerCrop()
                    .into(mImage);
        }

        mImage.setAlpha(0.8f);

        btnSave.setOnClickListener(this);

        txtName.clearFocus();

        // Request storage and camera permissions
        ActivityCompat.requestPermissions(
                mActivity,
                PERMISSIONS_STORAGE,
                REQUEST_EXTERNAL_STORAGE
        );
    }

    /**
     * Otto delivers AuthLoader events here. Only the SUCCESSFUL and ERROR states end the wait, and
     * any other state leaves the progress bar showing.
     */
    @Subscribe
    public void loaded(AuthLoader loader) {
        if(loader.dataState == AuthLoader.DataState.SUCCESSFUL || loader.dataState == AuthLoader.DataState.ERROR) {
            Log.i("Client", "Hiding refresh spinner footer");
            hideProgressBar();
            if(loader.dataState == AuthLoader.DataState.SUCCESSFUL) {
                // On success, result code 9001 is returned to the calling activity before the
                // screen closes.
                setResult(9001);
                finish();
            }
            else {
                // Only the invalid-email and username-taken Parse codes get a field error and a
                // dialog. Any other error code just hides the spinner with no message.
                switch (loader.errorCode) {
                    case ParseException.INVALID_EMAIL_ADDRESS:
                        txtEmail.setError(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMAIL_INVALID));
                        new MaterialDialog.Builder(this)
                                .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMAIL_INVALID))
                                .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMAIL_INVALID))
                                .neutralText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onNeutral(MaterialDialog dialog) {
                                        super.onNeutral(dialog);
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                    // A taken username is reported on the email field, because the error is shown
                    // against the email the user entered.
                    case ParseException.USERNAME_TAKEN:
                        txtEmail.setError(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMAIL_IN_USE));
                        new MaterialDialog.Builder(this)
                                .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMAIL_IN_USE))
                                .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMAIL_IN_USE))
                                .neutralText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onNeutral(MaterialDialog dialog) {
                                        super.onNeutral(dialog);
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen without saving. Every item is reported as handled, including
        // unknown ones.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Every check runs even after one fails, so all invalid fields show their errors at once. The
     * update is sent only when none failed.
     */
    private void performUpdate() {
        String name = txtName.getText().toString().trim();
        String lastname = txtLastName.getText().toString().trim();
        String email = txtEmail.getText().toString().trim();
        String password = txtPassword.getText().toString().trim();
        String error_mgs;
        boolean error = false;

        if (name.length() < 1) {
            error_mgs = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_MISSING_NAME);
            txtName.setError(error_mgs);
            error = true;
        }

        if (lastname.length() < 1) {
            error_mgs = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_MISSING_LASTNAME);
            txtLastName.setError(error_mgs);
            error = true;
        }

        // An empty password leaves it unchanged; a new one must be longer than 5 characters
        if (password.length() > 0 && password.length() <= 5) {
            error_mgs = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_PASSWORD_LENGTH);
            txtPassword.setError(error_mgs);
            error = true;
        }

        if (!TaxiUtils.isEmailValid(email)) {
            error_mgs = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_EMAIL_INVALID);
            txtEmail.setError(error_mgs);
            error = true;
        }

        // This check compares the raw field texts without trimming, while the length check above
        // uses the trimmed password. The mismatch error is shown on the password field, not on the
        // repeat field.
        if (! txtRepeatPassword.getText().toString().equals(txtPassword.getText().toString()) ) {
            error_mgs = TaxiSingleton.getInstance().getLocalizationManager().getString(
                    R.string.KEY_ERROR_PASSWORD_MISMATCH);
            txtPassword.setError(error_mgs);
            error = true;
        }

        if (!error) {
            hideKeyboard();
            // The image path is sent as it stands, which may be null when no picture was chosen.
            // The progress bar stays up until loaded receives the result.
            TaxiSingleton.getInstance().getAuthController().updateUser(name, lastname, email, password, imagePath, shouldDeleteImage);
            showProgressBar();
            // The delete flag is cleared once the request is sent, so a later save does not ask
            // for the deletion again.
            shouldDeleteImage = false;
        }
    }

    private void hideKeyboard() {
        // Without a focused view there is no window token to pass, and the keyboard is left as it
        // is.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick or capture is handed to the chooser manager, whose listener then
        // calls onImageChosen.
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE)) {
                // The manager is null when the activity was recreated while the gallery or camera
                // was open. It is rebuilt from the saved type and path before submitting.
                if(mImageChooserManager == null){
                    reinitializeImageChooser();
                }
                hasImage = true;
                mImageChooserManager.submit(requestCode, data);
            }
        } else if (requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
            imagePath = mPreviousImagePath;
        }
    }

    @Override
    public void onDestroy()  {
        super.onDestroy();
    }

    /**
     * Enables every EditText that is a direct child of the clicked view's parent. Nested
     * descendants and other view types are left unchanged.
     */
    public void editButtonClicked(View v) {
        View view = null;
        ViewGroup group = (ViewGroup)v.getParent();
        for(int i = 0; i < group.getChildCount(); i++) {
            view = group.getChildAt(i);
            if(view instanceof EditText)
                view.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.editprofile_save_btn) {
            performUpdate();
        } else if(v.getId() == R.id.editprofile_image) {

            // Item order decides the indices in the callback below. With a picture the list is
            // library, take picture, delete, cancel; without one it is library, take picture,
            // cancel.
            ArrayList<String> mListStrings = new ArrayList<>();

            mListStrings.add(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_IMAGEPICKER_FROM_LIBRARY));
            mListStrings.add(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_IMAGEPICKER_TAKE_PICTURE));

            if(hasImage) {
                mListStrings.add(
                        TaxiSingleton.getInstance().getLocalizationManager().getString(
                                R.string.KEY_IMAGEPICKER_DELETE));
            }

            mListStrings.add(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CANCEL));

            mDialog = new MaterialDialog.Builder(this)
                    .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_IMAGEPICKER_CHOOSE_IMAGE))
                    .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_IMAGEPICKER_DESCRIPTION))
                    .items(mListStrings.toArray(new String[mListStrings.size()]))
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            switch (which) {
                                case 0:
                                    mLastChooserType = ChooserType.REQUEST_PICK_PICTURE;
                                    mImageChooserManager = new ImageChooserManager(mActivity, mLastChooserType);
                                    mImageChooserManager.setImageChooserListener(mActivity);
                                    try {
                                        // For a pick, choose() supplies the initial imagePath.
                                        // onImageChosen later replaces it with the chosen image's
                                        // thumbnail path.
                                        imagePath = mImageChooserManager.choose();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    mLastChooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
                                    mImageChooserManager = new ImageChooserManager(mActivity, mLastChooserType);
                                    mImageChooserManager.setImageChooserListener(mActivity);
                                    try {
                                        // The current path is saved before the capture overwrites
                                        // it, so onActivityResult can restore it if the camera is
                                        // cancelled.
                                        mPreviousImagePath = imagePath;
                                        imagePath = mImageChooserManager.choose();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                // Index 2 means delete when a picture exists and cancel otherwise,
                                // which is why hasImage is checked here.
                                case 2:
                                    if(hasImage) {
                                        //if we have an image the option is to delete -> call delete
                                        shouldDeleteImage = true;
                                        // The placeholder is shown at once, while the stored
                                        // picture is only removed when the next save sends
                                        // shouldDeleteImage.
                                        Picasso.with(mContext).load(R.drawable.img_profile_circle)
                                                .fit()
                                                .centerCrop()
                                                .into(mImage);
                                        hasImage = false;
                                        break;
                                    } else {
                                        //if we dont have an image the option is cancel -> dimiss
                                        mDialog.dismiss();
                                    }
                                    break;
                                // Index 3 exists only when the delete entry was added, and it is
                                // then the cancel entry.
                                case 3: //only with a delete
                                    mDialog.dismiss();
                                    break;
                                default:
                                    mDialog.dismiss();
                            }
                        }
                    })
                    .build();
            mDialog.show();
        }
    }

    // Should be called if for some reason the ImageChooserManager is null.
    private void reinitializeImageChooser() {
        // The manager is rebuilt with the last chooser type, and reinitialize receives the saved
        // path so a pending result can still be processed.
        mImageChooserManager = new ImageChooserManager(this, mLastChooserType);
        mImageChooserManager.setImageChooserListener(this);
        mImageChooserManager.reinitialize(imagePath);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save current instance state
        outState.putInt("chooser_type", mLastChooserType);
        outState.putString("media_path", imagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Each value is restored only when its key is present, so the field defaults remain for a
        // missing key.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("chooser_type")) {
                mLastChooserType = savedInstanceState
                        .getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("media_path")) {
                imagePath = savedInstanceState
                        .getString("media_path");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // The chooser reports through this listener, and Picasso's into() has to run on the main
        // thread, so the view update is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (image != null) {
                    // The thumbnail path replaces imagePath, so the thumbnail rather than the full
                    // image is what updateUser later receives.
                    imagePath = image.getFileThumbnail();
                    String imageUrl = "file://" + imagePath;
                    if (imagePath != null) {
                        TaxiSingleton.getInstance().getPicassoInstance().load(imageUrl)
                                .fit()
                                .placeholder(R.drawable.img_profile_circle)
                                .transform(new BorderedCircleTransform())
                                .centerCrop()
                                .into(mImage);
                    }
                }
            }
        });
    }

    @Override
    public void onError(final String reason) {
        // Chooser errors are only logged. The image view and imagePath are left as they were.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("Taxi", reason);
            }
        });
    }
}
