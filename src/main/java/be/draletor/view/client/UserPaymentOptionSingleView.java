/*
 * A variant of the payment option row that picks a card through a separate screen. It builds its
 * view model with the last flag set to true and turns its labels red when an error is flagged.
 * Choosing an option opens CreditCardsActivity for a result. Its init replaces the base one and
 * runs from the base constructor.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ViewUserPaymentOptionBinding;
import be.draletor.viewmodel.UserPaymentOptionViewModel;

import butterknife.ButterKnife;

public class UserPaymentOptionSingleView extends UserPaymentOptionView {

    /**
     * Called from the base constructor before this constructor's body runs. It mirrors the base
     * init except for the final view model argument.
     */
    @Override
    public void init(Context context) {
        mContext = context;

        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_user_payment_option, this, true);
        ButterKnife.inject(this);

        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();

        setViewModel(new UserPaymentOptionViewModel(this, getResources(), null,
                TaxiSingleton.getInstance().getServiceRequestManager().getClientPaymentOption(), true, true));
        mViewModel.init();
    }

    public UserPaymentOptionSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setError(boolean b) {

        int state = mServiceRequestManager.getValidationState();
        // The labels turn red and the error view shows only when an error is requested and the
        // validation state is not 4. Otherwise the error view is hidden and the labels go black.
        if (b && state != 4) {
            txtTitle.setTextColor(Color.RED);
            txtSubTitle.setTextColor(Color.RED);
            viewError.setVisibility(VISIBLE);
        } else {
            viewError.setVisibility(GONE);
            txtTitle.setTextColor(Color.BLACK);
            txtSubTitle.setTextColor(Color.BLACK);
        }

    }

    @Override
    public void choosePaymentOption() {
        // Only an Activity can start CreditCardsActivity for a result; any other context does
        // nothing. The result for request code 2006 arrives in that activity's onActivityResult,
        // and the launch carries "return_card" set to true.
        if (getContext() instanceof Activity) {
            getViewModel().getUserPaymentOption();
            Activity activity = (Activity) getContext();
            Intent intent = new Intent(activity, CreditCardsActivity.class);
            intent.putExtra("return_card", true);
            activity.startActivityForResult(intent, 2006);
        }

    }
}
