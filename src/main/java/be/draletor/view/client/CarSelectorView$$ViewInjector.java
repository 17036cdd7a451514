/*
 * Binds CarSelectorView's eleven view fields to views looked up by id in the given source, and
 * clears them on reset. Each id is fetched as a required view, so a layout lacking one fails in
 * inject with the field name in the message. The first two fields take the View as found. The
 * other nine go through castView to their declared types: ViewGroup, Button, LinearLayout,
 * FrameLayout and the payment selector view.
 */
package be.draletor.view.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import be.draletor.R;

import butterknife.ButterKnife;

public class CarSelectorView$$ViewInjector<T extends CarSelectorView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_content, "field 'viewContent'");
    // No cast is needed because the field is declared as View.
    target.viewContent = view;
    view = finder.findRequiredView(source, R.id.view_promo_page, "field 'viewPromoPage'");
    target.viewPromoPage = view;
    view = finder.findRequiredView(source, R.id.view_main_holder, "field 'viewMainHolder'");
    // castView converts the found view to the field's type and fails with the id and field name if
    // the types do not match.
    target.viewMainHolder = finder.castView(view, R.id.view_main_holder, "field 'viewMainHolder'");
    view = finder.findRequiredView(source, R.id.main_overlay_schedule_btn, "field 'btnSchedule'");
    target.btnSchedule = finder.castView(view, R.id.main_overlay_schedule_btn, "field 'btnSchedule'");
    view = finder.findRequiredView(source, R.id.view_bottom_buttons, "field 'viewBottomButtons'");
    target.viewBottomButtons = finder.castView(view, R.id.view_bottom_buttons, "field 'viewBottomButtons'");
    view = finder.findRequiredView(source, R.id.holder_schedule_btn, "field 'holderScheduleBtn'");
    target.holderScheduleBtn = finder.castView(view, R.id.holder_schedule_btn, "field 'holderScheduleBtn'");
    view = finder.findRequiredView(source, R.id.holder_order_btn, "field 'holderOrderBtn'");
    target.holderOrderBtn = finder.castView(view, R.id.holder_order_btn, "field 'holderOrderBtn'");
    view = finder.findRequiredView(source, R.id.view_service_types, "field 'viewServiceTypes'");
    target.viewServiceTypes = finder.castView(view, R.id.view_service_types, "field 'viewServiceTypes'");
    view = finder.findRequiredView(source, R.id.main_overlay_callcab_btn, "field 'btnCallCab'");
    target.btnCallCab = finder.castView(view, R.id.main_overlay_callcab_btn, "field 'btnCallCab'");
    view = finder.findRequiredView(source, R.id.view_car_card, "field 'viewCarCard'");
    target.viewCarCard = finder.castView(view, R.id.view_car_card, "field 'viewCarCard'");
    view = finder.findRequiredView(source, R.id.view_payment_selector, "field 'viewPayment'");
    target.viewPayment = finder.castView(view, R.id.view_payment_selector, "field 'viewPayment'");
  }

  /**
   * Sets all eleven fields to null, matching inject one for one, so the view keeps no stale
   * references afterwards.
   */
  @Override public void reset(T target) {
    target.viewContent = null;
    target.viewPromoPage = null;
    target.viewMainHolder = null;
    target.btnSchedule = null;
    target.viewBottomButtons = null;
    target.holderScheduleBtn = null;
    target.holderOrderBtn = null;
    target.viewServiceTypes = null;
    target.btnCallCab = null;
    target.viewCarCard = null;
    target.viewPayment = null;
  }
}
