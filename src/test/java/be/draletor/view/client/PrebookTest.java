/*
 * Runs end-to-end prebook flows under Robolectric, with TestGeocoder shadowing address lookups and
 * the BookingFixtures helpers reaching the server. The screens are chained by hand: follow, or
 * Robolectric.buildActivity on a captured intent, builds each activity from the one the previous
 * screen started, and results for activities opened for a result are handed back with
 * receiveResult. The screens share TaxiSingleton's ServiceRequestManager, whose outgoing request
 * holds the pickup, the drop-off, the payment option and the time as the flow moves along. Slow
 * work is awaited with waitFor. Dialogs are answered through ShadowDialog.getLatestDialog, so each
 * step must wait for the previous dialog to close before reading the next one.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.TestGeocoder;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.api.Location;
import be.draletor.model.api.ServiceRequest;
import be.draletor.model.api.UserPaymentOption;
import bolts.Task;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.findFirst;
import static be.draletor.TestSupport.sendLocation;
import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.BookingFixtures.addCard;
import static be.draletor.view.client.BookingFixtures.GRAND_PLACE;
import static be.draletor.view.client.BookingFixtures.HOME;
import static be.draletor.view.client.BookingFixtures.appStarted;
import static be.draletor.view.client.BookingFixtures.bookingAddresses;
import static be.draletor.view.client.BookingFixtures.choose;
import static be.draletor.view.client.BookingFixtures.cloud;
import static be.draletor.view.client.BookingFixtures.distanceMatrix;
import static be.draletor.view.client.BookingFixtures.findText;
import static be.draletor.view.client.BookingFixtures.follow;
import static be.draletor.view.client.BookingFixtures.prebookTariff;
import static be.draletor.view.client.BookingFixtures.requestsOf;
import static be.draletor.view.client.BookingFixtures.signedInClient;
import static be.draletor.view.client.BookingFixtures.tapText;
import static be.draletor.view.client.BookingFixtures.tapView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test signs in its own client with a distinct tag and leaves the outgoing request in the
 * state its screen expects before building that screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class PrebookTest {
    @Before
    public void device() {
        deviceReady(true, true);
        bookingAddresses();
        // Registers a pickup address for the refusal test, which expects no service location to
        // cover it.
        TestGeocoder.add("Place Saint-Lambert 1", "Liège", "BE", 50.6455, 5.5733);
        appStarted();
    }

    @After
    public void logOut() {
        // Ends the session after each test so signedInClient in the next test starts with no
        // current user.
        ParseUser.logOut();
    }

    @Test
    public void prebookFromTheCarSelectorToTheBookingsList() throws Exception {
        // The main screen's marker spinner never ends: its frames advance only with the clock that waitFor moves.
        ShadowChoreographer.setPaused(true);
        // The clock is paused before any screen exists, so nothing on the main screen runs frames
        // on its own.
        ParseUser user = signedInClient("prebook");
        String cardOption = addCard(user.getObjectId());
        // Waits for the auth controller's sync to finish, since the main screen is built here
        // without the splash that would normally run it.
        Task<?> synced = TaxiSingleton.getInstance().getAuthController().sync();
        waitFor("the user synced, as the splash leaves it", synced::isCompleted, 30000);
        // The fix at HOME is sent before the main screen is set up; the route check later expects
        // the route to start at HOME, which the fixtures tie to Avenue de Tervueren 300.
        sendLocation(HOME.latitude, HOME.longitude);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // First tap opens the car selector; the second asks for a payment option, as none is set yet.
        View schedule = main.get().findViewById(R.id.main_overlay_schedule_btn);
        // A click before the button is shown and wired does nothing, so the test waits for both
        // conditions.
        waitFor("the prebook button", () -> schedule.isShown() && schedule.hasOnClickListeners(), 30000);
        schedule.performClick();
        schedule.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        chooseCard(main.get());
        // With a card now set, this third click starts the pickup screen that follow picks up.
        schedule.performClick();

        ActivityController<PrebookPickupActivity> pickup = follow(main, PrebookPickupActivity.class);
        choose(pickup.get(), "Tervueren", "Avenue de Tervueren 300");
        ActivityController<PrebookDropoffActivity> dropoff = follow(pickup, PrebookDropoffActivity.class);
        choose(dropoff.get(), "Grand", "Grand-Place 1");

        ActivityController<PrebookConfirmActivity> confirm = follow(dropoff, PrebookConfirmActivity.class);
        PrebookConfirmActivity screen = confirm.get();
        Button book = (Button) screen.findViewById(R.id.btn_prebook);
        // Seconds and milliseconds are left as they are, which is why the stored pickup time is
        // compared by whole minutes further down.
        Calendar tomorrowNoon = Calendar.getInstance();
        tomorrowNoon.add(Calendar.DATE, 1);
        tomorrowNoon.set(Calendar.HOUR_OF_DAY, 12);
        tomorrowNoon.set(Calendar.MINUTE, 0);
        // The book button stays disabled until the date and time pickers have both been answered.
        assertFalse(book.isEnabled());
        pickTime(tomorrowNoon);
        assertTrue(book.isEnabled());

        // The route between the two points, and the prebook tariff over the distance matrix's answer.
        int price = prebookTariff(distanceMatrix(HOME, GRAND_PLACE));
        // The tariff is in cents and shown with one decimal, so 2350 becomes "€23.5"; Locale.US
        // keeps the decimal point whatever the default locale is.
        waitFor("the price", () -> findText(screen, String.format(Locale.US, "€%.1f", price / 100.0)) != null, 20000);
        GoogleMap map = ((RouteMapFragment) screen.getSupportFragmentManager().findFragmentByTag("routefragment")).getMap();
        waitFor("the route", () -> map.getPolylines().size() == 1, 20000);
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route's endpoints are compared within 1e-4 degrees, since the polyline's points need
        // not equal the fixture coordinates exactly.
        assertEquals(HOME.latitude, route.get(0).latitude, 1e-4);
        assertEquals(GRAND_PLACE.longitude, route.get(route.size() - 1).longitude, 1e-4);

        // The first EditText in the bottom sheet holds the remarks, which reappear later as
        // payload.remarks on the stored request.
        findFirst(screen.findViewById(R.id.view_bottom_sheet), EditText.class).setText("Two suitcases");

        tapView(screen.findViewById(R.id.view_promocode));
        // The same intent both builds the promo screen and routes its result back, so
        // receiveResult matches it to this request.
        ShadowActivity.IntentForResult promoIntent = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<PromoCodeActivity> promo = Robolectric.buildActivity(PromoCodeActivity.class, promoIntent.intent).setup();
        // Data binding hands the field and the button their listeners on the first frame.
        waitFor("the promo code screen bound", () -> promo.get().findViewById(R.id.btn_validate).hasOnClickListeners(), 10000);
        ((EditText) promo.get().findViewById(R.id.entercode_code)).setText("WELCOME10");
        promo.get().findViewById(R.id.btn_validate).performClick();
        // btn_use_code appears only once the server accepts the code, so the test waits for it
        // rather than clicking straight away.
        waitFor("the code accepted", () -> promo.get().findViewById(R.id.btn_use_code).isShown(), 20000);
        promo.get().findViewById(R.id.btn_use_code).performClick();
        shadowOf(screen).receiveResult(promoIntent.intent, shadowOf(promo.get()).getResultCode(), shadowOf(promo.get()).getResultIntent());

        book.performClick();
        // The time picker was the latest dialog before this point, so the wait requires a
        // MaterialDialog that is also showing.
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing(), 30000);
        MaterialDialog success = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Booking confirmed", success.getTitleView().getText().toString());
        // The client was created for this test and booked once, so the first request is this
        // booking.
        JSONObject booked = requestsOf(user.getObjectId()).getJSONObject(0);
        assertEquals("OPEN", booked.getString("status"));
        // Both sides are reduced to whole minutes since the epoch; 12:00:37.512 and 12:00:00.000
        // fall in the same minute and compare equal.
        assertEquals(tomorrowNoon.getTimeInMillis() / 60000, Instant.parse(
                booked.getJSONObject("pickupDateTime").getString("iso")).toEpochMilli() / 60000);
        assertEquals(price, booked.getInt("price"));
        // The booking must carry the card option created by addCard, the one chosen through the
        // list.
        assertEquals(cardOption, booked.getJSONObject("clientPaymentOption").getString("objectId"));
        assertEquals("Two suitcases", booked.getJSONObject("payload").getString("remarks"));
        assertTrue(booked.has("promoCode"));

        // Add to calendar, then back from the calendar: up to the main screen, then the bookings on top of it.
        success.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult calendar = shadowOf(screen).getNextStartedActivityForResult();
        // The test pins the request code and the action that the success dialog's positive button
        // uses to open the calendar.
        assertEquals(9013, calendar.requestCode);
        assertEquals(Intent.ACTION_INSERT, calendar.intent.getAction());
        // A cancelled calendar result still leads on to the bookings list, which is checked next.
        shadowOf(screen).receiveResult(calendar.intent, Activity.RESULT_CANCELED, null);
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrebookListActivity.class.getName(), list.getComponent().getClassName());
        ActivityController<PrebookListActivity> bookings = Robolectric.buildActivity(PrebookListActivity.class, list).setup();
        // The list loads from the server, so the test polls until both ends of the new booking
        // appear.
        waitFor("the booking in the list", () -> findText(bookings.get(), "Grand-Place 1") != null
                && findText(bookings.get(), "Avenue de Tervueren 300") != null, 30000);
        // Cancels the booking through the cloud function with the client's session, so the request
        // is not left open on the server.
        cloud("cancelServiceRequestWithServiceRequestId", new JSONObject().put("serviceRequestId",
                booked.getString("serviceRequestId")), user.getSessionToken());
    }

    @Test
    public void dropOffWithoutAPaymentOptionHasOneChosenBeforeTheConfirmation() throws Exception {
        ParseUser user = signedInClient("choosepayment");
        addCard(user.getObjectId());
        // Leaves the outgoing request prebooked with its pickup at HOME, which is what this
        // drop-off screen expects to find.
        prebookStartedAtHome();
        // The searching screen's prebook button goes straight to the drop-off, with the pickup at the user.
        ActivityController<PrebookDropoffActivity> dropoff = Robolectric.buildActivity(PrebookDropoffActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrebookDropoffActivity.class)).setup();
        choose(dropoff.get(), "Grand", "Grand-Place 1");

        ActivityController<ChoosePaymentActivity> payment = follow(dropoff, ChoosePaymentActivity.class);
        Button next = (Button) payment.get().findViewById(R.id.btn_prebook);
        // The step that leads to the confirmation is disabled until a payment option is chosen.
        assertFalse(next.isEnabled());
        // Tapping the selector opens the card list for a result, which chooseCard answers on this
        // screen.
        tapView(payment.get().findViewById(R.id.view_payment_selector));
        chooseCard(payment.get());
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals(PrebookConfirmActivity.class.getName(),
                shadowOf(payment.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickupUnderFourHoursAwayIsRefused() throws Exception {
        ParseUser user = signedInClient("fourhours");
        String cardOption = addCard(user.getObjectId());
        prebookStartedAtHome();
        // Both ends and the card chosen, as the pickup and drop-off screens leave the request.
        ServiceRequestManager requests = TaxiSingleton.getInstance().getServiceRequestManager();
        // The request is filled in directly here instead of going through the pickup and drop-off
        // screens, since this test only exercises the time check.
        ServiceRequest outgoing = requests.getOutgoingServiceRequest();
        outgoing.setFromLocation(new Location(HOME, 0, "Avenue de Tervueren 300"));
        outgoing.setToLocation(new Location(GRAND_PLACE, 0, "Grand-Place 1"));
        // Loads the created option with its creditCard included and wraps it, as the payment step
        // would store it.
        requests.setClientPaymentOption(UserPaymentOption.from(ParseQuery.getQuery("UserPaymentOption").include("creditCard").get(cardOption)));
        // The confirm screen opens its date picker as soon as it is set up, which pickTime relies
        // on.
        PrebookConfirmActivity screen = Robolectric.buildActivity(PrebookConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrebookConfirmActivity.class)).setup().get();
        Button book = (Button) screen.findViewById(R.id.btn_prebook);

        // One hour ahead is under the four-hour minimum, so taking this time must leave the pickup
        // unset.
        Calendar inOneHour = Calendar.getInstance();
        inOneHour.add(Calendar.HOUR_OF_DAY, 1);
        pickTime(inOneHour);
        MaterialDialog refused = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please book at least 4 hours in advance.", refused.getContentView().getText().toString());
        assertNull(outgoing.getPickupDateTime());
        assertFalse(book.isEnabled());

        // OK starts over at the date; five hours ahead is taken.
        refused.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the queued main-thread work, so the date picker that OK reopens is on screen before
        // pickTime looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        Calendar inFiveHours = Calendar.getInstance();
        inFiveHours.add(Calendar.HOUR_OF_DAY, 5);
        pickTime(inFiveHours);
        // The pickup time is compared by whole minutes, since the chosen time keeps its seconds
        // and the stored one may not.
        assertEquals(inFiveHours.getTimeInMillis() / 60000, outgoing.getPickupDateTime().getTime() / 60000);
        assertTrue(book.isEnabled());
    }

    @Test
    public void pickupOutsideEveryServiceLocationCannotBePrebooked() throws Exception {
        signedInClient("outside");
        prebookStartedAtHome();
        ActivityController<PrebookPickupActivity> pickup = startPickup();
        choose(pickup.get(), "Lambert", "Place Saint-Lambert 1");
        // The refusal arrives only after the service check completes, so the test polls for the
        // dialog.
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog, 20000);
        assertEquals("taxi is not available at this location.",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertNull(shadowOf(pickup.get()).getNextStartedActivity());
        // The refused pickup must leave the outgoing request's pickup where prebookStartedAtHome
        // put it.
        assertEquals(HOME, TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest()
                .getFromLocation().getCoordinates());
    }

    /**
     * What a prebook entry point (the car selector, the searching screen) leaves once the main screen
     * had a fix at HOME: that position's services, and the prebook initiated with the pickup there.
     */
    private static void prebookStartedAtHome() {
        // Setting the location makes the local service manager look up the service location for
        // HOME, and the test waits on that lookup.
        TaxiSingleton.getInstance().setLatestUserLocation(HOME);
        waitFor("the service location", () -> TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation() != null, 30000);
        // Called only after a service location is known, matching what the prebook entry points
        // leave behind.
        TaxiSingleton.getInstance().getServiceRequestManager().initiatePreBook();
    }

    /** What the car selector starts when the pickup was not moved on the map. */
    private static ActivityController<PrebookPickupActivity> startPickup() {
        // Built with an empty intent, so the screen works from the outgoing request alone.
        return Robolectric.buildActivity(PrebookPickupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrebookPickupActivity.class)).setup();
    }

    /** The payment options list the screen opened for a result: the user taps the card, the list answers. */
    private static void chooseCard(Activity screen) {
        ShadowActivity.IntentForResult cardsIntent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CreditCardsActivity.class.getName(), cardsIntent.intent.getComponent().getClassName());
        // Robolectric records an activity started for a result in the plain started queue as well;
        // taking it here means a later getNextStartedActivity on this screen sees the next intent.
        assertEquals(cardsIntent.intent, shadowOf(screen).getNextStartedActivity());
        ActivityController<CreditCardsActivity> cards = Robolectric.buildActivity(CreditCardsActivity.class, cardsIntent.intent).setup();
        // The list loads from the server, so the test waits until the card is present before
        // tapping it.
        waitFor("the card in the list", () -> findText(cards.get(), "Visa **** 4242") != null, 30000);
        tapText(cards.get(), "Visa **** 4242");
        // Hands the list's result back to the screen that asked, matched by the original intent.
        shadowOf(screen).receiveResult(cardsIntent.intent, shadowOf(cards.get()).getResultCode(), shadowOf(cards.get()).getResultIntent());
        // Takes the list through the rest of its lifecycle once its result has been handed back.
        cards.pause().stop().destroy();
    }

    /** Answers the confirm screen's date picker, then its time picker. */
    private static void pickTime(Calendar when) {
        Dialog date = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(date), date instanceof DatePickerDialog);
        // The date is set only once the picker is on screen.
        waitFor("the date picker on screen", () -> ((DatePickerDialog) date).getDatePicker().isShown(), 5000);
        ((DatePickerDialog) date).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        ((DatePickerDialog) date).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time picker is read as the latest dialog, so the date picker must have closed first
        // or it would be picked up again.
        waitFor("the date taken", () -> !date.isShowing(), 5000);
        Dialog time = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(time), time instanceof TimePickerDialog);
        // Waits for the time picker's window to be shown before setting the time on it.
        waitFor("the time picker on screen", () -> time.isShowing() && time.getWindow().getDecorView().isShown(), 5000);
        ((TimePickerDialog) time).updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        ((TimePickerDialog) time).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Callers read the next dialog or the button state straight after, so this waits until the
        // time picker has closed.
        waitFor("the time taken", () -> !time.isShowing(), 5000);
    }
}
