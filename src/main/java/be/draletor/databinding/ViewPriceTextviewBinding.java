/*
 * Fills two PMUTextViews from a plain ServiceRequest. The estimate view shows the formatted price;
 * when the request has an adjusted price, the discount view shows that price and becomes visible,
 * and the estimate view gets the strikethrough background. The request is not observed: the
 * constructor sets zero watched slots and onFieldChange returns false. So the views update only
 * when setServiceRequest is called again or invalidateAll runs. Both dirty bits, 0x1 for the
 * request and 0x2 for a full invalidation, fall under the single 0x3 mask, so every pass rewrites
 * all four view properties.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUTextView;
import be.draletor.model.api.ServiceRequest;

public class ViewPriceTextviewBinding extends ViewDataBinding {
    private static final IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    private final LinearLayout boundView0;
    public final PMUTextView txtRideDiscount;
    public final PMUTextView txtRideEstimate;
    private ServiceRequest mServiceRequest;

    public ViewPriceTextviewBinding(DataBindingComponent bindingComponent, View root) {
        // Zero watched slots, which is why onFieldChange has nothing to route.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS);
        this.boundView0 = (LinearLayout) bindings[0];
        // The root and the two text views have their tags cleared after mapBindings has read them.
        this.boundView0.setTag(null);
        this.txtRideDiscount = (be.draletor.framework.view.PMUTextView) bindings[1];
        this.txtRideDiscount.setTag(null);
        this.txtRideEstimate = (be.draletor.framework.view.PMUTextView) bindings[2];
        this.txtRideEstimate.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 matches the 0x3 mask, so it rebinds every property even before a request is set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // 21 is the serviceRequest variable id; any other id returns false.
            case 21 :
                setServiceRequest((be.draletor.model.api.ServiceRequest) variable);
                return true;
        }
        return false;
    }

    public void setServiceRequest(be.draletor.model.api.ServiceRequest serviceRequest) {
        // There is no updateRegistration here, so later changes inside the same request object are
        // not seen until it is set again.
        this.mServiceRequest = serviceRequest;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public be.draletor.model.api.ServiceRequest getServiceRequest() {
        return mServiceRequest;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int serviceRequestHasAdjustedField = 0;
        java.lang.String serviceRequestFormattedAdjust = null;
        boolean serviceRequestHasAdjustedPrice = false;
        Drawable estimateBackground = null;
        ServiceRequest serviceRequest = mServiceRequest;
        java.lang.String serviceRequestFormattedPrice = null;

        if ((dirtyFlags & 0x3L) != 0) {


                // A null request keeps the defaults: null texts, discount view GONE and the empty
                // drawable as the estimate background.
                if (serviceRequest != null) {
                    // read serviceRequest.hasAdjustedPrice()
                    serviceRequestHasAdjustedPrice = serviceRequest.hasAdjustedPrice();
                    // read serviceRequest.getFormattedPrice()
                    serviceRequestFormattedPrice = serviceRequest.getFormattedPrice();
                    // read serviceRequest.getFormattedAdjustedPrice()
                    serviceRequestFormattedAdjust = serviceRequest.getFormattedAdjustedPrice();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(serviceRequestHasAdjustedPrice) {
                        dirtyFlags |= 0x8L|0x20L;
                }
                else {
                        dirtyFlags |= 0x4L|0x10L;
                }
            }


                // read serviceRequest.hasAdjustedPrice() ? View.VISIBLE : View.GONE
                serviceRequestHasAdjustedField = ((serviceRequestHasAdjustedPrice) ? (View.VISIBLE) : (View.GONE));
            // The same hasAdjustedPrice test picks the background; DynamicUtil resolves the
            // drawable resource through txtRideEstimate's context.
            if((dirtyFlags & 0x3L) != 0) {
                if(serviceRequestHasAdjustedPrice) {

                        // read @drawable/strikethrough
                        estimateBackground = DynamicUtil.getDrawableFromResource(txtRideEstimate, R.drawable.strikethrough);
                }
                else {

                        // read @drawable/empty
                        estimateBackground = DynamicUtil.getDrawableFromResource(txtRideEstimate, R.drawable.empty);
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All four setters share one mask. For example, with an adjusted price the discount
            // text is set and VISIBLE, and strikethrough sits behind the original price; without
            // one the discount view is GONE and the background is empty.
            TextViewBindingAdapter.setText(this.txtRideDiscount, serviceRequestFormattedAdjust);
            this.txtRideDiscount.setVisibility(serviceRequestHasAdjustedField);
            ViewBindingAdapter.setBackground(this.txtRideEstimate, estimateBackground);
            TextViewBindingAdapter.setText(this.txtRideEstimate, serviceRequestFormattedPrice);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): serviceRequest
        flag 1 (0x2L): null
    flag mapping end*/

    public static ViewPriceTextviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewPriceTextviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates view_price_textview and returns this binding, attaching it to
        // root only when attachToRoot is true.
        return (ViewPriceTextviewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_price_textview, root, attachToRoot, bindingComponent);
    }
    public static ViewPriceTextviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewPriceTextviewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates the root tag in bind.
        return bind(inflater.inflate(R.layout.view_price_textview, null, false), bindingComponent);
    }
    public static ViewPriceTextviewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewPriceTextviewBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view throws a RuntimeException.
        if (!"layout/view_price_textview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewPriceTextviewBinding(bindingComponent, view);
    }
}
