/*
 * A FrameLayout that lists a service type's properties as rows. The constructor inflates the
 * layout into itself, binds a ServiceTypeInfoViewModel, injects the holder and initialises the
 * model. createInfoViews rebuilds the holder with one ServiceTypeInfoItemView per map entry,
 * turning numeric values into whole numbers first. The model's listeners are added on attach and
 * removed on detach or when a child view is removed.
 */
package be.draletor.view.client;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import be.draletor.R;
import be.draletor.databinding.ViewServiceTypeInfoBinding;
import be.draletor.viewmodel.ServiceTypeInfoItemViewModel;
import be.draletor.viewmodel.ServiceTypeInfoViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.HashMap;

public class ServiceTypeInfoView extends FrameLayout {

    /**
     * Injected in the constructor, and createInfoViews needs it.
     */
    @InjectView(R.id.view_type_info_holder) ViewGroup viewTypeInfoHolder;

    private ServiceTypeInfoViewModel mViewModel;
    private Context mContext;

    public ServiceTypeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mViewModel = new ServiceTypeInfoViewModel(this, getResources());

        ViewServiceTypeInfoBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.view_service_type_info, this, true);
        binding.setViewModel(mViewModel);
        ButterKnife.inject(this);
        mViewModel.init();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mViewModel.addListeners();
    }

    @Override protected void onDetachedFromWindow() {
        mViewModel.removeListeners();
        super.onDetachedFromWindow();
    }

    @Override public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        mViewModel.removeListeners();
    }

    public ServiceTypeInfoViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Returns true whenever Double.parseDouble accepts the text, for example "3.7", "1e3", "NaN"
     * or " 5 " (surrounding spaces are trimmed). It returns false for "abc".
     */
    public static boolean isNumeric(String str)
    {
        boolean parsable = true;
        try
        {
            Double.parseDouble(str);
        }
        catch(NumberFormatException e)
        {
            parsable = false;
        }
        return parsable;
    }

    public void createInfoViews(HashMap<String, String> properties) {

        // Clears the old rows, so a repeated call replaces the list instead of adding to it.
        viewTypeInfoHolder.removeAllViews();

        // HashMap iteration order is not specified, so the order of the rows is not guaranteed.
        for (String key : properties.keySet()) {

            // String.valueOf turns a null map value into the text "null", which is not numeric.
            String value = String.valueOf(properties.get(key));

            // Show numeric values as whole numbers
            if( isNumeric(value)) {

                // The int cast truncates toward zero: "3.7" gives 3 and "-2.9" gives -2. "NaN"
                // gives 0, and values outside the int range clamp to Integer.MAX_VALUE or
                // Integer.MIN_VALUE.
                value =  String.valueOf( (int) Double.parseDouble(value) );
            }

            // The row's constructor builds its own default model, and vm replaces it at
            // setViewModel before the row is added.
            ServiceTypeInfoItemView view = new ServiceTypeInfoItemView(getContext(), null);
            ServiceTypeInfoItemViewModel vm = new ServiceTypeInfoItemViewModel(view, getResources());
            vm.setValue(value);
            vm.setKey(key);
            view.setViewModel(vm);

            // A weight of 1.0 on every row makes the rows share the holder's space equally along
            // its orientation.
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f));

            viewTypeInfoHolder.addView(view);
        }
    }
}
