/*
 * Binds the service type label of a LocalServiceView by id, and reset sets that field back to
 * null.
 */
package be.draletor.view.client;

import android.view.View;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

public class LocalServiceView$$ViewInjector<T extends LocalServiceView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing txt_service_type id makes findRequiredView fail with the quoted field name.
    view = finder.findRequiredView(source, R.id.txt_service_type, "field 'txtServiceType'");
    target.txtServiceType = (TextView) finder.castView(view, R.id.txt_service_type, "field 'txtServiceType'");
  }

  @Override public void reset(T target) {
    target.txtServiceType = null;
  }
}
