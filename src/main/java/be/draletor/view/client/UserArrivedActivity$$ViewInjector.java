/*
 * Wires the nine view fields of UserArrivedActivity to views in its layout. Inject finds each view
 * by id in source and casts it to the field's type, and reset clears the same fields. The target
 * fields are package-private, so this class has to sit in the same package.
 */
package be.draletor.view.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import be.draletor.R;

import butterknife.ButterKnife;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class UserArrivedActivity$$ViewInjector<T extends be.draletor.view.client.UserArrivedActivity> implements ButterKnife.Injector<T> {
    /**
     * Each lookup is required, so a missing id fails with the quoted field name rather than
     * leaving the field null. castView likewise fails with that name when the view has another
     * type. It searches the inflated hierarchy, so it must run after the activity's layout is set.
     */
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
        view = (View) finder.findRequiredView(source, R.id.arrived_rating_bar, "field 'mRatingBar'");
        target.mRatingBar = (RatingBar) finder.castView(view, R.id.arrived_rating_bar, "field 'mRatingBar'");
        view = (View) finder.findRequiredView(source, R.id.txt_date, "field 'txtDate'");
        target.txtDate = (TextView) finder.castView(view, R.id.txt_date, "field 'txtDate'");
        view = (View) finder.findRequiredView(source, R.id.txt_time, "field 'txtTime'");
        target.txtTime = (TextView) finder.castView(view, R.id.txt_time, "field 'txtTime'");
        view = (View) finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm'");
        target.btnConfirm = (Button) finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
        view = (View) finder.findRequiredView(source, R.id.arrived_rating_title, "field 'txtRatingTitle'");
        target.txtRatingTitle = (TextView) finder.castView(view, R.id.arrived_rating_title, "field 'txtRatingTitle'");
        view = (View) finder.findRequiredView(source, R.id.arrived_price, "field 'txtPrice'");
        target.txtPrice = (TextView) finder.castView(view, R.id.arrived_price, "field 'txtPrice'");
        view = (View) finder.findRequiredView(source, R.id.pb_price, "field 'pbPrice'");
        target.pbPrice = (CircularProgressView) finder.castView(view, R.id.pb_price, "field 'pbPrice'");
    }

    /**
     * Sets every field that inject assigned back to null, dropping the activity's references to
     * its views.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.mToolbarTitle = null;
        target.mRatingBar = null;
        target.txtDate = null;
        target.txtTime = null;
        target.btnConfirm = null;
        target.txtRatingTitle = null;
        target.txtPrice = null;
        target.pbPrice = null;
    }
}
