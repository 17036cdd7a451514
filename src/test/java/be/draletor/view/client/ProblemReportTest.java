/*
 * Drives the ride-problem screens under Robolectric against the backend that RideFixture talks to.
 * RideFixture first makes a logged-in client with an active cash request, and each screen is then
 * opened through it. Results pass between screens by hand: the intent a parent started is read
 * from its shadow, the child is opened with that intent, and the child's result code and intent
 * are fed back with receiveResult. The saved Message or Problem rows are read back with master-key
 * queries. Every wait for asynchronous work goes through waitFor, which takes a description, a
 * condition and a timeout.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;


import be.draletor.BuildConfig;
import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityProblemChooserBinding;
import be.draletor.helpers.ParseHelper;
import be.draletor.view.util.HashtagView;

import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.BookingFixtures.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Problem reports: about a finished ride (the problem categories, the template chooser and
 * the free-text screen, saving a Parse Message) and the legacy taxi problem screen (a Parse
 * Problem).
 */
@RunWith(RobolectricTestRunner.class)
public class ProblemReportTest {
    /**
     * Set only once a test has built a ride, so the null check in tearDown also covers a test that
     * fails before RideFixture.client returns.
     */
    private RideFixture ride;

    /** Progress indicators animate for ever: frames come only as the tests let time pass. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Closes the screens the fixture opened, removes its Firebase nodes and logs the client
        // out. If this were skipped, open screens and the logged-in user would carry into the next
        // test.
        if (ride != null) {
            ride.cleanUp();
        }
    }

    /** The problem categories as the arrival screen starts them, once the templates are loaded. */
    private ProblemCategoryActivity openCategories() throws Exception {
        ride = RideFixture.client();
        ride.requestRide();
        ProblemCategoryActivity categories = ride.open(ProblemCategoryActivity.class, null);
        // The category rows and the chooser's template rows depend on the DRIVER templates. The
        // wait ends only once getMessageTemplates returns non-null for that subject.
        waitFor("message templates", () ->
                TaxiSingleton.getInstance().getCommunicationManager().getMessageTemplates("DRIVER") != null, 30000);
        return categories;
    }

    private JSONArray messagesOfThisRide() throws Exception {
        // Matches on both the request id and a sender pointer to this test's client, so messages
        // from other rides or users never count; the REST results array is returned.
        return RideFixture.query("Message", new JSONObject().put("serviceRequestId", ride.serviceRequestId)
                .put("sender", RideFixture.pointer("_User", ride.clientId)));
    }

    private void waitForMessage() {
        // Passes only at exactly one row. No row, or two rows from a repeated save, keeps it
        // waiting until the timeout.
        waitFor("message saved", () -> messagesOfThisRide().length() == 1, 30000);
    }

    private static MaterialDialog dialogShowing() {
        // The isShowing check matters after a dismiss: the dismissed dialog stays the latest one
        // until a new dialog is shown, so without it the previous dialog would be returned again.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing(), 30000);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static View category(Activity categories, String label) {
        // The clickable row is taken as the parent of the TextView that carries the label.
        return bound((View) findText(categories.findViewById(android.R.id.content), label).getParent());
    }

    /** The view once data binding has given it its click listener (on the next frame). */
    private static View bound(final View view) {
        // Polls hasOnClickListeners until the binding has set a listener, so a click made earlier
        // is not lost.
        waitFor("click listener bound", view::hasOnClickListeners, 30000);
        return view;
    }

    private static RecyclerView recyclerIn(ViewGroup group) {
        // Looks only at direct children of the root, returning the first RecyclerView, or null if
        // there is none at that level.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) group.getChildAt(i);
            }
        }
        return null;
    }

    /** A problem with the driver, picked from the templates, is saved for the ride. */
    @Test
    public void driverProblemFromATemplateIsSavedAndClosesTheCategories() throws Exception {
        ProblemCategoryActivity categories = openCategories();
        // The category does not open the chooser itself; the test reads the intent it started for
        // a result and opens the chooser with it.
        category(categories, "A problem with the ride").performClick();
        ShadowActivity.IntentForResult chooserStart = shadowOf(categories).getNextStartedActivityForResult();
        assertEquals(ProblemChooserActivity.class.getName(), chooserStart.intent.getComponent().getClassName());
        assertEquals("DRIVER", chooserStart.intent.getStringExtra("subject"));

        ProblemChooserActivity chooser = ride.open(ProblemChooserActivity.class, chooserStart.intent);
        // The binding is found from a view inside the layout, the confirm button, and its root is
        // then searched for the list.
        final ActivityProblemChooserBinding binding = DataBindingUtil.findBinding(chooser.findViewById(R.id.btn_confirm));
        final RecyclerView list = recyclerIn((ViewGroup) binding.getRoot());
        // Waiting for the last row, the free-text one, means the template rows before it have been
        // bound as well.
        waitFor("template rows", () -> findText(list, "Something else") != null, 30000);
        // The driver's templates, then the free-text row; nothing chosen yet.
        assertTrue(findText(list, "The driver was rude.") != null);
        assertTrue(findText(list, "The car was not clean.") != null);
        // Confirm stays disabled until a row is chosen.
        assertFalse(binding.btnConfirm.isEnabled());

        ((View) findText(list, "The driver was late.").getParent()).performClick();
        // The enabled state changes through binding, which applies it on a later frame, so it is
        // waited for rather than read at once.
        waitFor("confirm enabled", binding.btnConfirm::isEnabled, 30000);
        binding.btnConfirm.performClick();
        waitForMessage();
        JSONObject message = messagesOfThisRide().getJSONObject(0);
        // A template choice is saved as a COMPLAINT whose message is the template's text.
        assertEquals("COMPLAINT", message.getString("type"));
        assertEquals("The driver was late.", message.getString("message"));

        // The chooser finishes only after the save, with RESULT_OK as its result.
        waitFor("chooser closed", chooser::isFinishing, 30000);
        ShadowActivity chooserShadow = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, chooserShadow.getResultCode());
        // The chooser's result is passed to the categories as the system would pass it; the
        // categories then finish with RESULT_OK themselves.
        shadowOf(categories).receiveResult(chooserStart.intent, chooserShadow.getResultCode(), chooserShadow.getResultIntent());
        assertTrue(categories.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(categories).getResultCode());
    }

    /** Something else: the free-text screen saves the typed problem. */
    @Test
    public void otherProblemIsTypedFreelyAndSaved() throws Exception {
        ProblemCategoryActivity categories = openCategories();
        // Something else skips the chooser and starts the free-text submitter directly.
        category(categories, "Something else").performClick();
        ShadowActivity.IntentForResult submitterStart = shadowOf(categories).getNextStartedActivityForResult();
        assertEquals(ProblemSubmitterActivity.class.getName(), submitterStart.intent.getComponent().getClassName());

        ProblemSubmitterActivity submitter = ride.open(ProblemSubmitterActivity.class, submitterStart.intent);
        ((EditText) submitter.findViewById(R.id.problem_submitter_text)).setText("I forgot my umbrella in the car.");
        // The submit button gets its listener through binding, so the test waits for it before
        // clicking.
        bound(submitter.findViewById(R.id.problem_submitter_submit)).performClick();
        waitForMessage();
        JSONObject message = messagesOfThisRide().getJSONObject(0);
        assertEquals("COMPLAINT", message.getString("type"));
        assertEquals("I forgot my umbrella in the car.", message.getString("message"));

        waitFor("the submitter to close once saved", submitter::isFinishing, 20000);
        ShadowActivity submitterShadow = shadowOf(submitter);
        // Whatever result the submitter set is forwarded, and the categories are still expected to
        // finish with RESULT_OK.
        shadowOf(categories).receiveResult(submitterStart.intent, submitterShadow.getResultCode(), submitterShadow.getResultIntent());
        assertTrue(categories.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(categories).getResultCode());
    }

    /**
     * From its own start, with the extras it reads: the reasons, the privacy link, the checks
     * before sending, and the Parse Problem with the app's info.
     */
    @Test
    public void taxiProblemScreenChecksPrivacyAndSavesTheProblemWithTheAppInfo() throws Exception {
        ride = RideFixture.client();
        ride.requestRide();
        // Started directly with the two extras the screen reads: the request id as taxi_id and the
        // ARRIVED flow.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TaxiProblemActivity.class)
                .putExtra("taxi_id", ride.serviceRequestId).putExtra("flow", ParseHelper.ProblemFlowEnum.ARRIVED);
        TaxiProblemActivity screen = ride.open(TaxiProblemActivity.class, start);

        RadioButton aggressive = (RadioButton) screen.findViewById(R.id.taxiproblem_rbnt2);
        assertEquals("I was charged too much", ((TextView) screen.findViewById(R.id.taxiproblem_rbnt1)).getText().toString());
        assertEquals("The driver was aggressive", aggressive.getText().toString());
        assertEquals("The driver was rude", ((TextView) screen.findViewById(R.id.taxiproblem_rbnt3)).getText().toString());

        // The privacy link opens the privacy policy.
        final HashtagView privacy = (HashtagView) screen.findViewById(R.id.taxiproblem_checkbox_text);
        assertEquals("I accept the privacy policy", privacy.getText().toString());
        // getLayout is null until the text has been measured, and tap needs the layout to find the
        // character's position.
        waitFor("privacy text laid out", () -> privacy.getLayout() != null, 30000);
        tap(privacy, privacy.getText().toString().indexOf("privacy") + 2);
        Intent policy = shadowOf(screen).getNextStartedActivity();
        assertEquals(TermsViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(TermsViewActivity.TermsType.PRIVACY, policy.getSerializableExtra("type"));

        // Nothing is sent without a reason, nor without the privacy box.
        screen.findViewById(R.id.taxiproblem_submit).performClick();
        // Submitting with no reason selected shows the first check's dialog.
        MaterialDialog noReason = dialogShowing();
        assertEquals("Please select a problem or enter it above!", noReason.getContentView().getText().toString());
        // Dismissing the dialog lets the next dialogShowing wait for a new dialog instead of
        // finding this one again.
        noReason.dismiss();
        aggressive.performClick();
        screen.findViewById(R.id.taxiproblem_submit).performClick();
        MaterialDialog noPrivacy = dialogShowing();
        assertEquals("Please accept the terms and conditions to continue.", noPrivacy.getContentView().getText().toString());
        noPrivacy.dismiss();

        ((CheckBox) screen.findViewById(R.id.taxiproblem_checkbox)).setChecked(true);
        screen.findViewById(R.id.taxiproblem_submit).performClick();
        MaterialDialog sent = dialogShowing();
        assertEquals("Report sent", sent.getTitleView().getText().toString());

        // Queried by user pointer to this client. Exactly one row means each rejected submit saved
        // nothing.
        JSONArray problems = RideFixture.query("Problem", new JSONObject().put("user", RideFixture.pointer("_User", ride.clientId)));
        assertEquals(1, problems.length());
        JSONObject problem = problems.getJSONObject(0);
        assertEquals("The driver was aggressive", problem.getString("description"));
        JSONObject data = problem.getJSONObject("data");
        // The ARRIVED flow given as an extra is stored as payment.
        assertEquals("payment", data.getString("flow"));
        // The pickup pointer carries the taxi_id extra, which is the request id.
        assertEquals(ride.serviceRequestId, data.getJSONObject("pickup").getString("objectId"));
        JSONObject appInfo = data.getJSONObject("app_info");
        // The app info holds the version name, the version code as a string, and the Android
        // release.
        assertEquals(BuildConfig.VERSION_NAME, appInfo.getString("app_version"));
        assertEquals(String.valueOf(BuildConfig.VERSION_CODE), appInfo.getString("build"));
        assertEquals(android.os.Build.VERSION.RELEASE, appInfo.getString("android"));

        // The positive button of the sent dialog closes the screen.
        sent.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(screen.isFinishing());
    }

    /** A finger down and up on the given character of the text. */
    private static void tap(TextView view, int offset) {
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // x is the left padding plus the midpoint between this character's start and the next
        // character's start. For example, starts at 100 and 108 give the padding plus 104.
        float x = view.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2;
        // y is the top padding plus the vertical middle of the character's line, so the tap lands
        // inside the text box.
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share the same point; the up comes 50 ms later, a short tap rather than a
        // long press.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // The events are returned to the MotionEvent pool once they have been dispatched.
        down.recycle();
        up.recycle();
    }
}
