/*
 * Binds four views of ProblemSubmitterActivity by resource id: the toolbar, its title, the
 * problem_submitter_text EditText and the submit Button. Every lookup is required, so inject
 * throws with the field name if the layout lacks any of them, and castView casts each found view
 * to its field's type. reset nulls all four fields.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

public class ProblemSubmitterActivity$$ViewInjector<T extends ProblemSubmitterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.problem_submitter_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.problem_submitter_text, "field 'mText'");
    view = finder.findRequiredView(source, R.id.problem_submitter_submit, "field 'mSubmit'");
    target.mSubmit = finder.castView(view, R.id.problem_submitter_submit, "field 'mSubmit'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mText = null;
    target.mSubmit = null;
  }
}
