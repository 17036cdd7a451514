/*
 * A FrameLayout that inflates the layout for one key/value info row into itself and holds the view
 * model for that row. The constructor builds a default model and initialises it, and setViewModel
 * binds a replacement to the layout. The model's listeners follow window attachment: they are
 * added on attach and removed on detach or when a child view is removed.
 */
package be.draletor.view.client;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import be.draletor.R;
import be.draletor.databinding.ViewServiceTypeInfoItemViewBinding;
import be.draletor.viewmodel.ServiceTypeInfoItemViewModel;

import butterknife.ButterKnife;

public class ServiceTypeInfoItemView extends FrameLayout {

    private ViewServiceTypeInfoItemViewBinding mBinding;
    private ServiceTypeInfoItemViewModel mViewModel;
    private Context mContext;

    public ServiceTypeInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mViewModel = new ServiceTypeInfoItemViewModel(this, getResources());

        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.view_service_type_info_item_view, this, true);
        ButterKnife.inject(this);
        // The default model is initialised but never bound to mBinding. Only a model passed to
        // setViewModel appears in the layout.
        mViewModel.init();
    }

    /**
     * addListeners runs only in onAttachedToWindow, so the replacement model gets its listeners
     * only if it is set before the view is attached.
     */
    public void setViewModel(ServiceTypeInfoItemViewModel viewModel) {

        mBinding.setViewModel(viewModel);
        mViewModel = viewModel;
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mViewModel.addListeners();
    }

    @Override protected void onDetachedFromWindow() {
        mViewModel.removeListeners();
        super.onDetachedFromWindow();
    }

    /**
     * This fires whenever any child is removed, not only when the view is torn down.
     */
    @Override public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        mViewModel.removeListeners();
    }

    public ServiceTypeInfoItemViewModel getViewModel() {
        return mViewModel;
    }

}
