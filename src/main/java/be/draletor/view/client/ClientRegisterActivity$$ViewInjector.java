/*
 * Binds the registration screen's views onto the activity's package-private fields, and later
 * clears them. ButterKnife runs inject when the activity calls ButterKnife.inject(this), so that
 * call must come after setContentView. inject does one findRequiredView and castView pair per
 * field. findRequiredView reports an error if the id is missing from the source. castView reports
 * one if the view is not of the field's type. The quoted field name is passed to both so the error
 * names the binding. reset nulls the same thirteen fields so the activity holds no view references
 * afterwards.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class ClientRegisterActivity$$ViewInjector<T extends be.draletor.view.client.ClientRegisterActivity> implements ButterKnife.Injector<T> {

  /**
   * The single view local is reused for every lookup. The cast result goes straight into the
   * target's field, so the target needs no setters.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.register_firstname, "field 'mFirstName'");
    target.mFirstName = (EditText) finder.castView(view, R.id.register_firstname, "field 'mFirstName'");
    view = finder.findRequiredView(source, R.id.register_lastname, "field 'mLastName'");
    target.mLastName = (EditText) finder.castView(view, R.id.register_lastname, "field 'mLastName'");
    view = finder.findRequiredView(source, R.id.register_telephone, "field 'mTelephone'");
    target.mTelephone = (EditText) finder.castView(view, R.id.register_telephone, "field 'mTelephone'");
    view = finder.findRequiredView(source, R.id.register_email, "field 'mEmail'");
    target.mEmail = (EditText) finder.castView(view, R.id.register_email, "field 'mEmail'");
    view = finder.findRequiredView(source, R.id.register_password, "field 'mPassword'");
    target.mPassword = (EditText) finder.castView(view, R.id.register_password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.register_checkbox, "field 'mCheckbox'");
    target.mCheckbox = (CheckBox) finder.castView(view, R.id.register_checkbox, "field 'mCheckbox'");
    // The checkbox caption view is bound to mHashTagView. The activity puts the terms link text
    // into it and makes it clickable.
    view = finder.findRequiredView(source, R.id.register_checkbox_text, "field 'mHashTagView'");
    target.mHashTagView = (TextView) finder.castView(view, R.id.register_checkbox_text, "field 'mHashTagView'");
    // The activity shows this bar while a registration request is pending and hides it when the
    // result event arrives.
    view = finder.findRequiredView(source, R.id.pb_loader, "field 'pbLoader'");
    target.pbLoader = (SmoothProgressBar) finder.castView(view, R.id.pb_loader, "field 'pbLoader'");
    view = finder.findRequiredView(source, R.id.register_register_bnt, "field 'mRegisterBtn'");
    target.mRegisterBtn = (Button) finder.castView(view, R.id.register_register_bnt, "field 'mRegisterBtn'");
    view = finder.findRequiredView(source, R.id.register_prefix, "field 'mPhonePrefix'");
    target.mPhonePrefix = (AutoCompleteTextView) finder.castView(view, R.id.register_prefix, "field 'mPhonePrefix'");
    view = finder.findRequiredView(source, R.id.txt_repeat_password, "field 'txtRepeatPassword'");
    target.txtRepeatPassword = (EditText) finder.castView(view, R.id.txt_repeat_password, "field 'txtRepeatPassword'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
  }

  /**
   * This must clear exactly the fields inject assigns. A field added to inject but not here would
   * keep its view after reset.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mFirstName = null;
    target.mLastName = null;
    target.mTelephone = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mCheckbox = null;
    target.mHashTagView = null;
    target.pbLoader = null;
    target.mRegisterBtn = null;
    target.mPhonePrefix = null;
    target.txtRepeatPassword = null;
    target.mToolbarTitle = null;
  }
}
