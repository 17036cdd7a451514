package be.draletor.view.util;

import be.draletor.viewmodel.MainSearchViewModel;

/**
 * A screen that hosts the main search bar (MainSearchView). The search bar hides the action bar
 * and the other elements while a search is shown, and centers the map on the user.
 */
public interface ISearchBarCompatible {

    public int getStatusBarHeight();

    public void centerMapToLocation();

    public void showOrHideActionBar(boolean show);

    public boolean isActionBarShown();

    public void showNonSearchElements(boolean show);

    public MainSearchViewModel getSearchViewModel();
}
