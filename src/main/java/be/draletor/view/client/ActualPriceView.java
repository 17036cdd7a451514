/*
 * Hosts the actual-price layout, bound through data binding to an ActualPriceViewModel the view
 * creates for itself, and ties that model's listeners to the window: they are added when the view
 * is attached and removed when it is detached.
 */
package be.draletor.view.client;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import be.draletor.R;
import be.draletor.databinding.ViewActualPriceBinding;
import be.draletor.viewmodel.ActualPriceViewModel;

import butterknife.ButterKnife;

public class ActualPriceView extends FrameLayout {

    private ActualPriceViewModel mViewModel;

    private Context mContext;

    public ActualPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        mViewModel = new ActualPriceViewModel(this);

        ViewActualPriceBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_actual_price, this, true);
        binding.setViewModel(mViewModel);

        ButterKnife.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are added here rather than in the constructor, so a view that is inflated but
        // never attached holds none.
        mViewModel.addListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        mViewModel.removeListeners();
        super.onDetachedFromWindow();
    }

    public ActualPriceViewModel getViewModel() {
        return mViewModel;
    }
}
