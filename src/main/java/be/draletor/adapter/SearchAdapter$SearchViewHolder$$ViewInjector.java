/*
 * Binds a search row's title, secondary text, container and image into a SearchViewHolder by
 * resource id. Every lookup is required, so a layout lacking any of these ids makes inject fail
 * with the named field. The container must be a LinearLayout for its cast to hold.
 */
package be.draletor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

public class SearchAdapter$SearchViewHolder$$ViewInjector<T extends SearchAdapter.SearchViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.list_row_nav_text, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.list_row_nav_text, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.list_row_nav_text_secondary, "field 'subtitle'");
    target.subtitle = (TextView) finder.castView(view, R.id.list_row_nav_text_secondary, "field 'subtitle'");
    view = (View) finder.findRequiredView(source, R.id.list_row_nav_container, "field 'container'");
    target.container = (LinearLayout) finder.castView(view, R.id.list_row_nav_container, "field 'container'");
    view = (View) finder.findRequiredView(source, R.id.list_row_img, "field 'listRowImg'");
    target.listRowImg = (ImageView) finder.castView(view, R.id.list_row_img, "field 'listRowImg'");
  }

  /**
   * Nulls all four references so the holder stops pointing at the row's views.
   */
  @Override public void reset(T target) {
    target.title = null;
    target.subtitle = null;
    target.container = null;
    target.listRowImg = null;
  }
}
