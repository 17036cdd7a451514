/*
 * Binds the payment option view of a payment row into a UserPaymentOptionsHolder by id, casting it
 * to UserPaymentOptionView; reset nulls it again, and a missing view_payment id makes inject fail.
 */
package be.draletor.adapter;

import android.view.View;

import be.draletor.R;
import be.draletor.view.client.UserPaymentOptionView;

import butterknife.ButterKnife;

public class UserPaymentOptionAdapter$UserPaymentOptionsHolder$$ViewInjector<T extends UserPaymentOptionAdapter.UserPaymentOptionsHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.view_payment, "field 'viewUserPayment'");
    target.viewUserPayment = (UserPaymentOptionView) finder.castView(view, R.id.view_payment, "field 'viewUserPayment'");
  }

  @Override public void reset(T target) {
    target.viewUserPayment = null;
  }
}
