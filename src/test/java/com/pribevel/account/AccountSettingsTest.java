/*
 * Exercises the signed-in account screens against the backend. Each test signs up and signs in a
 * new account, opens a screen (mostly with the intent its account-menu row starts), drives its
 * views, and reads the saved AccountInfo back through Screens.fetched to check what was stored.
 * Every tap, touch and switch change is followed by running the main looper, and waits poll until
 * background calls answer. Interests cover venue types, favourite cities and their validation;
 * notification settings cover the push and newsletter switches; the profile test uploads a gallery
 * file and a camera bitmap and downloads each back.
 */
package com.pribevel.account;

import static com.pribevel.TestHost.tap;
import static com.pribevel.account.Screens.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.model.Interests;
import com.pribevel.sdk.model.PhoneCountryCode;
import com.pribevel.sdk.model.PhoneNumber;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.config.Credentials;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.paytronix.model.AuthProfile;
import com.pribevel.ui.activities.AccountActivity;
import com.pribevel.ui.activities.InterestsActivity;
import com.pribevel.ui.activities.NotificationsSettingsActivity;
import com.pribevel.ui.activities.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Interests (venue types, favourite cities), notification settings and the profile picture. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Before
    public void setUp() throws Exception {
        // Initialises the SDK before each test; signInNew then adds an account on top of it.
        TestHost.initSdk();
    }

    @Test
    public void interestsFromTheAccountMenuAreSavedAndTheCountryKept() {
        signInNew(Country.UK);
        // Built from the intent the menu row started, so the chooser opens with whatever extras
        // the menu passes.
        InterestsActivity chooser = Robolectric.buildActivity(InterestsActivity.class, fromMenu("Interests")).setup().get();

        // Nightlife off, restaurants on; New York and London on, Las Vegas off.
        touch(venueType(chooser, 1));
        RecyclerView cities = chooser.findViewById(R.id.cities);
        for (String city : new String[]{"Las Vegas", "New York", "London"}) {
            // Taps only rows whose state differs from the target. Las Vegas must end unselected
            // and the others selected: a selected Las Vegas gives true == true and is tapped,
            // while a selected London gives true == false and is left alone.
            if (row(cities, city).isSelected() == city.equals("Las Vegas")) tap(row(cities, city));
        }
        tap(chooser.findViewById(R.id.save));
        // Saving shows a confirmation dialog, and its positive button finishes the chooser with
        // RESULT_OK.
        TestHost.awaitDialog();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        AccountInfo saved = Screens.fetched();
        assertEquals(List.of(Interests.PreferredVenueType.RESTAURANT), saved.getInterests().getPreferredVenueTypes());
        // Compared as sets, so the order of the favourite city ids does not matter.
        assertEquals(Set.of(3, 4), new HashSet<>(saved.getInterests().getFavoriteCities()));
        // Saving interests must leave the country that the account got at sign-up unchanged.
        assertEquals(Country.UK, saved.getUserInfo().getContactInfo().getFormattedCountry());
    }

    @Test
    public void withoutAVenueTypeOrACityNothingIsSaved() {
        signInNew(Country.US);
        // Opened with a plain intent rather than from the menu.
        InterestsActivity chooser = Robolectric.buildActivity(InterestsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InterestsActivity.class)).setup().get();
        // Toggles both venue types so that neither stays selected, the case the first validation
        // message covers.
        touch(venueType(chooser, 0));
        touch(venueType(chooser, 1));
        tap(chooser.findViewById(R.id.save));
        Screens.assertError(chooser, R.string.interests_validation_no_venue_type_selected);

        // Turns one venue type back on so that the next save gets past the venue check and reaches
        // the city check.
        touch(venueType(chooser, 0));
        RecyclerView cities = chooser.findViewById(R.id.cities);
        for (String city : new String[]{"Las Vegas", "New York", "London"}) {
            // Deselects every selected city, leaving none.
            if (row(cities, city).isSelected()) tap(row(cities, city));
        }
        tap(chooser.findViewById(R.id.save));
        Screens.assertError(chooser, R.string.interests_validation_no_city_selected);
        // A refused save keeps the chooser open, and the account's interests stay unset on the
        // server.
        assertFalse(chooser.isFinishing());
        assertFalse(Screens.fetched().getInterests().isSet());
    }

    @Test
    public void pushNotificationsAndTheNewsletterAreSwitched() {
        signInNew(Country.US);
        NotificationsSettingsActivity settings = Robolectric.buildActivity(NotificationsSettingsActivity.class,
                fromMenu("Notification settings")).setup().get();
        SwitchCompat push = settings.findViewById(R.id.push_notifications);
        SwitchCompat newsletter = settings.findViewById(R.id.newsletter);
        // A new account starts with the newsletter off.
        assertFalse(newsletter.isChecked());

        // Push may already be on, so it is switched off first; that way both directions are
        // checked.
        if (push.isChecked()) switchTo(push, false);
        assertFalse(TAO.getInstance().isAllowPushNotifications());
        switchTo(push, true);
        assertTrue(TAO.getInstance().isAllowPushNotifications());
        // The new registration token reaches the loyalty service.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Polls the account until one of its external accounts carries the current messaging
        // token, because the token reaches the server asynchronously and a single read could come
        // too early.
        TestHost.await(() -> Screens.fetched().getEnrollmentInfo().getExternalAccounts().stream().anyMatch(e -> token.equals(e.getAccountCode())));

        switchTo(newsletter, true);
        assertTrue(Screens.fetched().getUserInfo().getContactInfo().isOptIn());
        switchTo(newsletter, false);
        assertFalse(Screens.fetched().getUserInfo().getContactInfo().isOptIn());
        // Newsletter changes leave the push switch as it was set.
        assertTrue(push.isChecked());
    }

    @Test
    public void aPictureFromTheGalleryOrTheCameraIsUploaded() throws Exception {
        signInNew(Country.US);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, fromMenu("Profile")).setup().get();
        // The upload is compared byte for byte with this content, so the check needs only these
        // exact bytes, not a decodable image.
        byte[] photo = "a picture from the gallery".getBytes();
        // Written to the cache directory so that the picker result can point at it with a file
        // Uri.
        File file = new File(profile.getCacheDir(), "gallery.jpg");
        Files.write(file.toPath(), photo);
        pick(profile, "Choose from gallery", new Intent().setData(Uri.fromFile(file)));
        tap(profile.findViewById(R.id.save));
        // Save uploads the picture and shows a dialog once done.
        TestHost.awaitDialog();
        String url = Screens.fetched().getUserInfo().getContactInfo().getImageUrl();
        assertArrayEquals(photo, download(url));

        // The camera's small bitmap is stored and uploaded in its place.
        Intent shot = new Intent();
        // A 4 by 4 bitmap under the data extra, the form in which an image-capture result carries
        // its thumbnail.
        shot.putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        pick(profile, "Take a photo", shot);
        // With no second save tap, the same URL now returns the bytes of the file the app wrote,
        // not the bitmap's raw pixels.
        assertArrayEquals(Files.readAllBytes(new File(profile.getCacheDir(), "profile_picture.jpg").toPath()), download(url));
    }

    /** Taps the picture, then the source, and answers the picker; waits for the upload. */
    private static void pick(ProfileActivity profile, String source, Intent picked) {
        tap(profile.findViewById(R.id.picture));
        RecyclerView sources = profile.findViewById(R.id.image_source_selector);
        // The source list is shown only after the picture has been tapped.
        assertEquals(View.VISIBLE, sources.getVisibility());
        tap(row(sources, source));
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        // The camera source must start an image capture and the gallery a content pick; the
        // label's "Take" prefix tells the two apart.
        assertEquals(source.startsWith("Take") ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Delivers the picked data as the picker's result, as though the picker had returned.
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // Returns once save is enabled again, which is what the callers rely on before checking
        // the upload.
        TestHost.await(() -> profile.findViewById(R.id.save).isEnabled());
    }

    private static byte[] download(String url) throws Exception {
        // Reads the whole body from the saved URL and closes the stream afterwards.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A new account of that country, signed in. */
    private static void signInNew(Country country) {
        // nanoTime makes each address unique, so accounts left on the shared backend by earlier
        // tests do not clash.
        String email = "i" + System.nanoTime() + "@example.com";
        // Called only for its effect before PhoneCountryCode.us() below; its result is not kept.
        PhoneCountryCode.all(RuntimeEnvironment.getApplication());
        // The phone suffix is 1000 plus nanoTime mod 9000, so it lies between 1000 and 9999 while
        // nanoTime is positive; for example, 123456789 mod 9000 = 3789 gives 4789.
        AuthProfile profile = new AuthProfile(AuthProfile.Provider.TAO, email,
                new PhoneNumber(PhoneCountryCode.us(), "702555" + (1000 + (int) (System.nanoTime() % 9000))),
                new Date(0), country, "NV", "Kim", "Park", new Credentials(email, "Original123"), false, "");
        // Signs up and then signs in with the same credentials; if either step fails, the test
        // stops and reports the error type.
        Result<AccountInfo> result = TestHost.call(observer -> TAO.getInstance().signUp(profile, null, null, null, observer));
        assertTrue(result.getErrorType(), result.isSuccess());
        result = TestHost.call(observer -> TAO.getInstance().signIn(new Credentials(email, "Original123"), observer));
        assertTrue(result.getErrorType(), result.isSuccess());
    }

    /** Taps the account menu's row and returns the intent it started. */
    private static Intent fromMenu(String label) {
        // The menu rows can appear after setup, so the code waits for the labelled row before
        // tapping it.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        RecyclerView menu = account.findViewById(R.id.categories);
        TestHost.await(() -> row(menu, label) != null);
        tap(row(menu, label));
        // Returns the started intent without running it; the caller builds the target activity
        // from it.
        return shadowOf(account).getNextStartedActivity();
    }

    private static View venueType(InterestsActivity chooser, int index) {
        // Each venue type item holds an inner container that takes the touch, and index picks the
        // item by its order.
        ViewGroup items = chooser.findViewById(R.id.venue_type_selector).findViewById(R.id.container);
        return items.getChildAt(index).findViewById(R.id.container);
    }

    private static void touch(View view) {
        // Dispatches a single ACTION_UP at 0,0 rather than calling performClick, then runs the
        // looper.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestHost.idle();
    }

    private static void switchTo(SwitchCompat toggle, boolean on) {
        toggle.setChecked(on);
        // Waits until the switch is enabled again, which the test takes as the change being saved,
        // and then checks that the switch kept the requested state.
        TestHost.await(toggle::isEnabled);
        assertEquals(on, toggle.isChecked());
    }
}
