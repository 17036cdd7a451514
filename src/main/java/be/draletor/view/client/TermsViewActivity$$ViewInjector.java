/*
 * Binds TermsViewActivity's toolbar, title and WebView to its fields by id through the ButterKnife
 * finder, and reset clears all three fields again.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

public class TermsViewActivity$$ViewInjector<T extends TermsViewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.termsview_webview, "field 'mWebView'");
    target.mWebView = (WebView) finder.castView(view, R.id.termsview_webview, "field 'mWebView'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mWebView = null;
  }
}
