/*
 * Custom frame that inflates the ride estimate button layout and binds a
 * PriceEstimateButtonViewModel to it. The view model is created and initialised in the
 * constructor. Its listeners are added when the view is attached to a window, and removed on
 * detach and whenever a child view is removed. Two methods open the ride estimate screens, but
 * only when the view's context is an Activity. With any other context they do nothing.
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
import be.draletor.databinding.ViewRideEstimateButtonBinding;
import be.draletor.viewmodel.PriceEstimateButtonViewModel;

import butterknife.ButterKnife;

public class PriceEstimateButtonView extends FrameLayout {
    private Context mContext;
    private PriceEstimateButtonViewModel mViewModel;


    /**
     * The only constructor is the XML one, and the layout is inflated directly into this frame.
     */
    public PriceEstimateButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mViewModel = new PriceEstimateButtonViewModel(this, getResources());
        ViewRideEstimateButtonBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_ride_estimate_button, this, true);
        binding.setViewModel(mViewModel);

        ButterKnife.inject(this);
        // init runs after the binding already holds the view model.
        mViewModel.init();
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

    /**
     * Listeners are also dropped when any child is removed, even while the view is still attached.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        mViewModel.removeListeners();
    }

    public PriceEstimateButtonViewModel getViewModel() {
        return mViewModel;
    }

    public void startRideEstimate() {
        // A context that is not an Activity, such as a wrapped one, makes this call do nothing.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity)getContext();
            Intent intent = new Intent(activity, RideEstimateConfirmActivity.class);
            activity.startActivity(intent);
        }
    }

    public void startGetFromLocation() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity)getContext();
            Intent intentRideEstimate = new Intent(activity, RideEstimateActivity.class);
            activity.startActivity(intentRideEstimate);
        }
    }
}
