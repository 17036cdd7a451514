/*
 * Binds the ride estimate confirm screen's toolbar, title, confirm button and the two marker views
 * to the activity's fields by resource id, and routes confirm button clicks to the activity's
 * confirm method. inject must run after the activity's layout is set, because each lookup is
 * required and fails when the id is absent. reset nulls the same fields again.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RideEstimateConfirmActivity$$ViewInjector<T extends be.draletor.view.client.RideEstimateConfirmActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    // The single view found here is used both for the button field and as the click target, so the
    // listener is attached to exactly the instance stored in btnConfirm.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'confirm'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    // The debouncing listener ignores further clicks that arrive before the current one has
    // finished, so a double tap calls confirm only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.confirm();
        }
      });
    view = finder.findRequiredView(source, R.id.view_marker_dropoff, "field 'viewMarkerDropoff'");
    target.viewMarkerDropoff = view;
    view = finder.findRequiredView(source, R.id.view_marker_pickup, "field 'viewMarkerPickup'");
    target.viewMarkerPickup = view;
  }

  /**
   * Clears every field that inject assigns, so the activity stops holding references to the views.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.btnConfirm = null;
    target.viewMarkerDropoff = null;
    target.viewMarkerPickup = null;
  }
}
