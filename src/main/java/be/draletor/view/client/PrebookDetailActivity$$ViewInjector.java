/*
 * Binds the prebook detail screen's views into the activity's fields, and clears them again.
 * inject finds each required view by its resource id through the ButterKnife finder, casts it to
 * the field's type and stores it on the target. reset nulls the same six fields. inject needs the
 * layout to be set already, because every lookup here is a required one.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

public class PrebookDetailActivity$$ViewInjector<T extends PrebookDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.view_local_service, "field 'viewLocalService'");
    target.viewLocalService = finder.castView(view, R.id.view_local_service, "field 'viewLocalService'");
    view = finder.findRequiredView(source, R.id.view_payment, "field 'viewPayment'");
    target.viewPayment = finder.castView(view, R.id.view_payment, "field 'viewPayment'");
    view = finder.findRequiredView(source, R.id.view_promocode, "field 'viewPromocode'");
    target.viewPromocode = finder.castView(view, R.id.view_promocode, "field 'viewPromocode'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    // btnCancel is declared as a plain View, so the found view is stored without a cast.
    target.btnCancel = view;
  }

  /**
   * Nulls every field that inject set, so the target keeps no references to the views after
   * unbinding.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.viewLocalService = null;
    target.viewPayment = null;
    target.viewPromocode = null;
    target.btnCancel = null;
  }
}
