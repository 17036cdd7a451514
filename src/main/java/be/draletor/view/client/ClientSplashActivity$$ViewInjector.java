/*
 * Binds the splash screen's login and register buttons onto the activity and wires each click to
 * its login or register method. DebouncingOnClickListener drops clicks that arrive in quick
 * succession, so one tap opens one screen. reset nulls both fields but leaves the listeners on the
 * views.
 */
package be.draletor.view.client;

import android.view.View;
import android.widget.Button;

import be.draletor.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ClientSplashActivity$$ViewInjector<T extends be.draletor.view.client.ClientSplashActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'login'");
    target.btnLogin = (Button) finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'register'");
    target.btnRegister = (Button) finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override public void reset(T target) {
    target.btnLogin = null;
    target.btnRegister = null;
  }
}
