/*
 * A client user with no phone is created on the server, logged in, and led through TermsActivity:
 * the link in the checkbox label opens the terms page, accepting is refused until the box is
 * ticked, and then PhoneActivity rejects an empty number, accepts a fresh one, starts
 * ConfirmPhoneActivity and gets an SMS whose code must match the one saved on the user. The second
 * test opens TermsViewActivity once for each TermsType and checks the URL its WebView loaded.
 * userId links the first test to tearDown, which deletes that user.
 */
package be.draletor.view.client;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import be.draletor.R;

import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.SignInSupport.PASSWORD;
import static be.draletor.view.client.SignInSupport.click;
import static be.draletor.view.client.SignInSupport.createClient;
import static be.draletor.view.client.SignInSupport.deleteUser;
import static be.draletor.view.client.SignInSupport.getUser;
import static be.draletor.view.client.SignInSupport.nextStarted;
import static be.draletor.view.client.SignInSupport.sms;
import static be.draletor.view.client.SignInSupport.syncTranslations;
import static be.draletor.view.client.SignInSupport.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After Facebook's sign-in a new user accepts the terms (TermsActivity), then enters a phone; the terms pages. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    /**
     * Stays null in the test that creates no user, and deleteUser then sends nothing.
     */
    private String userId;

    /**
     * The Parse session is ended before its user is removed with the master key.
     */
    @After
    public void tearDown() throws Exception {
        ParseUser.logOut();
        deleteUser(userId);
    }

    /** A tap on the middle of the given part of a TextView's text. */
    private static void tapOn(TextView view, String part) {
        // Offset of the middle character of the first occurrence of part: for part "Terms" found
        // at index 10, 10 + 5 / 2 = 12.
        int offset = view.getText().toString().indexOf(part) + part.length() / 2;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout positions are relative to the text area, so the total left and top padding are
        // added to get view coordinates; y is the vertical middle of the line holding the offset.
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot 50 ms apart form a tap on that spot of the text.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void newFacebookUserReadsAndAcceptsTheTermsThenEntersAPhone() throws Exception {
        String email = uniqueEmail("facebook");
        // Created without a phone, so createClient stores no prefix, phone or verification code on
        // this user.
        userId = createClient(email, null, false);
        ParseUser.logIn(email, PASSWORD);
        // Done before the screen is built, as the splash would have done.
        syncTranslations();
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TermsActivity.class)).setup().get();

        // A tap on the link's words must start TermsViewActivity with the TERMS type.
        tapOn((TextView) terms.findViewById(R.id.terms_checkbox_text), terms.getString(R.string.terms_linktoterms));
        Intent page = nextStarted(terms, TermsViewActivity.class);
        assertEquals(TermsViewActivity.TermsType.TERMS, page.getSerializableExtra("type"));

        // With the box unticked, accepting shows the error dialog checked next.
        click(terms.findViewById(R.id.terms_button_accept));
        assertEquals(terms.getString(R.string.error_register_accept_terms),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        ((CheckBox) terms.findViewById(R.id.terms_checkbox)).setChecked(true);
        click(terms.findViewById(R.id.terms_button_accept));
        Intent next = nextStarted(terms, PhoneActivity.class);

        PhoneActivity phoneStep = Robolectric.buildActivity(PhoneActivity.class, next).setup().get();
        EditText number = (EditText) phoneStep.findViewById(R.id.confirmphone_code);
        assertEquals("", number.getText().toString());
        click(phoneStep.findViewById(R.id.confirmphone_btn));
        // String.valueOf turns a null error into "null", so a missing error fails the comparison
        // instead of throwing.
        assertEquals("This field is required.", String.valueOf(number.getError()));

        // A number unique to this run: nanoTime 1234567890 gives 1234567890 % 1000000 = 567890, so
        // +32470567890; a remainder below 100000 gives fewer digits.
        String phone = "+32470" + System.nanoTime() % 1000000;
        number.setText(phone);
        click(phoneStep.findViewById(R.id.confirmphone_btn));
        nextStarted(phoneStep, ConfirmPhoneActivity.class);
        JSONArray[] sent = new JSONArray[1];
        // Polled, since the SMS and the saved phone arrive after ConfirmPhoneActivity starts; the
        // one-element arrays carry the lambda's last result out of the wait.
        waitFor("the SMS", () -> (sent[0] = sms(phone)).length() > 0, 20000);
        JSONObject[] user = new JSONObject[1];
        waitFor("the phone saved on the user", () -> phone.equals((user[0] = getUser(userId)).optString("phone")), 20000);
        // The user was created with no code, so the code the SMS must end with can only come from
        // this phone step.
        assertTrue(sent[0].getJSONObject(0).getString("body").endsWith(" " + user[0].getString("phoneVerificationCode")));
    }

    @Test
    public void termsViewShowsTheTermsAndPrivacyPages() {
        // The expected URL is the terms page for TERMS and the privacy page for every other value.
        for (TermsViewActivity.TermsType type : TermsViewActivity.TermsType.values()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermsViewActivity.class).putExtra("type", type);
            TermsViewActivity page = Robolectric.buildActivity(TermsViewActivity.class, intent).setup().get();
            WebView web = (WebView) page.findViewById(R.id.termsview_webview);
            // The URL is read only once the shadow WebView has recorded a load.
            waitFor("the page in the WebView", () -> shadowOf(web).getLastLoadedUrl() != null, 20000);
            assertEquals(type == TermsViewActivity.TermsType.TERMS
                            ? "http://127.0.0.1:1337/terms-and-conditions/en.html"
                            : "http://127.0.0.1:1337/privacy-policy/en.html",
                    shadowOf(web).getLastLoadedUrl());
        }
    }
}
