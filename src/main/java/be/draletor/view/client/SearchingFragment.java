/*
 * Runs the screen shown while a ride search is in progress: a spinning rotator, a searching label,
 * an error label, and a button row with a retry area and a prebook area. onCreateView inflates the
 * layout through data binding, attaches a SearchViewModel, injects the widgets and sets the
 * localized searching text. onStart registers on the event bus, posts a START StartSearchEvent and
 * starts the request, and onStop unregisters. While the fragment is registered, a NONEFOUND or
 * NOMORETAXIS state stops the spinner, posts a FINISHED CancelSearchEvent, and shows the error
 * text and buttons. onAttach has to run first, because hideKeyboard and doPrebook use the activity
 * it stores.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.FragmentSearchingBinding;
import be.draletor.listener.CancelSearchEvent;
import be.draletor.listener.ServiceRequestStateEvent;
import be.draletor.listener.StartSearchEvent;
import be.draletor.model.api.ServiceLocation;
import be.draletor.util.BusProvider;
import be.draletor.viewmodel.SearchViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

public class SearchingFragment extends Fragment {

    /**
     * These fields are filled by ButterKnife.inject in onCreateView and are null before that. They
     * are package-private so that the injector class can assign them.
     */
    @InjectView(R.id.rotator) ImageView rotator;
    @InjectView(R.id.txt_error_label) TextView txtErrorLabel;
    @InjectView(R.id.btn_try_again) Button btnTryAgain;
    @InjectView(R.id.view_try_again) ViewGroup viewTryAgain;
    @InjectView(R.id.txt_searching_label) TextView txtSearchingLabel;
    @InjectView(R.id.view_buttons) LinearLayout viewButtons;
    @InjectView(R.id.view_prebook) ViewGroup viewPrebook;

    private Context mContext;
    /**
     * Set in onAttach by a cast, so the host activity has to be a MainActivity.
     */
    private MainActivity mActivity;
    private SearchViewModel mViewModel;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so the fragment machinery adds the returned view to the
        // container.
        FragmentSearchingBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_searching, container, false);
        View rootView = binding.getRoot();

        mViewModel = new SearchViewModel(this);

        binding.setSearchViewModel(mViewModel);

        getArguments();

        // This has to run before the next line, because txtSearchingLabel stays null until the
        // views are injected.
        ButterKnife.inject(this, rootView);

        // The SERVICETYPEPROVIDER placeholder in the localized string is replaced by the friendly
        // name of the current service location's type, so a current service location must exist
        // when the view is created.
        txtSearchingLabel.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ONDEMAND_SEARCHSTATUS_SEARCHING, new String[] { "SERVICETYPEPROVIDER" }, new String[] { TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation().getType().getFriendlyName() } ));

        // Replaces the root's layout params with MATCH_PARENT in both directions. The width of 0
        // passed to the constructor is overwritten on the next line.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.setLayoutParams( params );

        return rootView;
    }

    /**
     * Puts the UI into the searching state by hiding the error label and the buttons and showing
     * the label and spinner. It then asks the search manager to start a request at the current
     * location. When there is no search manager, the spinner still turns but no request starts.
     */
    public void doPickupRequest() {

        txtErrorLabel.setVisibility(View.GONE);
        txtSearchingLabel.setVisibility(View.VISIBLE);
        viewButtons.setVisibility(View.GONE);

        // Pivot is the centre of the rotator, so it spins in place. It makes one full turn every
        // 1000 ms and repeats until it is cleared.
        Animation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setRepeatCount(Animation.INFINITE);

        rotate.setDuration(1000);

        rotator.startAnimation(rotate);

        LatLng location = TaxiSingleton.getInstance().getLocation();

        if( TaxiSingleton.getInstance().getServiceSearchManager() != null ) {

            TaxiSingleton.getInstance().getServiceSearchManager().startRequest(location);
        }
    }

    /**
     * Cancels the search through the view model and stops the spinner, but leaves the label and
     * button visibility as they are.
     */
    private void cancelPickupRequest() {

        mViewModel.cancelPickupRequest();
        rotator.clearAnimation();
    }

    @Override
    public void onStart() {

        super.onStart();

        // Registration happens before the post and the request, so state events posted while the
        // search starts already reach onTaxiSearchEvent.
        BusProvider.getInstance().register(this);

        BusProvider.getInstance().post(new StartSearchEvent(StartSearchEvent.DataState.START));

        // Each onStart starts a new search, including when the fragment comes back after onStop.
        doPickupRequest();
    }

    @Override
    public void onStop() {

        super.onStop();

        hideKeyboard();

        // From here on, state events no longer reach this fragment, so a result that arrives while
        // it is stopped is not shown.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Only NONEFOUND and NOMORETAXIS change the UI. Any other state falls through the switch with
     * no effect.
     */
    @Subscribe
    public void onTaxiSearchEvent(ServiceRequestStateEvent event) {

        // Read once but used only in the NOMORETAXIS case. NONEFOUND reads the current location
        // again.
        ServiceLocation serviceLocation = TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation();

        switch( event.dataState ) {

            case NONEFOUND:

                txtErrorLabel.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ONDEMAND_SEARCHSTATUS_UNAVAILABLE, TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest()));
                BusProvider.getInstance().post(new CancelSearchEvent(CancelSearchEvent.DataState.FINISHED));
                rotator.clearAnimation();

                // INVISIBLE keeps the label's space in the layout, while doPickupRequest uses GONE
                // for the views it hides.
                txtSearchingLabel.setVisibility(View.INVISIBLE);
                txtErrorLabel.setVisibility(View.VISIBLE);

                // The prebook option is shown only when the current service location allows
                // prebooking.
                if( TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation().canPreBook() ) {

                    viewPrebook.setVisibility(View.VISIBLE);

                } else {

                    viewPrebook.setVisibility(View.GONE);
                }

                viewButtons.setVisibility(View.VISIBLE);

                break;

            // Same steps as NONEFOUND, but with the unresponsive message key instead of the
            // unavailable one.
            case NOMORETAXIS:

                txtErrorLabel.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ONDEMAND_SEARCHSTATUS_UNRESPONSIVE, TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest()));
                BusProvider.getInstance().post(new CancelSearchEvent(CancelSearchEvent.DataState.FINISHED));
                rotator.clearAnimation();

                txtSearchingLabel.setVisibility(View.INVISIBLE);
                txtErrorLabel.setVisibility(View.VISIBLE);

                if( serviceLocation.canPreBook() ) {

                    viewPrebook.setVisibility(View.VISIBLE);

                } else {

                    viewPrebook.setVisibility(View.GONE);
                }

                viewButtons.setVisibility(View.VISIBLE);

                break;
        }
    }

    private void hideKeyboard() {

        // Only hide the keyboard if a view has focus
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open when the user explicitly forced it to show.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;

        // Keeps the application context rather than the activity.
        mContext = activity.getApplicationContext();
    }

    /**
     * Hides the searching view through the activity, then calls initiatePreBook before
     * PrebookDropoffActivity starts.
     */
    public void doPrebook() {

        mActivity.hideSearching();


        TaxiSingleton.getInstance().getServiceRequestManager().initiatePreBook();

        Intent intent = new Intent( mActivity, PrebookDropoffActivity.class );
        mActivity.startActivity(intent);
    }
}
