/*
 * Binds the views of ConfirmPhoneActivity to its annotated fields and clears them again.
 * ButterKnife calls inject with a Finder and a source, which is the activity or a view. Each pair
 * of calls looks up one id, casts it to the field's type and stores it. reset sets the same six
 * fields back to null.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

@SuppressWarnings({ "unchecked", "UnusedDeclaration" })
public class ConfirmPhoneActivity$$ViewInjector<T extends be.draletor.view.client.ConfirmPhoneActivity> implements ButterKnife.Injector<T> {

  /**
   * Injects views to fields annotated with {@link butterknife.InjectView}.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an exception quoting the given field description when the id is
    // not in the layout, and castView fails the same way when the view has another type. A layout
    // change that drops or retypes any of these six ids therefore breaks inject at startup.
    View view;
    view = (View) finder.findRequiredView(source, R.id.confirmphone_code, "field 'mCodeEdit'");
    target.mCodeEdit = (MaterialEditText) finder.castView(view, R.id.confirmphone_code, "field 'mCodeEdit'");
    view = (View) finder.findRequiredView(source, R.id.confirmphone_btn, "field 'mNextBtn'");
    target.mNextBtn = (Button) finder.castView(view, R.id.confirmphone_btn, "field 'mNextBtn'");
    view = (View) finder.findRequiredView(source, R.id.confirmphone_toptext, "field 'mTopText'");
    target.mTopText = (TextView) finder.castView(view, R.id.confirmphone_toptext, "field 'mTopText'");
    view = (View) finder.findRequiredView(source, R.id.pb_loader, "field 'pbLoader'");
    target.pbLoader = (SmoothProgressBar) finder.castView(view, R.id.pb_loader, "field 'pbLoader'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
  }

  /**
   * Resets fields annotated with {@link butterknife.InjectView}.
   */
  @Override public void reset(T target) {
    // Nulls only the view references and leaves the activity's other state untouched, so any use
    // of these fields after reset throws a NullPointerException.
    target.mCodeEdit = null;
    target.mNextBtn = null;
    target.mTopText = null;
    target.pbLoader = null;
    target.mToolbar = null;
    target.mToolbarTitle = null;
  }
}
