/*
 * A frame layout that inflates a data-bound favorite button and connects it to a
 * FavoriteButtonViewModel, which the rest of the app reaches through getViewModel. The model's
 * listeners are added when the view attaches to a window. They are removed on detach and again
 * whenever a child is removed. The view also fades itself in and out, toggles the star image, and
 * shows localized confirmation dialogs. Dialog text comes from the TaxiSingleton localization
 * manager, with the model's driver name put in place of the {{DRIVER}} placeholder.
 */
package be.draletor.view.client;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ViewFavoriteButtonBinding;
import be.draletor.viewmodel.FavoriteButtonViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;

public class FavoriteButtonView extends FrameLayout {
    private FavoriteButtonViewModel mViewModel;
    private Context mContext;

    @InjectView(R.id.img_favorite_star) ImageView imgFavoriteStar;

    public FavoriteButtonView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;

        // The model is created before inflation so the binding below has a model to hold.
        mViewModel = new FavoriteButtonViewModel(this, this.getResources());
        // attachToRoot is true, so the inflated layout becomes a child of this frame.
        ViewFavoriteButtonBinding favoriteViewBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_favorite_button, this, true);
        favoriteViewBinding.setViewModel(mViewModel);

        // Injection must follow inflation, since img_favorite_star only exists once the layout is
        // attached.
        ButterKnife.inject(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mViewModel.addListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listeners are dropped on every detach, matching the registration in onAttachedToWindow.
        mViewModel.removeListeners();
        super.onDetachedFromWindow();
    }

    @Override
    public void onViewRemoved(View view) {
        super.onViewRemoved(view);
        // Unlike detach, this runs on every child removal and drops the listeners even while the
        // view is still attached.
        mViewModel.removeListeners();
    }

    public FavoriteButtonViewModel getViewModel() {
        return this.mViewModel;
    }

    public void show() {
        // Only an INVISIBLE view fades in, so a GONE or already visible view is left as is; alpha
        // goes from 0 to 1 over 500 ms, and fillAfter keeps the final alpha.
        if (this.getVisibility() == View.INVISIBLE) {
            AlphaAnimation animate = new AlphaAnimation(0,1);
            animate.setDuration(500);
            animate.setFillAfter(true);
            this.startAnimation(animate);
            this.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // The mirror of show: only a VISIBLE view fades from 1 to 0, then its visibility becomes
        // INVISIBLE so it keeps its layout space.
        if (this.getVisibility() == View.VISIBLE) {
            AlphaAnimation animate = new AlphaAnimation(1,0);
            animate.setDuration(500);
            animate.setFillAfter(true);
            this.startAnimation(animate);
            this.setVisibility(View.INVISIBLE);
        }
    }

    public void showStar() {
        // INVISIBLE rather than GONE in hideStar keeps the star's space, so toggling does not
        // shift the layout.
        imgFavoriteStar.setVisibility(View.VISIBLE);
    }

    public void hideStar() {
        imgFavoriteStar.setVisibility(View.INVISIBLE);
    }

    public void showAddConfirmation()
    {
        // String.replace swaps every {{DRIVER}} occurrence, and it needs a non-null driver name.
        String text = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_FAVORITE_ADDED_DESCRIPTION).replace("{{DRIVER}}", this.mViewModel.getDriverName());

        // The dialog uses the constructor's context and is cancelable, so back or an outside tap
        // also closes it; onPositive adds nothing beyond the base callback.
        MaterialDialog d = new MaterialDialog.Builder(mContext)
                .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_FAVORITE_ADDED_TITLE))
                .content(text)
                .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                    }
                })
                .cancelable(true)
                .build();
        d.show();
    }

    public void showDeleteConfirmation()
    {
        // Same pattern as the add dialog, using the deleted-favorite title and description keys.
        String text = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_FAVORITE_DELETED_DESCRIPTION).replace("{{DRIVER}}", this.mViewModel.getDriverName());

        MaterialDialog d = new MaterialDialog.Builder(mContext)
                .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_FAVORITE_DELETED_TITLE))
                .content(text)
                .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                    }
                })
                .cancelable(true)
                .build();
        d.show();
    }
}
