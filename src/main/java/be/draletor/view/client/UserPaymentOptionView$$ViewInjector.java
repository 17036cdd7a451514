/*
 * Binds the five view fields of UserPaymentOptionView: the card container, title, subtitle, error
 * view and info view. Each is found by id and cast to its field type, and reset sets them back to
 * null.
 */
package be.draletor.view.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

public class UserPaymentOptionView$$ViewInjector<T extends be.draletor.view.client.UserPaymentOptionView> implements ButterKnife.Injector<T> {
    /**
     * Every lookup is required, so the layout inflated by init must contain all five ids, or
     * inject fails and names the missing field.
     */
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.list_row_creditcard_container, "field 'viewContainer'");
        target.viewContainer = (ViewGroup) finder.castView(view, R.id.list_row_creditcard_container, "field 'viewContainer'");
        view = (View) finder.findRequiredView(source, R.id.list_row_creditcard_title, "field 'txtTitle'");
        target.txtTitle = (TextView) finder.castView(view, R.id.list_row_creditcard_title, "field 'txtTitle'");
        view = (View) finder.findRequiredView(source, R.id.list_row_creditcard_content, "field 'txtSubTitle'");
        target.txtSubTitle = (TextView) finder.castView(view, R.id.list_row_creditcard_content, "field 'txtSubTitle'");
        view = (View) finder.findRequiredView(source, R.id.view_error, "field 'viewError'");
        target.viewError = (ViewGroup) finder.castView(view, R.id.view_error, "field 'viewError'");
        view = (View) finder.findRequiredView(source, R.id.view_info, "field 'viewInfo'");
        target.viewInfo = (ViewGroup) finder.castView(view, R.id.view_info, "field 'viewInfo'");
    }

    /**
     * Clears the fields that inject set, releasing the views.
     */
    @Override public void reset(T target) {
        target.viewContainer = null;
        target.txtTitle = null;
        target.txtSubTitle = null;
        target.viewError = null;
        target.viewInfo = null;
    }
}
