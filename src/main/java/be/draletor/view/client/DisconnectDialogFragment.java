/*
 * Shows a full-screen dialog that the user cannot dismiss. Its content is inflated through data
 * binding and backed by a DisconnectDialogViewModel. onCreateDialog builds the bare Dialog window
 * first. onCreateView then inflates the layout and gives the view model a reference to this
 * fragment, which it can reach through the ILoadingIndicator callbacks.
 */
package be.draletor.view.client;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import be.draletor.R;
import be.draletor.databinding.FragmentDisconnectBinding;
import be.draletor.interfaces.ILoadingIndicator;
import be.draletor.viewmodel.DisconnectDialogViewModel;

public class DisconnectDialogFragment extends DialogFragment implements ILoadingIndicator {


	private FragmentDisconnectBinding mBinding;

	private DisconnectDialogViewModel mViewModel;

	//Initilizing with new instance
	public static DisconnectDialogFragment newInstance()
	{
		DisconnectDialogFragment frag = new DisconnectDialogFragment();
		// No arguments are stored; the Bundle is empty.
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		RelativeLayout root = new RelativeLayout(getActivity());			//Creating root layout
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// These margins are pixel values on LayoutParams, not density-independent units.
		params.setMargins(40, 40, 40, 40);
		root.setLayoutParams(params);

		// Overriding onBackPressed with an empty body stops the back key from closing the dialog,
		// alongside setCancelable(false) below.
		Dialog d = new Dialog(getActivity()) {					//Disabling the back button
			@Override
			public void onBackPressed() {

			}
		};

		d.requestWindowFeature(Window.FEATURE_NO_TITLE);	//Setting properties
		d.setContentView(root);
		d.setCancelable(false);
		// Stretches the dialog window to fill the screen rather than wrap its content.
		d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		return d;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A new view model is created each time the view is created, so its state does not survive
		// view recreation.
		mViewModel = new DisconnectDialogViewModel(this);
		mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_disconnect, container, false);
		mBinding.setViewModel(mViewModel);


		// DialogFragment places the view returned here into the dialog built in onCreateDialog.
		return mBinding.getRoot();

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void showProgressBar() {

	}

	@Override
	public void hideProgressBar() {

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}
}
