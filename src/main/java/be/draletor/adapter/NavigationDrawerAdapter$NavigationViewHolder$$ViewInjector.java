/*
 * Binds the text, icon and container views of a navigation drawer row to a NavigationViewHolder by
 * resource id, casting each to its field type. Each lookup is required, so a layout missing one of
 * these ids makes inject fail, naming the quoted field.
 */
package be.draletor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

public class NavigationDrawerAdapter$NavigationViewHolder$$ViewInjector<T extends NavigationDrawerAdapter.NavigationViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.list_row_nav_text, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.list_row_nav_text, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.list_row_nav_icon, "field 'image'");
    target.image = (ImageView) finder.castView(view, R.id.list_row_nav_icon, "field 'image'");
    view = (View) finder.findRequiredView(source, R.id.list_row_nav_container, "field 'container'");
    target.container = (RelativeLayout) finder.castView(view, R.id.list_row_nav_container, "field 'container'");
  }

  /**
   * Releases the holder's three view references.
   */
  @Override public void reset(T target) {
    target.title = null;
    target.image = null;
    target.container = null;
  }
}
