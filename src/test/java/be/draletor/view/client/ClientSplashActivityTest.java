package be.draletor.view.client;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import be.draletor.R;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ClientSplashActivityTest {

    @Test
    public void freshInstallReachesEnabledLoginAndRegisterWithSeededTranslations() {
        deviceReady(true, true);
        ActivityController<ClientSplashActivity> controller = Robolectric.buildActivity(ClientSplashActivity.class).setup();
        final ClientSplashActivity activity = controller.get();
        final Button login = (Button) activity.findViewById(R.id.btn_login);
        final Button register = (Button) activity.findViewById(R.id.btn_register);
        waitFor("login and register enabled", () -> login.isEnabled() && register.isEnabled(), 30000);
        assertEquals("Log in", login.getText().toString());
        assertEquals("Register", register.getText().toString());
    }
}
