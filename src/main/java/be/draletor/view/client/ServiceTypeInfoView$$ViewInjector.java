/*
 * Sets the single viewTypeInfoHolder field of a ServiceTypeInfoView from a source and clears it
 * again. inject fails if the id is missing.
 */
package be.draletor.view.client;

import android.view.View;

import be.draletor.R;

import butterknife.ButterKnife;

public class ServiceTypeInfoView$$ViewInjector<T extends be.draletor.view.client.ServiceTypeInfoView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.view_type_info_holder, "field 'viewTypeInfoHolder'");
    target.viewTypeInfoHolder = finder.castView(view, R.id.view_type_info_holder, "field 'viewTypeInfoHolder'");
  }

  @Override public void reset(T target) {
    target.viewTypeInfoHolder = null;
  }
}
