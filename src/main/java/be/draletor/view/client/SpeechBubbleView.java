/*
 * A FrameLayout speech bubble that inflates its layout into itself, binds a SpeechBubbleViewModel
 * and fades in or out when asked. The model's listeners are added when the view is attached to a
 * window and removed on detach or when a child view is removed. show works only from INVISIBLE and
 * hide works only from VISIBLE. Each one starts a 500 ms alpha animation and then sets the new
 * visibility at once, so calling the same method again has no effect.
 */
package be.draletor.view.client;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import be.draletor.R;
import be.draletor.databinding.ViewSpeechBubbleBinding;
import be.draletor.viewmodel.SpeechBubbleViewModel;

import butterknife.ButterKnife;

public class SpeechBubbleView extends FrameLayout {

    private SpeechBubbleViewModel mViewModel;
    private Context mContext;

    public SpeechBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mViewModel = new SpeechBubbleViewModel(this, getResources());

        ViewSpeechBubbleBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.view_speech_bubble, this, true);
        binding.setViewModel(mViewModel);
        ButterKnife.inject(this);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mViewModel.addListeners();
    }

    @Override protected void onDetachedFromWindow() {
        mViewModel.removeListeners();
        super.onDetachedFromWindow();
    }

    @Override public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        mViewModel.removeListeners();
    }

    public SpeechBubbleViewModel getViewModel() {
        return mViewModel;
    }

    public void show() {

        // A bubble that is GONE is never shown by this method, because only INVISIBLE passes the
        // check.
        if( getVisibility() == INVISIBLE ) {

            AlphaAnimation animate = new AlphaAnimation( 0, 1 );

            animate.setDuration(500);

            // fillAfter keeps the final alpha of 1 after the fade ends.
            animate.setFillAfter(true);

            startAnimation(animate);

            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {

        // A GONE or INVISIBLE bubble is left as it is.
        if( getVisibility() == View.VISIBLE ) {

            AlphaAnimation animate = new AlphaAnimation( 1, 0 );

            animate.setDuration(500);

            // fillAfter keeps the alpha at 0 after the fade ends.
            animate.setFillAfter(true);

            startAnimation(animate);

            // Visibility changes as soon as the fade starts, so a second hide during the fade sees
            // INVISIBLE and does nothing, while a show during the fade starts a fade-in.
            setVisibility(View.INVISIBLE);
        }
    }
}
