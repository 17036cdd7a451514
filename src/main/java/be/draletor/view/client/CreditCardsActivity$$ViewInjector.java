/*
 * Binds CreditCardsActivity's list, toolbar, title, empty-state text and add button to their
 * fields, and wires the add button to addClicked. Each id goes through the same find-then-cast
 * pair, and reset nulls the five fields.
 */
package be.draletor.view.client;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

@SuppressWarnings({ "unchecked", "UnusedDeclaration" })
public class CreditCardsActivity$$ViewInjector<T extends be.draletor.view.client.CreditCardsActivity> implements ButterKnife.Injector<T> {

  /**
   * Injects views to fields annotated with {@link butterknife.InjectView}.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.list, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = (View) finder.findRequiredView(source, R.id.creditcards_loading_text, "field 'mNoCardsText'");
    target.mNoCardsText = (TextView) finder.castView(view, R.id.creditcards_loading_text, "field 'mNoCardsText'");
    // One lookup serves both the fabAdd field and the click binding, so the description names both
    // in the error raised when the id is missing.
    view = (View) finder.findRequiredView(source, R.id.fabAdd, "field 'fabAdd' and method 'addClicked'");
    target.fabAdd = (FloatingActionButton) finder.castView(view, R.id.fabAdd, "field 'fabAdd'");
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap on the add button
    // starts only one add flow.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addClicked();
        }
      });
  }

  /**
   * Resets fields annotated with {@link butterknife.InjectView}.
   */
  @Override public void reset(T target) {
    // The click listener attached in inject stays on the view; only the field references are
    // cleared.
    target.mListView = null;
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mNoCardsText = null;
    target.fabAdd = null;
  }
}
