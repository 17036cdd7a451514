/*
 * Binds the views of a ClientLoginActivity layout to the activity's fields and connects three
 * buttons to its handler methods. inject looks up each view id in the source, casts it to the
 * field's type and stores it. For the Facebook, login and forgot-password buttons it also installs
 * a click listener that calls the matching method on the target. reset clears the fields that
 * inject filled, so inject must run before the fields are read, and reset undoes it.
 */
package be.draletor.view.client;

import android.view.View;

import be.draletor.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ClientLoginActivity$$ViewInjector<T extends be.draletor.view.client.ClientLoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout, so
    // every id used here must exist in the inflated views.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // The same view reference is used first for the field and then for the listener, so each
    // lookup must come before its setOnClickListener.
    view = finder.findRequiredView(source, R.id.start_facebook_login_btn, "field 'mFacebookBtn' and method 'performFacebookLogin'");
    target.mFacebookBtn = finder.castView(view, R.id.start_facebook_login_btn, "field 'mFacebookBtn'");
    // The debouncing listener ignores a click that arrives right after another, so a quick double
    // tap runs performFacebookLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.performFacebookLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.pb_loader, "field 'pbLoader'");
    target.pbLoader = finder.castView(view, R.id.pb_loader, "field 'pbLoader'");
    view = finder.findRequiredView(source, R.id.txt_email, "field 'txtEmail'");
    target.txtEmail = finder.castView(view, R.id.txt_email, "field 'txtEmail'");
    view = finder.findRequiredView(source, R.id.txt_password, "field 'txtPassword'");
    target.txtPassword = finder.castView(view, R.id.txt_password, "field 'txtPassword'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'performLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.performLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_forgot_password, "field 'btnForgotPassword' and method 'forgotPasswordClicked'");
    target.btnForgotPassword = finder.castView(view, R.id.btn_forgot_password, "field 'btnForgotPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.forgotPasswordClicked();
      }
    });
  }

  /**
   * Nulls the seven fields that inject assigned; the click listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mFacebookBtn = null;
    target.pbLoader = null;
    target.txtEmail = null;
    target.txtPassword = null;
    target.btnLogin = null;
    target.btnForgotPassword = null;
  }
}
