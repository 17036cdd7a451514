/*
 * Fills the seven widget fields of a SearchingFragment from a layout source and clears them again.
 * inject looks up each id through the finder and casts the view to the field's type. reset sets
 * the same fields back to null, so the fragment stops holding on to the old views.
 */
package be.draletor.view.client;

import android.view.View;

import be.draletor.R;

import butterknife.ButterKnife;

public class SearchingFragment$$ViewInjector<T extends be.draletor.view.client.SearchingFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted field name
    // goes into that error. Each lookup runs before its cast, in the same order as the fields are
    // declared.
    view = (View) finder.findRequiredView(source, R.id.rotator, "field 'rotator'");
    target.rotator = finder.castView(view, R.id.rotator, "field 'rotator'");
    view = (View) finder.findRequiredView(source, R.id.txt_error_label, "field 'txtErrorLabel'");
    target.txtErrorLabel = finder.castView(view, R.id.txt_error_label, "field 'txtErrorLabel'");
    view = (View) finder.findRequiredView(source, R.id.btn_try_again, "field 'btnTryAgain'");
    target.btnTryAgain = finder.castView(view, R.id.btn_try_again, "field 'btnTryAgain'");
    view = (View) finder.findRequiredView(source, R.id.view_try_again, "field 'viewTryAgain'");
    target.viewTryAgain = finder.castView(view, R.id.view_try_again, "field 'viewTryAgain'");
    view = (View) finder.findRequiredView(source, R.id.txt_searching_label, "field 'txtSearchingLabel'");
    target.txtSearchingLabel = finder.castView(view, R.id.txt_searching_label, "field 'txtSearchingLabel'");
    view = (View) finder.findRequiredView(source, R.id.view_buttons, "field 'viewButtons'");
    target.viewButtons = finder.castView(view, R.id.view_buttons, "field 'viewButtons'");
    view = (View) finder.findRequiredView(source, R.id.view_prebook, "field 'viewPrebook'");
    target.viewPrebook = finder.castView(view, R.id.view_prebook, "field 'viewPrebook'");
  }

  /**
   * Clears exactly the fields that inject sets, so any new injected field has to be added to both
   * methods.
   */
  @Override public void reset(T target) {
    target.rotator = null;
    target.txtErrorLabel = null;
    target.btnTryAgain = null;
    target.viewTryAgain = null;
    target.txtSearchingLabel = null;
    target.viewButtons = null;
    target.viewPrebook = null;
  }
}
