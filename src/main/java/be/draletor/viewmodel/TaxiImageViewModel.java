/*
 * Provides a data binding adapter for the "user" attribute that loads the user's image into an
 * ImageView through the shared Picasso instance, fitted and center-cropped, drawn as a bordered
 * circle in the light tint color, with the profile icon as placeholder and error image.
 */
package be.draletor.viewmodel;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.model.User;
import be.draletor.view.util.BorderedCircleTransform;

public class TaxiImageViewModel extends PMUViewModel {

    public TaxiImageViewModel() {
        super();
    }

    @BindingAdapter("user")
    public static void setImageUrl(ImageView view, User user) {
        // With a null user or view nothing is requested, so the ImageView keeps whatever it showed
        // before.
        if (user != null && view != null) {

            TaxiSingleton
                    .getInstance()
                    .getPicassoInstance()
                    .load(user.image)
                    .fit()
                    .placeholder(R.drawable.v1_profl_icon)
                    .error(R.drawable.v1_profl_icon)
                    .transform(new BorderedCircleTransform(view.getResources().getColor(R.color.light_tint)))
                    .centerCrop()
                    .into(view);
        }
    }
}
