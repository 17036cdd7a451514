/*
 * A frame layout showing one service location through a data-bound LocalServiceViewModel,
 * optionally read-only. The model is initialised once the layout is inflated and again on each
 * attach to a window. Its listeners are removed on detach. select marks the entry as chosen
 * through the model.
 */
package be.draletor.view.client;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ViewLocalServiceBinding;
import be.draletor.model.api.ServiceLocation;
import be.draletor.viewmodel.LocalServiceViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class LocalServiceView extends FrameLayout {

    private LocalServiceViewModel   mViewModel;
    private Context mContext;

    @InjectView(R.id.txt_service_type) TextView txtServiceType;

    public LocalServiceView(Context context, AttributeSet attr) {
        // The attribute constructor ignores attr and uses the active service request's location;
        // it goes through the two-argument constructor, so readonly is false.
        this(context, TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest().getServiceLocation());
    }

    public LocalServiceView(Context context, ServiceLocation serviceLocation, boolean readonly) {
        super(context);

        mContext = context;

        // The read-only flag is handed straight to the model, which alone decides how it is used.
        mViewModel = new LocalServiceViewModel(this, this.getResources(),serviceLocation, readonly);
        ViewLocalServiceBinding localServiceViewBiding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_local_service, this, true);
        localServiceViewBiding.setLocalService(mViewModel);

        // Injection follows inflation so txt_service_type can be found in this frame.
        ButterKnife.inject(this);

        // init runs here once and then again on every attach to a window.
        mViewModel.init();
    }

    public LocalServiceView(Context context, ServiceLocation serviceLocation) {
        this(context, serviceLocation, false);
    }

    // The singleton manager holds the model's listener only while this view is attached, so a
    // replaced entry stops following the selection.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mViewModel.init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mViewModel.removeListeners();
    }

    public LocalServiceViewModel getViewModel() {
        return mViewModel;
    }

    public void select() {
        mViewModel.setSelected(true);
    }
}
