/*
 * Binds DebugActivity's toolbar, title, progress bar, result text, overlay switch and bandwidth
 * text to fields, and wires the connectivity test button to testConnectivity. Each id goes through
 * the same find-then-cast pair, and reset nulls the six fields.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

@SuppressWarnings({ "unchecked", "UnusedDeclaration" })
public class DebugActivity$$ViewInjector<T extends be.draletor.view.client.DebugActivity> implements ButterKnife.Injector<T> {

  /**
   * Injects views to fields annotated with {@link butterknife.InjectView}.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = (View) finder.findRequiredView(source, R.id.pb_loader, "field 'pbLoader'");
    target.pbLoader = (SmoothProgressBar) finder.castView(view, R.id.pb_loader, "field 'pbLoader'");
    view = (View) finder.findRequiredView(source, R.id.txt_result, "field 'txtResult'");
    target.txtResult = (TextView) finder.castView(view, R.id.txt_result, "field 'txtResult'");
    view = (View) finder.findRequiredView(source, R.id.switch_debug_overlay, "field 'switchDebugOverlay'");
    target.switchDebugOverlay = (Switch) finder.castView(view, R.id.switch_debug_overlay, "field 'switchDebugOverlay'");
    view = (View) finder.findRequiredView(source, R.id.txt_bandwidth, "field 'txtBandwidth'");
    target.txtBandwidth = (TextView) finder.castView(view, R.id.txt_bandwidth, "field 'txtBandwidth'");
    // The test button has no field and is looked up only to attach its click listener, so its
    // description names only the method.
    view = (View) finder.findRequiredView(source, R.id.btn_test_connectivity, "method 'testConnectivity'");
    // The debouncing listener drops rapid repeat taps, so a burst of taps starts one connectivity
    // test.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.testConnectivity();
        }
      });
  }

  /**
   * Resets fields annotated with {@link butterknife.InjectView}.
   */
  @Override public void reset(T target) {
    // The button's listener is not removed here and stays attached to the view.
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.pbLoader = null;
    target.txtResult = null;
    target.switchDebugOverlay = null;
    target.txtBandwidth = null;
  }
}
