/*
 * Backs the main screen's search bar. Typed text goes from the TextWatcher into a Handler that
 * sends the first query at once and debounces later ones, and then asks the location controller
 * for geocode autocomplete. A selected search item, or a geocoded device location, becomes the
 * pickup location of the outgoing request through the service request manager. That manager's
 * property callback writes the pickup's text back into the search field. addListeners registers
 * both the bus subscription and the manager callback; removeListeners must be called to undo both.
 */
package be.draletor.viewmodel;

import android.databinding.Observable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.LocationEvent;
import be.draletor.listener.SearchItemSelectedEvent;
import be.draletor.manager.LocalServiceManager;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.api.Location;
import be.draletor.util.BusProvider;
import be.draletor.view.client.MainSearchView;

import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

public class MainSearchViewModel extends PMUViewModel {

    private MainSearchView mView;
    /**
     * Counts the autocomplete requests that have been handled. While it is zero, a query is sent
     * at once; after that, every query is delayed.
     */
    private int searchCount = 0;
    /**
     * Lets a search selection collapse the search UI only while it is open.
     */
    private boolean mIsSearchShown;
    private static final int MESSAGE_QUERY_UPDATE = 1;
    private static final int QUERY_UPDATE_DELAY_MILLIS = 500;
    private final ServiceRequestManager mServiceRequestManager;
    private final LocalServiceManager mLocalServiceManager;

    @Override
    public void addListeners() {
        super.addListeners();
        BusProvider.getInstance().register(this);
        mServiceRequestManager.addOnPropertyChangedCallback(mServiceRequestListener);
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        BusProvider.getInstance().unregister(this);
        mServiceRequestManager.removeOnPropertyChangedCallback(mServiceRequestListener);
    }

    public MainSearchViewModel(MainSearchView mView) {
        this.mView = mView;
        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();
        mLocalServiceManager =  TaxiSingleton.getInstance().getLocalServiceManager();

    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the view model, and its messages run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_QUERY_UPDATE) {
                searchCount++;
                String query = (String) msg.obj;
                // Sends the query together with the current location held by TaxiSingleton.
                TaxiSingleton.getInstance().getLocController().requestGeocodeAutocomplete(query, mView.getContext(),TaxiSingleton.getInstance().getLocation());

            }
        }
    };
    public TextWatcher getTextWatcher(){
        return mTextWatcher;
    }
    /**
     * searchCount rises only when a message is handled. For example, typing "a", "ab" and "abc"
     * quickly sends "a" at once; "ab" is queued for 500 ms, then "abc" removes it and queues
     * itself, so only "abc" is sent, 500 ms after the last keystroke.
     */
    public void requestQueryUpdate(String query) {
        if(searchCount==0){
            mHandler.sendMessage(Message.obtain(mHandler, MESSAGE_QUERY_UPDATE, query));
        }else{
            mHandler.removeMessages(MESSAGE_QUERY_UPDATE);
            mHandler.sendMessageDelayed(Message.obtain(mHandler, MESSAGE_QUERY_UPDATE, query), QUERY_UPDATE_DELAY_MILLIS);
        }

    }

    public void hideSearch(){
        mIsSearchShown=false;
        mView.hideSearch();
    }

    public void showSearch(){
        mIsSearchShown = true;
        mView.showSearch();
    }

    public boolean isSearchShown(){
        return mIsSearchShown;
    }


   /**
    * Runs on any property change of the manager and reads only the pickup location. Human-readable
    * text wins over the my-location flag. A location with neither leaves the field unchanged.
    */
   private Observable.OnPropertyChangedCallback mServiceRequestListener  = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            be.draletor.model.api.Location newLoc =  mServiceRequestManager.getOutgoingServiceRequest().getFromLocation();
            if(newLoc != null){
                if(newLoc.getHumanReadable() != null){
                    mView.setSearchText(newLoc.getHumanReadable());
                }else{
                    if(newLoc.isMyLocation()){
                        mView.setSearchText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CURRENTLOCATION));
                    }
                }

            }
        }
    };


    /**
     * Called by the Otto bus. The text is updated only while the search UI is open, but the pickup
     * location is updated for any non-null address, even when the search is hidden.
     */
    @Subscribe
    public void onSearchItemSelected(SearchItemSelectedEvent event) {
        if (mIsSearchShown && event.address != null) {
            hideSearch();
            String newAddress;
            if(event.address.isMyLocation()){
                newAddress = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CURRENTLOCATION);
            }else{
                newAddress = event.address.getHumanReadable();
            }
            mView.setSearchText(newAddress);
        }
        if (event.address != null) {
            LatLng latLng = new LatLng(event.address.getLatitude(), event.address.getLongitude());
            be.draletor.model.api.Location newLoc;
            if(event.address.isMyLocation()){
               // A my-location entry gets null text and the flag set, so the manager callback
               // shows the localized current-location string. Accuracy is passed as 0 in both
               // branches.
               newLoc = new be.draletor.model.api.Location(latLng, 0, null,true);
            }else{
             newLoc = new be.draletor.model.api.Location(latLng, 0, event.address.getHumanReadable());
            }

            mServiceRequestManager.setFromLocation(newLoc);
        }
    }

    public View.OnClickListener getSearchClicked(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mView.isActionBarShown()){
                    // Search opens only after the ISO country code update completes. continueWith
                    // runs whether that task succeeded or failed, and it runs on the UI thread.
                    TaxiSingleton.getInstance().getLocController().updateCurrentISOCode(TaxiSingleton.getInstance().getLocation()).continueWith(new Continuation<String, Object>() {
                        @Override
                        public Object then(Task<String> task) throws Exception {
                            showSearch();
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }else{
                    hideSearch();
                }
            }
        };
    }
    public View.OnClickListener getCenterClicked(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mView.getSearchParent().centerMapToLocation();
            }
        };
    }

    public void setSearchText(String humanReadable) {
        mView.setSearchText(humanReadable);
    }



    @Subscribe
    public void onLocationEvent(LocationEvent event) {
        // The progress bar stays visible only from START_AUTOCOMPLETE until the next event of any
        // kind.
        if(event.mData == LocationEvent.DataState.SUCCESSFUL_AUTOCOMPLETE){
            mView.showProgressBar(false);
        }else if(event.mData == LocationEvent.DataState.START_AUTOCOMPLETE){
            mView.showProgressBar(true);
        }else{
            mView.showProgressBar(false);
        }
        // Joins at most the first two address lines. For example, "Main St 1" and "1000 City"
        // become "Main St 1, 1000 City". The pickup takes the device's current location, not the
        // address's coordinates.
        if(event.mData == LocationEvent.DataState.SUCCESSFUL_LOC_GEOCODE){
            if(event.address!=null) {
                String newLoc =  event.address.getAddressLine(0);
                if(event.address.getMaxAddressLineIndex()>0){
                    newLoc += ", " + event.address.getAddressLine(1);
                }
                mServiceRequestManager.setFromLocation(new Location(TaxiSingleton.getInstance().getLocation(),0,newLoc));
            }
        }else if(event.mData == LocationEvent.DataState.SUCCESSFUL_LOC_GEOCODE){
            mServiceRequestManager.setFromLocation(new Location(TaxiSingleton.getInstance().getLocation(),0,mView.getContext().getString(R.string.geocode_unknown_location)));
        }
    }


    /**
     * Only afterTextChanged acts, and it passes each resulting text to requestQueryUpdate.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            requestQueryUpdate(editable.toString());
        }
    };

}
