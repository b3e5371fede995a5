/*
 * Exercises the ticket wallet under Robolectric with a signed-in guest: ticket pages with their
 * codes, the rating prompt after repeated showings from home, moving a ticket to a picked contact
 * and cancelling that move, and discarding a ticket by long press. Tests drive the real activities
 * and wait on view or server conditions through TestHost. The server side is checked through
 * ticketIds, which fetches the guest's tickets and sorts their ids. The page helpers find a page
 * by swiping the wallet's carousel, since a pager only builds pages near its current item.
 * Contacts plays the device's address book in the transfer test.
 */
package com.pribevel.tickets;

import static com.pribevel.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.model.Ticket;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.StartupPopup;
import com.pribevel.ui.activities.AlertActivity;
import com.pribevel.ui.activities.BaseActivity;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.TicketTransferActivity;
import com.pribevel.ui.activities.TicketTransferCancellationActivity;
import com.pribevel.ui.activities.TicketsActivity;
import com.pribevel.ui.widgets.TicketWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The ticket wallet (and the rating prompt it brings), transfer to a contact, discard, and cancelling a transfer. */
@RunWith(RobolectricTestRunner.class)
public class TicketWalletTest {


    private static final String SAM_PHONE = "2125550102";

    /** The device's contacts: one contact, Sam, with his phone number. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true reports the provider as loaded, so queries reach it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Name lookups on the Data table read args[1] as the contact id, so the selection must
            // carry at least two arguments. Only id "7" gets a name row; any other id yields an
            // empty cursor.
            if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
                MatrixCursor names = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                        ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME});
                if ("7".equals(args[1])) {
                    names.addRow(new Object[]{"Sam", "Lee", "Sam Lee"});
                }
                return names;
            }
            // Every other query, whatever its URI or selection, answers one row of contact id "7"
            // and a formatted number. MatrixCursor.addRow throws unless the projection names
            // exactly two columns.
            MatrixCursor phones = new MatrixCursor(projection);
            phones.addRow(new Object[]{"7", "(212) 555-0102"});
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only here: insert, delete and update change nothing and report
         * nothing changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theWalletShowsTheSignedInGuestsTicketsWithTheirCodes() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        TicketsActivity wallet = openWallet();

        TicketWidget page = page(wallet, "DJ Kyra Live");
        assertEquals("Nova Nightclub", ((TextView) page.findViewById(R.id.venue_name)).getText().toString());
        ImageView code = page.findViewById(R.id.qr_code);
        // The code image is filled in after the page shows, so the test waits for a drawable
        // instead of checking at once.
        TestHost.await(() -> code.getDrawable() != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.transfer_ticket).getVisibility());
    }

    @Test
    public void theWalletShownTwiceFromHomeProposesTheRating() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        // As on a later start: the tickets are stored and the start-up popup was seen, so home shows the tickets button.
        TestHost.await(() -> TAO.getInstance().getTaoManager().getCachedTicketsCount() > 0);
        // The startup popup fetched for the city is marked displayed, using the payload of the
        // Result that TestHost.call returns, so home opens without it in the way.
        TAO.getInstance().markPopupAsDisplayed(TestHost.<StartupPopup>call(o -> TAO.getInstance().getStartupPopup("Las Vegas", o)).getPayload());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestHost.settle();
        View fab = home.findViewById(R.id.tickets_fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // Lets home's delayed work run first; clearing the started activities then leaves
        // nextScreen in the loop to see only intents that the taps start.
        TestHost.idleFor(400);
        shadowOf(home).clearNextStartedActivities();
        // Each round opens the wallet from the button, waits for pages, backs out and hands the
        // wallet's result code and data back to home as the system would. Home thus sees two
        // showings with tickets.
        for (int shown = 1; shown <= 2; shown++) {
            tap(fab);
            Intent opened = TestHost.nextScreen(home);
            TicketsActivity wallet = Robolectric.buildActivity(TicketsActivity.class, opened).setup().get();
            TestHost.await(() -> !pages(wallet).isEmpty());
            wallet.onBackPressed();
            shadowOf(home).receiveResult(opened, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
            TestHost.idleFor(400);
        }
        // Two showings with tickets bring the rating's first question.
        Intent prompt = TestHost.nextScreen(home);
        assertEquals(AlertActivity.class.getName(), prompt.getComponent().getClassName());
        // The prompt screen carries the rating question in its "title" extra.
        assertEquals(home.getString(R.string.rating_general_popup_message), prompt.getStringExtra("title"));
    }

    @Test
    public void aTicketGoesToAPickedContactAndTheSenderCanTakeItBack() throws Exception {
        // Registers the fake Contacts under the contacts authority, so the app's contact queries
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        TestHost.signIn("alex@example.com", "Secret123");
        TicketsActivity wallet = openWallet();
        // Sorted ids from before the transfer let the final check prove that cancelling restores
        // exactly the same set.
        List<String> before = ticketIds();

        // Transfer: choose the ticket, then a contact; the wallet asks for contacts access first.
        tap(page(wallet, "DJ Kyra Live").findViewById(R.id.transfer_ticket));
        // The transfer screen is started after the tap, not during it, so the test waits until it
        // is recorded.
        TestHost.await(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        TicketTransferActivity transfer = TestHost.startNext(wallet, TicketTransferActivity.class);
        ViewGroup list = transfer.findViewById(R.id.tickets);
        TestHost.await(() -> list.getChildCount() > 0);
        tap(rowOf(list, "DJ Kyra Live"));
        // The first press moves the flow on and relabels the action with the contact-selection
        // prompt. The second press, after that wait, closes the screen.
        tap(transfer.findViewById(R.id.action));
        TestHost.await(() -> ((TextView) transfer.findViewById(R.id.action)).getText().toString()
                .equals(transfer.getString(R.string.tickets_transfer_action_contact_selection_prompt)));
        tap(transfer.findViewById(R.id.action));
        TestHost.await(transfer::isFinishing);
        // The manager turns to the contacts a moment after the screen closes.
        TestHost.idleFor(400);

        ShadowActivity shadow = shadowOf(wallet);
        TestHost.await(() -> shadow.getLastRequestedPermission() != null);
        // Robolectric shows no permission dialog, so the test grants the permission in the shadow
        // application and calls onRequestPermissionsResult itself with the request's own code.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        wallet.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Once access is granted the wallet starts a contact pick. The answer is a data URI ending
        // in 7, the one id for which the fake provider returns a name.
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        // The wallet shows what is left once the transfer is done.
        androidx.viewpager.widget.ViewPager carousel = wallet.findViewById(R.id.carousel);
        // The page count is taken before the completion screen, so the wait can expect exactly one
        // page fewer.
        int pagesBefore = carousel.getAdapter().getCount();
        TextView done = TestHost.startNext(wallet, TicketTransferActivity.class).findViewById(R.id.subtitle);
        TestHost.await(() -> done.getText().toString().equals("Sent tickets now show in the recipient's wallet, not in yours."));
        TestHost.await(() -> carousel.getAdapter() != null && carousel.getAdapter().getCount() == pagesBefore - 1);
        // The server also holds one ticket fewer for the sender, not just the carousel.
        assertEquals(before.size() - 1, ticketIds().size());

        // The sender cancels the transfer and has the ticket again.
        TicketTransferCancellationActivity cancel = Robolectric.buildActivity(TicketTransferCancellationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TicketTransferCancellationActivity.class)).setup().get();
        // The service refuses another guest's address (403): the screen says so and gives the form back.
        cancel.email.setText("sam@example.com");
        // The refused request shows a dialog; after it is dismissed the action button must be
        // enabled again for a retry.
        tap(cancel.action);
        TestHost.awaitDialog().dismiss();
        assertTrue(cancel.action.isEnabled());
        // The address carries spaces around it, yet the expected message names it without them.
        cancel.email.setText(" alex@example.com ");
        tap(cancel.action);
        TestHost.await(() -> TestHost.dialogMessage() != null);
        assertEquals("Un-transferred 1 ticket(s) for alex@example.com.", TestHost.dialogMessage());
        // The sorted id lists are equal, so the ticket that was sent is back and nothing else
        // changed.
        assertEquals(before, ticketIds());
    }

    @Test
    public void aLongPressDiscardsATicketOnceConfirmed() throws Exception {
        TestHost.signIn("sam@example.com", "Password1");
        TicketsActivity wallet = openWallet();
        TicketWidget page = page(wallet, "Last Month Party");

        // A long press on the lower pane asks for confirmation before anything is removed.
        page.findViewById(R.id.lower_pane_ticket).performLongClick();
        assertEquals(wallet.getString(R.string.tickets_deletion_confirmation_message), TestHost.dialogMessage());
        // ShadowDialog gives the latest dialog; the cast to the androidx AlertDialog reaches its
        // positive button.
        tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));

        // The empty panel and an empty server list show the test relies on this being the guest's
        // only ticket.
        TestHost.await(() -> wallet.findViewById(R.id.empty_panel).getVisibility() == View.VISIBLE);
        assertTrue(ticketIds().isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    private static TicketsActivity openWallet() {
        Intent intent = TicketsActivity.createIntent(RuntimeEnvironment.getApplication(), BaseActivity.ShowUpButton.BACK, false);
        TicketsActivity wallet = Robolectric.buildActivity(TicketsActivity.class, intent).setup().get();
        // Waits until the carousel is visible and holds at least one page, so callers can look
        // pages up at once.
        TestHost.await(() -> !pages(wallet).isEmpty());
        return wallet;
    }

    private static List<TicketWidget> pages(TicketsActivity wallet) {
        ViewGroup carousel = wallet.findViewById(R.id.carousel);
        List<TicketWidget> pages = new ArrayList<>();
        for (int i = 0; i < carousel.getChildCount(); i++) {
            if (carousel.getChildAt(i) instanceof TicketWidget) {
                pages.add((TicketWidget) carousel.getChildAt(i));
            }
        }
        // While the carousel is hidden the pages found are dropped, so waiting for a non-empty
        // list also waits for visibility.
        return carousel.getVisibility() == View.VISIBLE ? pages : new ArrayList<>();
    }

    private static String eventName(View page) {
        return ((TextView) page.findViewById(R.id.event_name)).getText().toString();
    }

    /** The wallet's page for an event, swiping through the carousel until it is built. */
    private static TicketWidget page(TicketsActivity wallet, String event) {
        androidx.viewpager.widget.ViewPager carousel = wallet.findViewById(R.id.carousel);
        for (int i = 0; i < carousel.getAdapter().getCount(); i++) {
            // Each position is set without animation and the looper idled, so the pager builds the
            // pages around it before they are searched.
            carousel.setCurrentItem(i, false);
            TestHost.idle();
            for (TicketWidget page : pages(wallet)) {
                // Pages in any other Info mode are skipped even when their event name matches.
                if (event.equals(eventName(page)) && page.getInfo().getMode() == TicketWidget.Info.Mode.TICKET) {
                    return page;
                }
            }
        }
        // Reached only after every adapter position has been shown without a match.
        throw new AssertionError("no page for " + event);
    }

    private static View rowOf(ViewGroup list, String event) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must hold an event_name TextView; a row without one ends the search with a
            // NullPointerException.
            if (event.equals(eventName(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + event);
    }

    /** The signed-in guest's tickets as the server has them now. */
    private static List<String> ticketIds() {
        Result<List<Ticket>> result = TestHost.call(o -> TAO.getInstance().getTaoManager().fetchTickets(true, o));
        // A failed fetch fails the test with the service's error description as the message.
        assertTrue(result.getErrorDescription(), result.isSuccess());
        // Sorting makes two fetches compare equal whatever order the server returns.
        return result.getPayload().stream().map(Ticket::getId).sorted().collect(Collectors.toList());
    }
}
