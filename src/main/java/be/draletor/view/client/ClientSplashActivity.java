/*
 * Runs the client splash screen. onCreate hides and disables both buttons and asks for location
 * permission if coarse location is not granted. Each onResume registers on the Otto bus and checks
 * the app version in the background. A compatible version, or a failed check, starts a chained
 * sync of localization and countries followed by a settings precheck. An incompatible version
 * shows a blocking dialog that opens the version's URL and finishes the screen. A successful
 * ConnectivityEvent then, after one second, either syncs a logged-in user and opens MainActivity
 * or fades the buttons in and enables them.
 */
package be.draletor.view.client;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.ConnectivityEvent;
import be.draletor.manager.VersionManager;
import be.draletor.model.User;
import be.draletor.model.api.Version;
import be.draletor.util.BusProvider;
import be.draletor.util.DebugUtils;
import be.draletor.util.DialogHelper;
import be.draletor.util.Log;
import be.draletor.util.TaxiUtils;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClientSplashActivity extends AppCompatActivity {

    @InjectView(R.id.btn_login) Button btnLogin;
    @InjectView(R.id.btn_register) Button btnRegister;

    private Context mContext;
    private Subscription mVersionSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view given to setContentView comes from DebugUtils.inject. ButterKnife.inject must
        // follow it so the two buttons can be found.
        setContentView(DebugUtils.inject(this,R.layout.activity_client_splash));
        ButterKnife.inject(this);
        mContext = getApplicationContext();

        // Zoom-in animation for the intro image
        final Animation zoomin = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        findViewById(R.id.img_intro).setAnimation(zoomin);

        // Both buttons start invisible and disabled. Each is only enabled when its own fade-in
        // ends in onConnectivityEvent.
        btnLogin.setAlpha(0f);
        btnRegister.setAlpha(0f);
        btnLogin.setEnabled(false);
        btnRegister.setEnabled(false);

        // Verify permissions
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Both coarse and fine location are requested, though only coarse was checked. The
            // request code 123 is not read back in onRequestPermissionsResult.
            final String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(this,
                    permissions,
                    123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any non-empty result runs the settings precheck, whether permission was granted or
        // denied. An empty array, which the platform delivers when the request is interrupted,
        // skips it.
        if (grantResults.length > 0) {
            TaxiUtils.precheckForSettings(this, 0);
        }
    }

    @OnClick(R.id.btn_login)
    public void login(){
        // This calls the startActivity(Class) overload below, not the framework method, so the
        // shared-logo transition is used.
        this.startActivity(ClientLoginActivity.class);
    }

    @OnClick(R.id.btn_register)
    public void register(){
        this.startActivity(ClientRegisterActivity.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Register in the Otto bus
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registering here pairs with unregistering in onPause, so bus events only arrive while
        // the screen is resumed. A new version check is also started on every resume. It runs on
        // the io scheduler and its callbacks come back on the main thread.
        BusProvider.getInstance().register(this);
        // Verify version
        mVersionSubscription = TaxiSingleton.getInstance().getVersionManager().verifyVersion()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Version>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed version check does not block the user; startup continues exactly as for
                // a compatible version.
                startSync();
            }

            @Override
            public void onNext(final Version version) {
                if (VersionManager.isCompatible(ClientSplashActivity.this, version)) {
                    startSync();
                } else {
                    String contentText = getString(R.string.version_not_supported);
                    // A non-empty server message replaces the default text. A null or "" message
                    // keeps the resource string.
                    if (version.getMessage() != null && !"".equals(version.getMessage())) {
                        contentText = version.getMessage();
                    }
                    // The dialog cannot be cancelled, so its positive button is the only way out.
                    // That button opens version.getUrl() in a viewer and finishes the splash.
                    new MaterialDialog.Builder(ClientSplashActivity.this)
                        .title(getString(R.string.version_not_supported_title))
                        .content(contentText)
                        .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString("OK"))
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    final String appPackageName = getPackageName();
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
                                    finish();
                                }
                            })
                        .cancelable(false)
                        .build().show();
                }

            }
        });

    }

    /**
     * continueWithTask runs on any outcome, so the country sync starts once the localization sync
     * ends, whether it succeeded or failed. The final continuation likewise runs the settings
     * precheck whatever the country sync returned.
     */
    private void startSync() {
        TaxiSingleton.getInstance().getLocalizationManager().sync()
                .continueWithTask(new Continuation<Boolean, Task<Boolean>>() {
                    @Override
                    public Task<Boolean> then(final Task<Boolean> task) throws Exception {
                        return TaxiSingleton.getInstance().getCountryManager().sync();
                    }
                }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then (Task<Boolean> task) throws Exception {
                TaxiUtils.precheckForSettings(ClientSplashActivity.this, 0);
                return null;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        // Unsubscribing drops a pending version result so its dialog or sync cannot fire after
        // pause. Nulling the field lets the next onResume start a fresh subscription.
        if (mVersionSubscription != null) {
            mVersionSubscription.unsubscribe();
            mVersionSubscription = null;
        }
    }

    /**
     * On Lollipop and later, the toolbar_img_title view is shared under the transition name "logo"
     * so the next screen can animate it in. Older versions start the activity without options.
     */
    public void startActivity(Class activity) {
        final Intent i = new Intent(this, activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(this, new Pair<View, String>(
                            findViewById(R.id.toolbar_img_title),
                            "logo"));
            startActivity(i, options.toBundle());
        } else startActivity(i);
    }

    /**
     * Listen for Connectivity events
     *
     * @param event Connectivity event
     */
    @Subscribe
    public void onConnectivityEvent(ConnectivityEvent event) {
        if (event.dataState == ConnectivityEvent.DataState.SUCCESSFUL) {
            // The Handler is created on the thread delivering the event and runs the block below
            // on its looper after 1000 ms. Non-successful events skip the delay and show the
            // connectivity dialog instead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The labels are set in both branches, even when the buttons stay hidden for a
                    // logged-in user.
                    btnLogin.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_LOGIN_BUTTON));
                    btnRegister.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_REGISTER_BUTTON));

                    Log.i("Client", "Opening MAIN ACTIVITY");

                    if (TaxiSingleton.getInstance().getAuthController().isLoggedIn()) {
                        // For a logged-in user the buttons stay hidden and disabled. MainActivity
                        // opens once the user sync task ends, success or failure, and it runs on
                        // the UI thread because of Task.UI_THREAD_EXECUTOR.
                        TaxiSingleton.getInstance().getAuthController().sync()
                                .continueWith(new Continuation<User, Object>() {
                                    @Override
                                    public Object then(Task<User> task) throws Exception {
                                        startActivity(MainActivity.class);
                                        return null;
                                    }
                                }, Task.UI_THREAD_EXECUTOR);

                    } else {
                        // Each button is enabled in its own onAnimationEnd, after its 1000 ms fade
                        // to full opacity. Taps during the fade do nothing.
                        btnLogin.animate().setDuration(1000).alpha(1f).setListener(new
                                                                                           AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd (Animator animation){
                                super.onAnimationEnd(animation);
                                btnLogin.setEnabled(true);
                            }
                        }).start();
                        btnRegister.animate().setDuration(1000).alpha(1f).setListener(new
                                                                                              AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd (Animator animation){
                                super.onAnimationEnd(animation);
                                btnRegister.setEnabled(true);
                            }
                        }).start();
                    }
                }
            }, 1000);
        } else {
            DialogHelper.showConnectivityDialog(this, event);
        }
    }
}
