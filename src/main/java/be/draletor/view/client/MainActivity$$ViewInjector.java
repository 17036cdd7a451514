/*
 * Binds the views of a MainActivity layout to the activity's fields and clears them again. inject
 * looks up each required view by id in the given source, casts it to the field's declared type,
 * and stores it on the target. reset sets every one of those fields back to null. The two methods
 * cover the same seventeen fields, so a field added to one must be added to the other.
 */
package be.draletor.view.client;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.view.util.MarkerCircle;

import butterknife.ButterKnife;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

/**
 * The type parameter is bounded by MainActivity, so the same injector also serves any subclass of
 * that activity.
 */
public class MainActivity$$ViewInjector<T extends be.draletor.view.client.MainActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps: findRequiredView fails if the id is missing from source, then
   * castView checks the found view against the field's type. The lookups have no dependency on
   * each other, so their order does not matter.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted "field '…'" text only labels the field in the error thrown when the lookup or the
    // cast fails.
    view = finder.findRequiredView(source, R.id.txt_marker_distance, "field 'txtDistance'");
    target.txtDistance = finder.castView(view, R.id.txt_marker_distance, "field 'txtDistance'");
    view = finder.findRequiredView(source, R.id.main_drawer, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.main_drawer, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.main_drawer_listview, "field 'mDrawerListView'");
    target.mDrawerListView = finder.castView(view, R.id.main_drawer_listview, "field 'mDrawerListView'");
    view = finder.findRequiredView(source, R.id.main_drawer_logout_btn, "field 'mLogoutLayout'");
    target.mLogoutLayout = finder.castView(view, R.id.main_drawer_logout_btn, "field 'mLogoutLayout'");
    view = finder.findRequiredView(source, R.id.main_drawer_logout_text, "field 'mLogoutText'");
    target.mLogoutText = finder.castView(view, R.id.main_drawer_logout_text, "field 'mLogoutText'");
    view = finder.findRequiredView(source, R.id.view_car_selector, "field 'mCarSelector'");
    target.mCarSelector = finder.castView(view, R.id.view_car_selector, "field 'mCarSelector'");
    view = finder.findRequiredView(source, R.id.view_marker_info, "field 'viewMarkerInfo'");
    target.viewMarkerInfo = finder.castView(view, R.id.view_marker_info, "field 'viewMarkerInfo'");
    view = finder.findRequiredView(source, R.id.main_overlay_searching, "field 'viewMarkerSearching'");
    target.viewMarkerSearching = finder.castView(view, R.id.main_overlay_searching, "field 'viewMarkerSearching'");
    view = finder.findRequiredView(source, R.id.pb_marker, "field 'pbMarker'");
    target.pbMarker = finder.castView(view, R.id.pb_marker, "field 'pbMarker'");
    view = finder.findRequiredView(source, R.id.main_overlay_marker_up, "field 'mOverlayMarkerUp'");
    target.mOverlayMarkerUp = finder.castView(view, R.id.main_overlay_marker_up, "field 'mOverlayMarkerUp'");
    view = finder.findRequiredView(source, R.id.main_overlay_marker_down, "field 'mOverlayMarkerDown'");
    target.mOverlayMarkerDown = finder.castView(view, R.id.main_overlay_marker_down, "field 'mOverlayMarkerDown'");
    view = finder.findRequiredView(source, R.id.main_overlay_marker_circle, "field 'mMarkerCircle'");
    target.mMarkerCircle = finder.castView(view, R.id.main_overlay_marker_circle, "field 'mMarkerCircle'");
    view = finder.findRequiredView(source, R.id.main_overlay_marker_container, "field 'mMarkerContainer'");
    target.mMarkerContainer = finder.castView(view, R.id.main_overlay_marker_container, "field 'mMarkerContainer'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.main_overlay_searchview_breaker, "field 'mSearchBreaker'");
    // mSearchBreaker is declared as a plain View, so it is assigned directly with no cast.
    target.mSearchBreaker = view;
    view = finder.findRequiredView(source, R.id.main_overlay_searchview_center_btn, "field 'mCenterMapBtn'");
    target.mCenterMapBtn = finder.castView(view, R.id.main_overlay_searchview_center_btn, "field 'mCenterMapBtn'");
    view = finder.findRequiredView(source, R.id.view_search, "field 'mSearchContainer'");
    target.mSearchContainer = finder.castView(view, R.id.view_search, "field 'mSearchContainer'");
  }

  /**
   * Nulls every field that inject set, so the target stops holding references to views from a
   * layout it no longer uses.
   */
  @Override public void reset(T target) {
    target.txtDistance = null;
    target.mDrawerLayout = null;
    target.mDrawerListView = null;
    target.mLogoutLayout = null;
    target.mLogoutText = null;
    target.mCarSelector = null;
    target.viewMarkerInfo = null;
    target.viewMarkerSearching = null;
    target.pbMarker = null;
    target.mOverlayMarkerUp = null;
    target.mOverlayMarkerDown = null;
    target.mMarkerCircle = null;
    target.mMarkerContainer = null;
    target.mToolbar = null;
    target.mSearchBreaker = null;
    target.mCenterMapBtn = null;
    target.mSearchContainer = null;
  }
}
