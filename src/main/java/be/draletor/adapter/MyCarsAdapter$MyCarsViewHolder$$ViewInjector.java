/*
 * Binds the four views of a my-cars row into a MyCarsViewHolder and clears them again. inject
 * looks up each id in source through the finder and casts the view to the field's type. reset
 * nulls the same fields so the holder drops its view references.
 */
package be.draletor.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

public class MyCarsAdapter$MyCarsViewHolder$$ViewInjector<T extends MyCarsAdapter.MyCarsViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is not found in source, and the
    // quoted field name is what its error reports.
    view = (View) finder.findRequiredView(source, R.id.list_row_mycars_top_text, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.list_row_mycars_top_text, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.list_row_mycars_radiobutton, "field 'radiobtn'");
    target.radiobtn = (RadioButton) finder.castView(view, R.id.list_row_mycars_radiobutton, "field 'radiobtn'");
    view = (View) finder.findRequiredView(source, R.id.list_row_mycars_container, "field 'container'");
    target.container = (RelativeLayout) finder.castView(view, R.id.list_row_mycars_container, "field 'container'");
    view = (View) finder.findRequiredView(source, R.id.list_row_mycars_delete, "field 'delete'");
    target.delete = (TextView) finder.castView(view, R.id.list_row_mycars_delete, "field 'delete'");
  }

  @Override public void reset(T target) {
    target.title = null;
    target.radiobtn = null;
    target.container = null;
    target.delete = null;
  }
}
