/*
 * Binds ChoosePaymentActivity's toolbar, toolbar title and prebook button to its fields and routes
 * clicks on that button to the activity's prebook method; reset clears the same three fields.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ChoosePaymentActivity$$ViewInjector<T extends be.draletor.view.client.ChoosePaymentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the layout lacks this id,
    // so each binding below assumes the view exists.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = (View) finder.findRequiredView(source, R.id.btn_prebook, "field 'btnPrebook' and method 'prebook'");
    target.btnPrebook = (Button) finder.castView(view, R.id.btn_prebook, "field 'btnPrebook'");
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap starts prebook once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.prebook();
        }
      });
  }

  /**
   * Nulling the fields drops the references to the views once the target is unbound.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.btnPrebook = null;
  }
}
