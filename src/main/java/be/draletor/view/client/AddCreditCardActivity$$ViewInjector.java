/*
 * Binds AddCreditCardActivity's six view fields to views found by id in the given source, and
 * clears them again on reset. inject looks up each id as a required view, so a layout missing any
 * of them fails there with the quoted field name in the message. It then casts each view to the
 * field's declared type.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.view.util.CreditCardForm;

import butterknife.ButterKnife;

public class AddCreditCardActivity$$ViewInjector<T extends AddCreditCardActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
        view = finder.findRequiredView(source, R.id.addcreditcard_form, "field 'mCreditForm'");
        target.mCreditForm = finder.castView(view, R.id.addcreditcard_form, "field 'mCreditForm'");
        view = finder.findRequiredView(source, R.id.addcreditcard_top_title, "field 'mTopTitle'");
        target.mTopTitle = finder.castView(view, R.id.addcreditcard_top_title, "field 'mTopTitle'");
        view = finder.findRequiredView(source, R.id.addcreditcard_submit, "field 'mSubmitButton'");
        target.mSubmitButton = finder.castView(view, R.id.addcreditcard_submit, "field 'mSubmitButton'");
        view = finder.findRequiredView(source, R.id.txt_card_alias, "field 'txtCardAlias'");
        target.txtCardAlias = finder.castView(view, R.id.txt_card_alias, "field 'txtCardAlias'");
    }

    /**
     * Nulls each field that inject set, the same six in the same order, so the target holds no
     * view references afterwards.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.mToolbarTitle = null;
        target.mCreditForm = null;
        target.mTopTitle = null;
        target.mSubmitButton = null;
        target.txtCardAlias = null;
    }
}
