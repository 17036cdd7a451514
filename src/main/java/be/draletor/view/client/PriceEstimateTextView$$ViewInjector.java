/*
 * Binds the discount and estimate TextViews of a PriceEstimateTextView by resource id, and clears
 * both fields again on reset. Each lookup goes through findRequiredView, so a layout lacking
 * either id fails at inject time with the quoted field name in the message.
 */
package be.draletor.view.client;

import android.view.View;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

public class PriceEstimateTextView$$ViewInjector<T extends PriceEstimateTextView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_ride_discount, "field 'txtRideDiscount'");
    target.txtRideDiscount = finder.castView(view, R.id.txt_ride_discount, "field 'txtRideDiscount'");
    view = finder.findRequiredView(source, R.id.txt_ride_estimate, "field 'txtRideEstimate'");
    target.txtRideEstimate = finder.castView(view, R.id.txt_ride_estimate, "field 'txtRideEstimate'");
  }

  @Override public void reset(T target) {
    target.txtRideDiscount = null;
    target.txtRideEstimate = null;
  }
}
