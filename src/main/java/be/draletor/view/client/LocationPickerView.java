package be.draletor.view.client;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import be.draletor.R;
import be.draletor.databinding.ViewLocationPickerBinding;
import be.draletor.viewmodel.LocationPickerViewModel;

import butterknife.ButterKnife;

/**
 * Location picker whose type comes from XML; its behaviour lives in LocationPickerViewModel.
 */
public class LocationPickerView extends FrameLayout {

    private LocationPickerViewModel mViewModel;
    private Context mContext;

    public LocationPickerView(Context context, AttributeSet attr) {
        super(context, attr);

        mContext = context;

        // first attribute of the LocationPickerView styleable holds the picker type
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.LocationPickerView);
        // This is null when the attribute isn't set, and the view model receives it as is.
        final String type = a.getString(0);
        a.recycle();

        mViewModel = new LocationPickerViewModel(this, this.getResources(), type);

        ViewLocationPickerBinding mainOverlayBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_location_picker, this, true);

        ButterKnife.inject(this);

        mainOverlayBinding.setViewModel(mViewModel);

        // init runs after the binding has its view model.
        mViewModel.init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are registered on every attach to a window.
        mViewModel.addListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listeners are released on every detach from a window.
        mViewModel.removeListeners();
        super.onDetachedFromWindow();
    }

    @Override
    public void onViewRemoved(View view) {
        super.onViewRemoved(view);
        // This runs whenever a child is removed from this layout; such a removal drops the
        // listeners only while the view is not attached to a window.
        if (getWindowToken() == null) {
            mViewModel.removeListeners();
        }
    }

    public LocationPickerViewModel getViewModel() {
        return mViewModel;
    }



}
