/*
 * Binds the star image of a FavoriteButtonView: inject finds the view by id and casts it into the
 * field, and reset sets that field back to null.
 */
package be.draletor.view.client;

import android.view.View;
import android.widget.ImageView;

import be.draletor.R;

import butterknife.ButterKnife;

public class FavoriteButtonView$$ViewInjector<T extends FavoriteButtonView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, if the id is absent from source.
    view = finder.findRequiredView(source, R.id.img_favorite_star, "field 'imgFavoriteStar'");
    target.imgFavoriteStar = (ImageView) finder.castView(view, R.id.img_favorite_star, "field 'imgFavoriteStar'");
  }

  @Override public void reset(T target) {
    target.imgFavoriteStar = null;
  }
}
