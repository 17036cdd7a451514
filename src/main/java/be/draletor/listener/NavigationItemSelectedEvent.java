package be.draletor.listener;

import be.draletor.model.NavigationDrawerItem;

/**
 * EventBus Subscriber for navigation item selections
 */
public class NavigationItemSelectedEvent {

    /**
     * The selected drawer item, held by reference rather than copied.
     */
    public NavigationDrawerItem item;

    public NavigationItemSelectedEvent( NavigationDrawerItem _item ) {
        item    = _item;
    }
}
