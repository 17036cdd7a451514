package be.draletor.view.util;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import be.draletor.interfaces.ILoadingIndicator;

import rx.Subscription;

/**
 * Base of the app's activities. It keeps isRunning up to date and shows the loading indicators of
 * ILoadingIndicator as overlays on top of the window: a small progress bar at the top and a large
 * one in the middle that blocks the screen. Show and hide calls are counted per indicator; an
 * indicator is visible while its count is above 0. The overlays sit in the decor view, beside the
 * content view, so that the content view holds only the layout (DataBindingUtil.setContentView
 * binds only a single added view, and screens may show loading before setting their layout).
 */
public class PMUActivity extends AppCompatActivity implements ILoadingIndicator {

    public static boolean isRunning = false;

    private int mProgressCount = 0;
    private int mLoadingCount = 0;
    private ProgressBar mProgressBar;
    private FrameLayout mLoadingView;

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    @Override
    public void showProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressCount++;
                updateIndicators();
            }
        });
    }

    @Override
    public void hideProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressCount > 0) mProgressCount--;
                updateIndicators();
            }
        });
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingCount++;
                updateIndicators();
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingCount > 0) mLoadingCount--;
                updateIndicators();
            }
        });
    }

    private void updateIndicators() {
        ViewGroup content = (ViewGroup) getWindow().getDecorView();
        if (mProgressBar == null) {
            mProgressBar = new ProgressBar(this);
            mProgressBar.setIndeterminate(true);
            mLoadingView = new FrameLayout(this);
            // Clickable, so touches do not reach the screen below while loading.
            mLoadingView.setClickable(true);
            ProgressBar large = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
            large.setIndeterminate(true);
            mLoadingView.addView(large, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        attach(content, mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        attach(content, mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mLoadingView.setVisibility(mLoadingCount > 0 ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(mProgressCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void attach(ViewGroup content, View view, ViewGroup.LayoutParams params) {
        if (view.getParent() != content) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content.addView(view, params);
        } else {
            view.bringToFront();
        }
    }

    protected void safelyUnsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
