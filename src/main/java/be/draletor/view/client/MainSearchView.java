/*
 * Switches the search bar between a closed and an open state through showSearch and hideSearch.
 * Opening swaps the address label for the focused edit box and raises the soft keyboard. It also
 * asks the ISearchBarCompatible host to hide its action bar and other elements, and adds the
 * pickup SearchListFragment under a fixed tag; closing reverses each step. The host is found by
 * unwrapping the view's context, so the view must live in a FragmentActivity that implements
 * ISearchBarCompatible.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.adapter.SearchAdapter;
import be.draletor.view.util.ISearchBarCompatible;

/**
 * The main search bar (root of view_search). Closed, it shows the pickup address; opened, it shows
 * the edit box and the result list (a SearchListFragment in main_search_fragment_container), and
 * the hosting screen hides its action bar and other elements.
 */
public class MainSearchView extends RelativeLayout {

    /**
     * The tag lets both methods find the list fragment, so repeated opens add it only once and a
     * close removes only that fragment.
     */
    private static final String SEARCH_FRAGMENT_TAG = "searchFragment";

    private TextView mSearchText;
    private EditText mEditBox;
    private View mProgress;

    public MainSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The child views exist only after inflation, so the fields stay null and the other methods
     * must not be called until this has run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSearchText = (TextView) findViewById(R.id.main_overlay_searchview_textview);
        mEditBox = (EditText) findViewById(R.id.main_overlay_searchview_editbox);
        mProgress = findViewById(R.id.main_overlay_searchview_progress);
    }

    private FragmentActivity getActivity() {
        Context context = getContext();
        // A view's context may be a wrapper such as a themed context, so base contexts are
        // followed until a FragmentActivity turns up; with none behind it, the cast throws.
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }

    public ISearchBarCompatible getSearchParent() {
        return (ISearchBarCompatible) getActivity();
    }

    public boolean isActionBarShown() {
        return getSearchParent().isActionBarShown();
    }

    public void showSearch() {
        getSearchParent().showOrHideActionBar(false);
        getSearchParent().showNonSearchElements(false);
        mSearchText.setVisibility(View.GONE);
        mEditBox.setVisibility(View.VISIBLE);
        mEditBox.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The edit box is focused first since the keyboard is requested for it.
        imm.showSoftInput(mEditBox, InputMethodManager.SHOW_IMPLICIT);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm.findFragmentByTag(SEARCH_FRAGMENT_TAG) == null) {
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                    .add(R.id.main_search_fragment_container, SearchListFragment.newInstance(SearchAdapter.SEARCH_TYPE_PICKUP), SEARCH_FRAGMENT_TAG)
                    .commit();
        }
    }

    public void hideSearch() {
        getSearchParent().showOrHideActionBar(true);
        getSearchParent().showNonSearchElements(true);
        mEditBox.setVisibility(View.GONE);
        mSearchText.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token lets the keyboard be hidden without knowing which view holds focus.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment search = fm.findFragmentByTag(SEARCH_FRAGMENT_TAG);
        if (search != null) {
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                    .remove(search)
                    .commit();
        }
    }

    public void setSearchText(String text) {
        mSearchText.setText(text);
    }

    public void showProgressBar(boolean show) {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
