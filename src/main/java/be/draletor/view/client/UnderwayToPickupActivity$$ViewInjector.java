/*
 * Binds the three views that UnderwayToPickupActivity marks with @InjectView. inject finds each
 * required view by its resource id in source, casts it to the field's type and stores it on
 * target. reset sets the same fields back to null.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

public class UnderwayToPickupActivity$$ViewInjector<T extends be.draletor.view.client.UnderwayToPickupActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    // findRequiredView fails with the quoted field text when this id is missing from the
    // activity's layout.
    view = finder.findRequiredView(source, R.id.incoming_fragmentcontainer, "field 'mFragmentContainer'");
    target.mFragmentContainer = finder.castView(view, R.id.incoming_fragmentcontainer, "field 'mFragmentContainer'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mFragmentContainer = null;
  }
}
