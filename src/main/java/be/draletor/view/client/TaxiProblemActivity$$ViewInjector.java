/*
 * Binds the views of TaxiProblemActivity's layout to its annotated fields, and clears them again.
 * inject looks up each view by id in source through the finder and casts it to the field's type.
 * The quoted field name is only the label ButterKnife uses when a required view is missing or has
 * the wrong type. reset nulls the same nine fields, so the activity holds no view references after
 * unbinding.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.view.util.HashtagView;

import butterknife.ButterKnife;

public class TaxiProblemActivity$$ViewInjector<T extends TaxiProblemActivity> implements ButterKnife.Injector<T> {
  /**
   * source is what ButterKnife.inject(this) passes, the activity itself here, so lookups search
   * its content view; calling this before setContentView finds nothing and the required lookup
   * fails.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.taxiproblem_rbnt1, "field 'mRbtn1'");
    target.mRbtn1 = (RadioButton) finder.castView(view, R.id.taxiproblem_rbnt1, "field 'mRbtn1'");
    view = finder.findRequiredView(source, R.id.taxiproblem_rbnt2, "field 'mRbtn2'");
    target.mRbtn2 = (RadioButton) finder.castView(view, R.id.taxiproblem_rbnt2, "field 'mRbtn2'");
    view = finder.findRequiredView(source, R.id.taxiproblem_rbnt3, "field 'mRbtn3'");
    target.mRbtn3 = (RadioButton) finder.castView(view, R.id.taxiproblem_rbnt3, "field 'mRbtn3'");
    view = finder.findRequiredView(source, R.id.taxiproblem_other, "field 'mOther'");
    target.mOther = (TextView) finder.castView(view, R.id.taxiproblem_other, "field 'mOther'");
    view = finder.findRequiredView(source, R.id.taxiproblem_checkbox, "field 'mPrivacy'");
    target.mPrivacy = (CheckBox) finder.castView(view, R.id.taxiproblem_checkbox, "field 'mPrivacy'");
    // The id ends in checkbox_text but the view is the HashtagView label next to the privacy
    // checkbox, not the checkbox itself, which is bound just above.
    view = finder.findRequiredView(source, R.id.taxiproblem_checkbox_text, "field 'mHashTagView'");
    target.mHashTagView = (HashtagView) finder.castView(view, R.id.taxiproblem_checkbox_text, "field 'mHashTagView'");
    view = finder.findRequiredView(source, R.id.taxiproblem_submit, "field 'mSubmit'");
    target.mSubmit = (Button) finder.castView(view, R.id.taxiproblem_submit, "field 'mSubmit'");
  }

  /**
   * Nulls exactly the fields inject set; a field added to inject also needs a line here or it
   * outlives the unbind.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mRbtn1 = null;
    target.mRbtn2 = null;
    target.mRbtn3 = null;
    target.mOther = null;
    target.mPrivacy = null;
    target.mHashTagView = null;
    target.mSubmit = null;
  }
}
