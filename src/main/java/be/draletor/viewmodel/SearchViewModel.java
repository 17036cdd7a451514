/*
 * Handles the searching screen's retry and prebook clicks by forwarding them to the fragment, and
 * cancels an ongoing pickup search through the singleton's search manager.
 */
package be.draletor.viewmodel;

import android.databinding.BaseObservable;
import android.view.View;

import be.draletor.TaxiSingleton;
import be.draletor.listener.StartSearchEvent;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;
import be.draletor.view.client.SearchingFragment;

public class SearchViewModel extends BaseObservable {

    private SearchingFragment mView;

    public SearchViewModel(SearchingFragment view) {
        mView = view;
        updateModel();
    }

    public void updateModel() {

    }

    public View.OnClickListener getOnRetry() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Client", "getOnRetry");
                // The restart event goes out on the bus before the fragment starts a new pickup
                // request.
                BusProvider.getInstance().post(new StartSearchEvent(StartSearchEvent.DataState.RESTART));
                mView.doPickupRequest();
            }
        };
    }

    public View.OnClickListener getOnPrebook() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Client", "getOnRetry");
                mView.doPrebook();
            }
        };
    }

    /**
     * Only tells the search manager that the client cancelled. The fragment is not touched here.
     */
    public void cancelPickupRequest() {
        TaxiSingleton.getInstance().getServiceSearchManager().clientCancelled();
    }
}
