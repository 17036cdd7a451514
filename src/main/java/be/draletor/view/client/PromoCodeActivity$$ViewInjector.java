/*
 * Binds the six views PromoCodeActivity works with by resource id: toolbar and title, the validate
 * and use-code buttons, the validity message and the MaterialEditText code field. Each one is
 * required, so inject fails with the quoted field name when the layout lacks any id, and castView
 * casts each view to the field's declared type.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;

public class PromoCodeActivity$$ViewInjector<T extends PromoCodeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.btn_validate, "field 'btnValidate'");
    target.btnValidate = finder.castView(view, R.id.btn_validate, "field 'btnValidate'");
    view = finder.findRequiredView(source, R.id.btn_use_code, "field 'btnUseCode'");
    target.btnUseCode = finder.castView(view, R.id.btn_use_code, "field 'btnUseCode'");
    view = finder.findRequiredView(source, R.id.txt_promocode_validity, "field 'txtPromocodeValidity'");
    target.txtPromocodeValidity = finder.castView(view, R.id.txt_promocode_validity, "field 'txtPromocodeValidity'");
    view = finder.findRequiredView(source, R.id.entercode_code, "field 'mCode'");
    target.mCode = finder.castView(view, R.id.entercode_code, "field 'mCode'");
  }

  /**
   * Clears all six references, the same set that inject fills, so the activity holds no views
   * after reset.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.btnValidate = null;
    target.btnUseCode = null;
    target.txtPromocodeValidity = null;
    target.mCode = null;
  }
}
