/*
 * Binds the toolbar and toolbar title of a ProblemChooserActivity by resource id, and nulls both
 * on reset. Because each view is required, a layout missing toolbar or toolbar_title makes inject
 * throw, naming the field.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

public class ProblemChooserActivity$$ViewInjector<T extends ProblemChooserActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
  }
}
