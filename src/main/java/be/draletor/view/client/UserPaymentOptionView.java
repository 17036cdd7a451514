/*
 * Shows a payment option row. The row's layout is inflated into this FrameLayout with data
 * binding, and its views are injected. A UserPaymentOptionViewModel built from the client's
 * current payment option drives it. The view model's listeners follow window attachment. Choosing
 * an option returns it to the hosting activity and closes that activity.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ViewUserPaymentOptionBinding;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.api.UserPaymentOption;
import be.draletor.viewmodel.UserPaymentOptionViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class UserPaymentOptionView extends FrameLayout {

    @InjectView(R.id.list_row_creditcard_content)
    TextView txtSubTitle;
    @InjectView(R.id.list_row_creditcard_title)
    TextView txtTitle;

    @InjectView(R.id.list_row_creditcard_container)
    ViewGroup viewContainer;
    @InjectView(R.id.view_error)
    ViewGroup viewError;
    @InjectView(R.id.view_info)
    ViewGroup viewInfo;


    protected UserPaymentOptionViewModel mViewModel;
    protected ViewUserPaymentOptionBinding mBinding;
    protected Context mContext;
    protected ServiceRequestManager mServiceRequestManager;

    /**
     * init is called here and can be overridden, so a subclass sets up its own binding and view
     * model before its constructor body runs.
     */
    public UserPaymentOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;

        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_user_payment_option, this, true);
        ButterKnife.inject(this);

        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();

        setViewModel(new UserPaymentOptionViewModel(this, getResources(), null,
                TaxiSingleton.getInstance().getServiceRequestManager().getClientPaymentOption(), true, false));
        mViewModel.init();
    }

    public void setViewModel(UserPaymentOptionViewModel viewModel) {
        // The binding gets the view model first; mViewModel then holds the same object used by the
        // attach and detach hooks.
        mBinding.setViewModel(viewModel);
        mViewModel = viewModel;
    }

    public ViewUserPaymentOptionBinding getBinding() {
        return mBinding;
    }

    public UserPaymentOptionViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Relies on init having set mViewModel during construction.
        mViewModel.addListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mViewModel.removeListeners();
    }


    /**
     * Does nothing here; UserPaymentOptionSingleView overrides it to show the error state.
     */
    public void setError(boolean b) {

    }

    /**
     * Puts the selected payment option under "card_info" on the activity's own launching intent.
     * It then sets result code 9006 and finishes that activity. Nothing happens when the context
     * is not an Activity.
     */
    public void choosePaymentOption() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            UserPaymentOption card = mViewModel.getUserPaymentOption();
            Intent intent = activity.getIntent();
            intent.putExtra("card_info", card);
            activity.setResult(9006, intent);
            activity.finish();
        }
    }

}
