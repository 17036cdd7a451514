/*
 * Binds the views of TermsActivity's terms screen to its fields and nulls them again. inject finds
 * each required view by id through the finder and casts it to the field's type, with the field
 * name used only in failure messages. reset clears the same six fields that inject sets.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.view.util.HashtagView;

import butterknife.ButterKnife;

public class TermsActivity$$ViewInjector<T extends TermsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.terms_top_text, "field 'mTopText'");
    target.mTopText = (TextView) finder.castView(view, R.id.terms_top_text, "field 'mTopText'");
    view = finder.findRequiredView(source, R.id.terms_checkbox, "field 'mCheckbox'");
    target.mCheckbox = (CheckBox) finder.castView(view, R.id.terms_checkbox, "field 'mCheckbox'");
    view = finder.findRequiredView(source, R.id.terms_checkbox_text, "field 'mCheckboxText'");
    // The HashtagView beside the checkbox is bound to mCheckboxText, apart from the CheckBox
    // mCheckbox bound just above.
    target.mCheckboxText = (HashtagView) finder.castView(view, R.id.terms_checkbox_text, "field 'mCheckboxText'");
    view = finder.findRequiredView(source, R.id.terms_button_accept, "field 'mAcceptBtn'");
    target.mAcceptBtn = (Button) finder.castView(view, R.id.terms_button_accept, "field 'mAcceptBtn'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mTopText = null;
    target.mCheckbox = null;
    target.mCheckboxText = null;
    target.mAcceptBtn = null;
  }
}
