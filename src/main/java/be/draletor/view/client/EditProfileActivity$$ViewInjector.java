/*
 * Binds fourteen views of the activity's layout to its fields by id, and later clears them. inject
 * looks up each id in the source through the ButterKnife finder, casts the view to the field's
 * declared type and stores it on the target. reset sets the same fourteen fields back to null.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Injector for EditProfileActivity
 */
public class EditProfileActivity$$ViewInjector<T extends EditProfileActivity>
        implements butterknife.ButterKnife.Injector<T> {
    /**
     * ButterKnife.inject(this) calls this with the activity as both target and source. Every id
     * below must therefore exist in the content view set before that call, or injection fails at
     * the first missing one.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails rather than returning null when the id is absent, and the quoted
        // field name is the one its error message reports. castView reports the same name when the
        // found view is of another type.
        View view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar,
                "field 'mToolbar'");
        view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title,
                "field 'mToolbarTitle'");
        view = (View) finder.findRequiredView(source, R.id.editprofile_image, "field 'mImage'");
        target.mImage = (ImageView) finder.castView(view, R.id.editprofile_image,
                "field 'mImage'");
        view = (View) finder.findRequiredView(source, R.id.editprofile_name, "field 'txtName'");
        target.txtName = (MaterialEditText) finder.castView(view, R.id.editprofile_name,
                "field 'txtName'");
        view = (View) finder.findRequiredView(source, R.id.editprofile_lastname, "field 'txtLastName'");
        target.txtLastName = (MaterialEditText) finder.castView(view, R.id.editprofile_lastname,
                "field 'txtLastName'");
        view = (View) finder.findRequiredView(source, R.id.editprofile_password, "field 'txtPassword'");
        target.txtPassword = (MaterialEditText) finder.castView(view, R.id.editprofile_password,
                "field 'txtPassword'");
        view = (View) finder.findRequiredView(source, R.id.editprofile_email, "field 'txtEmail'");
        target.txtEmail = (MaterialEditText) finder.castView(view, R.id.editprofile_email,
                "field 'txtEmail'");
        // The password holder is cast only to ViewGroup, so any container layout used for it in
        // the XML satisfies the cast.
        view = (View) finder.findRequiredView(source, R.id.holder_password, "field 'holderPassword'");
        target.holderPassword = (ViewGroup) finder.castView(view, R.id.holder_password,
                "field 'holderPassword'");
        view = (View) finder.findRequiredView(source, R.id.editprofile_lblname, "field 'lblName'");
        target.lblName = (TextView) finder.castView(view, R.id.editprofile_lblname,
                "field 'lblName'");
        view = (View) finder.findRequiredView(source, R.id.editprofile_lblpassword, "field 'lblPassword'");
        target.lblPassword = (TextView) finder.castView(view, R.id.editprofile_lblpassword,
                "field 'lblPassword'");
        view = (View) finder.findRequiredView(source, R.id.editprofile_lbllastname, "field 'lblLastName'");
        target.lblLastName = (TextView) finder.castView(view, R.id.editprofile_lbllastname,
                "field 'lblLastName'");
        view = (View) finder.findRequiredView(source, R.id.editprofile_lblemail, "field 'lblEmail'");
        target.lblEmail = (TextView) finder.castView(view, R.id.editprofile_lblemail,
                "field 'lblEmail'");
        // Unlike the MaterialEditText inputs above, the repeat-password view is typed as a plain
        // EditText, so only that base type is required of it in the layout.
        view = (View) finder.findRequiredView(source, R.id.txt_repeat_password, "field 'txtRepeatPassword'");
        target.txtRepeatPassword = (EditText) finder.castView(view, R.id.txt_repeat_password,
                "field 'txtRepeatPassword'");
        view = (View) finder.findRequiredView(source, R.id.editprofile_save_btn, "field 'btnSave'");
        target.btnSave = (Button) finder.castView(view, R.id.editprofile_save_btn,
                "field 'btnSave'");
    }

    /**
     * Releasing every reference lets the views be collected. After reset, the target's view fields
     * are null and must not be touched until inject runs again.
     */
    @Override
    public void reset(T target) {
        target.mToolbar = null;
        target.mToolbarTitle = null;
        target.mImage = null;
        target.txtName = null;
        target.txtLastName = null;
        target.txtPassword = null;
        target.txtEmail = null;
        target.holderPassword = null;
        target.lblName = null;
        target.lblPassword = null;
        target.lblLastName = null;
        target.lblEmail = null;
        target.txtRepeatPassword = null;
        target.btnSave = null;
    }
}
