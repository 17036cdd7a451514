package be.draletor.listener;

import be.draletor.model.SearchResult;

/**
 * EventBus Subscriber for SearchResult item selections
 */
public class SearchItemSelectedEvent {

    /**
     * The chosen search result, passed through by reference.
     */
    public SearchResult address;

    public SearchItemSelectedEvent( SearchResult _address ) {
        address = _address;
    }
}
