/*
 * Binds the three TextView fields of a DriverInfoView to their views by id and wires the call
 * button to callTaxi. inject needs the views to exist already, and reset clears the fields again.
 */
package be.draletor.view.client;

import android.view.View;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DriverInfoView$$ViewInjector<T extends be.draletor.view.client.DriverInfoView> implements ButterKnife.Injector<T>  {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so the layout must
    // contain each of these views.
    view = finder.findRequiredView(source, R.id.txt_taxi_name, "field 'mDriverName'");
    target.mDriverName = finder.castView(view, R.id.txt_taxi_name, "field 'mDriverName'");
    view = finder.findRequiredView(source, R.id.txt_license, "field 'mTxtLicense'");
    target.mTxtLicense = finder.castView(view, R.id.txt_license, "field 'mTxtLicense'");
    view = finder.findRequiredView(source, R.id.txt_taxi_type, "field 'mTaxiType'");
    target.mTaxiType = finder.castView(view, R.id.txt_taxi_type, "field 'mTaxiType'");
    view = finder.findRequiredView(source, R.id.btn_call_taxi, "method 'callTaxi'");
    // Clicks are debounced, so a second tap in the same frame does not call callTaxi again.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.callTaxi();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listener stays on the button.
   */
  @Override public void reset(T target) {
    target.mDriverName = null;
    target.mTxtLicense = null;
    target.mTaxiType = null;
  }
}
