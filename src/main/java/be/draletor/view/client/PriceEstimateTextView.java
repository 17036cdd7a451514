/*
 * A FrameLayout that inflates its own price layout, binds it to a PriceEstimateTextViewModel it
 * creates itself, and toggles a discounted look for the estimate. The view model's listeners
 * follow the window: they are added on attach, and removed on detach or whenever a child view is
 * removed.
 */
package be.draletor.view.client;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.databinding.ViewPriceEstimateTextviewBinding;
import be.draletor.viewmodel.PriceEstimateTextViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class PriceEstimateTextView extends FrameLayout {

    private PriceEstimateTextViewModel mViewModel;
    private Context mContext;

    @InjectView(R.id.txt_ride_estimate)              TextView       txtRideEstimate;
    @InjectView(R.id.txt_ride_discount)              TextView       txtRideDiscount;

    private ViewPriceEstimateTextviewBinding mBinding;

    public PriceEstimateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Attaching to this view (last argument true) has to happen before ButterKnife.inject,
        // which looks up txt_ride_estimate and txt_ride_discount among the inflated children.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_price_estimate_textview, this, true);
        ButterKnife.inject(this);
        // The model receives this view and its resources; init runs only after the binding already
        // holds the model.
        mViewModel = new PriceEstimateTextViewModel(this, this.getResources());
        mBinding.setViewModel(mViewModel);
        mViewModel.init();
    }

    /**
     * Only the binding is switched; mViewModel stays the instance made in the constructor, so
     * getViewModel and the attach and detach listener calls keep using that one.
     */
    public void setViewModel(PriceEstimateTextViewModel viewModel) {
        mBinding.setViewModel(viewModel);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mViewModel.addListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        mViewModel.removeListeners();
        super.onDetachedFromWindow();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        mViewModel.removeListeners();
    }

    public PriceEstimateTextViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * true shows the discount label and puts the strikethrough drawable behind the estimate; false
     * hides the label with GONE, so it takes no space, and clears the background with resource id
     * 0.
     */
    public void showDiscountedPrice(boolean discounted) {
        if (discounted) {
            txtRideDiscount.setVisibility(View.VISIBLE);
            txtRideEstimate.setBackgroundResource(R.drawable.strikethrough);
        } else {
            txtRideDiscount.setVisibility(View.GONE);
            txtRideEstimate.setBackgroundResource(0);
        }
    }
}
