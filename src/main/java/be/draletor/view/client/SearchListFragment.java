package be.draletor.view.client;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import be.draletor.R;
import be.draletor.adapter.SearchAdapter;
import be.draletor.listener.LocationEvent;
import be.draletor.util.BusProvider;

import com.squareup.otto.Subscribe;

/**
 * The list of address suggestions under a search box. The rows come from SearchAdapter, which
 * reads the loc controller's last autocomplete results; a tapped row is posted by the adapter as a
 * SearchItemSelectedEvent.
 */
public class SearchListFragment extends Fragment {

    private static final String ARG_SEARCH_TYPE = "searchType";

    private ListView mListView;
    private SearchAdapter mAdapter;

    /**
     * searchType is one of SearchAdapter's SEARCH_TYPE_* values: 0 for pickup, 1 for drop-off.
     */
    public static SearchListFragment newInstance(int searchType) {
        SearchListFragment fragment = new SearchListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SEARCH_TYPE, searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        mListView.setBackgroundResource(R.color.new_white);
        mAdapter = new SearchAdapter(getActivity(), getArguments().getInt(ARG_SEARCH_TYPE));
        mListView.setAdapter(mAdapter);
        return mListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * SUCCESSFUL_AUTOCOMPLETE is posted before the loc controller refills its result list, so the
     * list is refreshed on the next pass of the main loop.
     */
    @Subscribe
    public void onLocationEvent(LocationEvent event) {
        if (event.mData == LocationEvent.DataState.SUCCESSFUL_AUTOCOMPLETE) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
