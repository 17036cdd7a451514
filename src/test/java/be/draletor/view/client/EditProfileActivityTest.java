/*
 * Tests the profile screen against the stub server. It must show the logged-in client's stored
 * details and average rating, accept a photo from the platform picker, save new details and refuse
 * an e-mail that another user holds. Each test creates its clients through AccountSupport, syncs
 * the texts and logs one client in before building the screen, and tearDown deletes the clients
 * made. Saved state is checked by reading the user back from the server, and a shown photo by the
 * drawable class Picasso puts in the image view.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import be.draletor.R;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.AccountSupport.cleanUp;
import static be.draletor.view.client.AccountSupport.createClient;
import static be.draletor.view.client.AccountSupport.getObject;
import static be.draletor.view.client.AccountSupport.http;
import static be.draletor.view.client.AccountSupport.logIn;
import static be.draletor.view.client.AccountSupport.syncTexts;
import static be.draletor.view.client.AccountSupport.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    /**
     * The logged-in client; otherId is the second client, who holds the taken e-mail, and only the
     * second test sets it.
     */
    private String userId;
    private String otherId;

    @After
    public void tearDown() throws Exception {
        cleanUp(userId, otherId);
    }

    /**
     * Stores a Rating with the master key, pointing at the user through a Parse pointer to _User;
     * the rating value is sent as a string.
     */
    private static void rate(String userId, String rating) throws Exception {
        http("POST", "/parse/classes/Rating", new JSONObject()
                .put("rated", new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", userId))
                .put("rating", rating).toString(), true);
    }

    private static boolean showsLoadedPhoto(ImageView image) {
        // A drawable of Picasso's own class means the library has placed an image; no drawable, or
        // any other class, counts as not loaded.
        return image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    @Test
    public void showsTheUserAndRatingAndSavesNewDetailsWithAPickedPhoto() throws Exception {
        deviceReady(true, true);
        String email = uniqueEmail("profile");
        userId = createClient(email);
        // Ratings of 3 and 4 average to 3.5, the value the bar must reach; 3.5 is exact in float,
        // so the == check can hold.
        rate(userId, "3");
        rate(userId, "4");
        syncTexts();
        logIn(email);

        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class).setup();
        EditProfileActivity activity = controller.get();
        EditText name = (EditText) activity.findViewById(R.id.editprofile_name);
        EditText lastName = (EditText) activity.findViewById(R.id.editprofile_lastname);
        EditText mail = (EditText) activity.findViewById(R.id.editprofile_email);
        final RatingBar rating = (RatingBar) activity.findViewById(R.id.view_user_rating);
        // Anna and Peeters are the names the client was created with, as these assertions expect.
        assertEquals("Anna", name.getText().toString());
        assertEquals("Peeters", lastName.getText().toString());
        assertEquals(email, mail.getText().toString());
        waitFor("own rating", () -> rating.getRating() == 3.5f, 15000);

        // The photo: the chooser dialog's first item starts the platform's picker.
        final ImageView image = (ImageView) activity.findViewById(R.id.editprofile_image);
        image.performClick();
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView items = chooser.getListView();
        assertEquals("From the library", items.getAdapter().getItem(0).toString());
        // Clicking the adapter's first row through the list view runs the chooser's item callback,
        // which must start the picker.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A 40 by 30 red JPEG is written to the app's external cache dir and returned as the
        // picker's result through its file Uri.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("picked photo shown", () -> showsLoadedPhoto(image), 15000);

        String newEmail = uniqueEmail("profile-new");
        name.setText("Bea");
        lastName.setText("Claes");
        mail.setText(newEmail);
        ((EditText) activity.findViewById(R.id.editprofile_password)).setText("new-secret");
        ((EditText) activity.findViewById(R.id.txt_repeat_password)).setText("new-secret");
        activity.findViewById(R.id.editprofile_save_btn).performClick();
        waitFor("profile saved", activity::isFinishing, 30000);
        // 9001 is the result the screen sets after a successful save.
        assertEquals(9001, shadowOf(activity).getResultCode());

        JSONObject stored = getObject("users/" + userId);
        assertEquals("Bea", stored.getString("firstname"));
        assertEquals("Claes", stored.getString("lastname"));
        assertEquals(newEmail, stored.getString("email"));
        // Saving a new e-mail also replaces the username.
        assertEquals(newEmail, stored.getString("username"));
        String photoUrl = stored.getJSONObject("profile_image").getString("url");
        // The stored file's URL points at the stub server; removing the host part leaves a path
        // the helper can fetch, and a non-empty body shows the upload reached the server.
        assertTrue(http("GET", photoUrl.replace("http://127.0.0.1:1337", ""), null, false).length() > 0);
        // A login with the new e-mail and password checks that the password change reached the
        // server.
        http("GET", "/parse/login?username=" + URLEncoder.encode(newEmail, "UTF-8") + "&password=new-secret", null, true);
        // The first screen is torn down before a second is built, so the check below reads a
        // freshly opened screen.
        controller.pause().stop().destroy();

        // Opened again, the screen shows the stored photo.
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        final ImageView storedImage = (ImageView) again.findViewById(R.id.editprofile_image);
        waitFor("stored photo shown", () -> showsLoadedPhoto(storedImage), 15000);
    }

    @Test
    public void anEmailInUseKeepsTheScreenWithTheError() throws Exception {
        deviceReady(true, true);
        String email = uniqueEmail("profile");
        String taken = uniqueEmail("profile-taken");
        userId = createClient(email);
        otherId = createClient(taken);
        syncTexts();
        logIn(email);

        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        final EditText mail = (EditText) activity.findViewById(R.id.editprofile_email);
        // This address belongs to the other client, so the save must be refused.
        mail.setText(taken);
        activity.findViewById(R.id.editprofile_save_btn).performClick();
        waitFor("e-mail error", () -> mail.getError() != null, 30000);

        String inUse = "This e-mail address is already in use.";
        assertEquals(inUse, mail.getError().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(inUse, ((MaterialDialog) dialog).getTitleView().getText().toString());
        assertFalse(activity.isFinishing());
        // The server still holds the original e-mail for the logged-in client.
        assertEquals(email, getObject("users/" + userId).getString("email"));
    }
}
