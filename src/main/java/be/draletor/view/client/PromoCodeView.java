/*
 * A FrameLayout that inflates the promo code layout, binds it to a PromoCodeViewModel and can open
 * PromoCodeActivity for a result. The model's listeners are added when the view attaches to a
 * window and removed when it detaches.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import be.draletor.R;
import be.draletor.databinding.ViewPromocodeBinding;
import be.draletor.viewmodel.PromoCodeViewModel;

import butterknife.ButterKnife;

public class PromoCodeView extends FrameLayout {

    private PromoCodeViewModel mViewModel;
    private Context mContext;

    private ViewPromocodeBinding mBinding;

    public PromoCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The model is built before inflation, but it is set on the binding and initialised only
        // once the layout exists.
        mViewModel = new PromoCodeViewModel(this, getResources());

        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_promocode, this, true);

        ButterKnife.inject(this);

        mBinding.setViewModel(mViewModel);
        mViewModel.init();
    }

    /**
     * Unlike the constructor's model, this one is not init-ed here; it replaces mViewModel, so
     * later attach and detach calls add and remove its listeners.
     */
    public void setViewModel(PromoCodeViewModel viewModel) {
        mBinding.setViewModel(viewModel);
        mViewModel = viewModel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mViewModel.addListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mViewModel.removeListeners();
    }

    public PromoCodeViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Does nothing unless the view's context is an Activity; the picker's result, under request
     * code 2009, goes to that activity's onActivityResult, not to this view.
     */
    public void startPromocodePicker() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            Intent promoIntent = new Intent(activity, PromoCodeActivity.class);
            activity.startActivityForResult(promoIntent, 2009);
        }
    }

    public ViewPromocodeBinding getBinding() {
        return mBinding;
    }
}
