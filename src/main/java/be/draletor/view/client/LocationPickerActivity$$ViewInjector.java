/*
 * Binds the five views LocationPickerActivity uses by id: main overlay container, toolbar, toolbar
 * title, search edit box and search container. Each is cast to its field's type. reset sets the
 * same five fields back to null.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

public class LocationPickerActivity$$ViewInjector<T extends LocationPickerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if its id is absent, so every id must exist in
    // the layout the activity has set.
    view = finder.findRequiredView(source, R.id.main_overlay_container, "field 'mMainContainer'");
    // castView fails, also naming the field, if the view found is not of the field's type.
    target.mMainContainer = (RelativeLayout) finder.castView(view, R.id.main_overlay_container, "field 'mMainContainer'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.main_overlay_searchview_editbox, "field 'mSearchEditBox'");
    target.mSearchEditBox = (EditText) finder.castView(view, R.id.main_overlay_searchview_editbox, "field 'mSearchEditBox'");
    view = finder.findRequiredView(source, R.id.main_overlay_searchview_container, "field 'mSearchContainer'");
    target.mSearchContainer = (RelativeLayout) finder.castView(view, R.id.main_overlay_searchview_container, "field 'mSearchContainer'");
  }

  /**
   * Clearing the fields means the target no longer holds these views.
   */
  @Override public void reset(T target) {
    target.mMainContainer = null;
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mSearchEditBox = null;
    target.mSearchContainer = null;
  }
}
