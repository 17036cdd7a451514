/*
 * Shows the assigned driver's name, car type and licence plate for the active service request, and
 * lets the user dial the driver. The view inflates its layout with data binding, binds its fields
 * through ButterKnife and fixes the provider at construction. While attached, it is registered on
 * the Otto bus and its view model holds listeners. Bus events in the STARTED state fill the text
 * fields.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ViewDriverInfoBinding;
import be.draletor.helpers.ParseHelper;
import be.draletor.listener.TaxiIncomingEvent;
import be.draletor.model.User;
import be.draletor.util.BusProvider;
import be.draletor.viewmodel.DriverInfoViewModel;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.parse.ParseObject;
import com.squareup.otto.Subscribe;

public class DriverInfoView extends FrameLayout {

	@InjectView(R.id.txt_taxi_name) TextView mDriverName;
	@InjectView(R.id.txt_license) TextView mTxtLicense;
	@InjectView(R.id.txt_taxi_type) TextView mTaxiType;
	private DriverInfoViewModel viewModel;
	/**
	 * Read once in the constructor, so a later change of active request is not shown here.
	 */
	private final User provider;
	private Context mContext;

	public DriverInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		viewModel = new DriverInfoViewModel(this);
		ViewDriverInfoBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_driver_info, this, true);
		binding.setViewModel(viewModel);
		// Must follow the inflate call, since injection looks the views up among this layout's
		// children.
		ButterKnife.inject(this);

		// Assumes an active service request exists when the view is constructed.
		provider = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest().getProvider();
		update();
	}

	private void update() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration here is matched by unregister in onDetachedFromWindow, so events reach the
		// view only while it is attached.
		BusProvider.getInstance().register(this);

		//Searching for taxi
		ParseHelper.getTaxiWithRating(provider.getId())							//Asynchronous search
				.onSuccess(new Continuation<ParseObject, Object>() {
					@Override
					public Object then(Task<ParseObject> task) throws Exception {
						return null;
					}
				});
		viewModel.addListeners();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		BusProvider.getInstance().unregister(this);
		viewModel.removeListeners();
	}

	public DriverInfoViewModel getViewModel() {
		return viewModel;
	}

	@Subscribe
	public void onTaxiEvent(TaxiIncomingEvent event) {
		if (event.dataState == TaxiIncomingEvent.DataState.INCOMING) {
			if (event.isClose) {
				//TODO
			}
			else {
				int time = event.time;
			}
		}

		else if (event.dataState == TaxiIncomingEvent.DataState.STARTED) {
			ParseObject taxi = event.taxi;
			ParseObject taxidata = event.taxidata;
			float rating = event.rating;

			mDriverName.setText(
					taxi.getString("firstname"));

			// Without taxi data, the car type and licence fields keep their previous text. For
			// example, cartype Sedan and carmodel Golf show as two lines, Sedan then Golf.
			if(taxidata != null)
			{
				mTaxiType.setText(
						taxidata.getString("cartype") + "\n" + taxidata.getString("carmodel"));
				mTxtLicense.setText(taxidata.getString("licenseplate"));
			}
		}

	}

	@OnClick(R.id.btn_call_taxi)
	public void callTaxi(){
		if (provider.getPhoneNumber() != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL opens the dialer with the number filled in and needs no call permission;
			// the user still places the call.
			intent.setData(Uri.parse("tel:" + provider.getPhoneNumber()));
			getContext().startActivity(intent);
		}
	}
}
