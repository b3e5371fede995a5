/*
 * Runs a ticket-transfer flow between a TicketTransferActivity and the server. It opens the
 * activity, listens on TAO's event bus for display, action and dismissal events, and moves the
 * screen between Mode steps by posting ModeRequestEvent. Along the way it picks a contact from the
 * contacts app, reads the phone and name from the contacts provider, validates that phone with the
 * server, and then either transfers tickets or opens an SMS invite. After a successful transfer it
 * passes the refreshed cached tickets to the Observer. The fields mode, tickets, ticketsInTransfer
 * and transferee hold the shared state, server callbacks are handed back to the thread that
 * created the handler, and initiateFlow is the only public way to start the flow.
 */
package com.pribevel.sdk.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.PermissionsManager;
import com.pribevel.sdk.common.PhoneUtils;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.events.ContactPickedEvent;
import com.pribevel.sdk.events.ReadContactsPermissionRequestEvent;
import com.pribevel.sdk.model.Ticket;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.activities.TicketTransferActivity;
import com.pribevel.ui.activities.TicketTransferActivity.ActionEvent;
import com.pribevel.ui.activities.TicketTransferActivity.DismissalEvent;
import com.pribevel.ui.activities.TicketTransferActivity.DismissalRequestEvent;
import com.pribevel.ui.activities.TicketTransferActivity.DisplayEvent;
import com.pribevel.ui.activities.TicketTransferActivity.ModeRequestEvent;
import com.pribevel.ui.util.UiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class TicketTransferManager {

    private static final String TAG = "TicketTransferManager";

    /**
     * The Activity is used to start activities, query the content resolver and load string
     * resources.
     */
    private Activity context;
    private Observer observer;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this manager, so every
     * server callback below runs its UI work on that thread.
     */
    private Handler handler = new Handler();
    private PermissionsManager contactReadingPermissionsManager;

    /**
     * These three bus subscribers are registered and unregistered together by subscribeForUiEvents
     * and unsubscribeFromUiEvents.
     */
    private List<Object> uiObservers = new ArrayList<>();
    /**
     * Holds the full list given to initiateFlow. After a successful transfer it is replaced by a
     * copy without the transferred ticket ids.
     */
    private List<Ticket> tickets;
    /**
     * Holds the user's selection from the TICKETS_SELECTION step. It is the source for
     * getTransferableTickets and for the invite text.
     */
    private List<Ticket> ticketsInTransfer = new ArrayList<>();
    /**
     * Holds the last step the manager moved to, read by handleUiDisplay and by the permission
     * observer. The mode inside ActionEvent is passed separately.
     */
    private Mode mode = Mode.TICKETS_SELECTION;
    private Transferee transferee;

    /**
     * Instance field initializers run before this body, so permissionsStatusObserver and the three
     * UI observers are already set when they are used here.
     */
    public TicketTransferManager(Activity context, Observer observer) {
        this.context = context;
        this.observer = observer;
        this.contactReadingPermissionsManager = new PermissionsManager(context, new String[] {Manifest.permission.READ_CONTACTS}, permissionsStatusObserver);

        uiObservers.add(uiDisplayObserver);
        uiObservers.add(uiDismissalObserver);
        uiObservers.add(uiActionObserver);
    }

    private void subscribeForUiEvents() {
        uiObservers.forEach(observer -> TAO.getInstance().subscribe(observer));
        Log.d(TAG, "subscribeForUiEvents");
    }

    private void unsubscribeFromUiEvents() {
        uiObservers.forEach(observer -> TAO.getInstance().unsubscribe(observer));
        Log.d(TAG, "unsubscribeFromUiEvents");
    }

    /**
     * Unsubscribes the contact observer first, so each pick is handled only once. It reads the
     * contact id and number from the picked phone row, then the given and family name from that
     * contact's structured-name data row. Any exception is logged and swallowed, and the finally
     * block closes any cursor not already closed.
     */
    private void handleContact(Uri contactUri) {
        Log.d(TAG, String.format("handleContact: %s", contactUri));

        TAO.getInstance().unsubscribe(contactPickObserver);

        String phone = null, firstName = null, lastName = null;
        Cursor cursor1 = null, cursor2 = null;

        try {
            long start = System.currentTimeMillis();
            cursor1 = context.getContentResolver().query(contactUri, new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);

            if (cursor1.moveToFirst()) {
                String id = cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                phone = cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // The normalised number, not the raw one, is what validation, transfer and the SMS
                // invite use.
                phone = PhoneUtils.toNumeric(phone, 15);
                Log.d(TAG, String.format("handleContact: id: %s, phone: %s, normalized phone: %s", id, cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)), phone));
                // Closed as soon as it is read. The finally block then skips it because isClosed
                // is true.
                cursor1.close();

                String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, id};
                // The mimetype and contact id are bound as selection arguments. Only the first
                // matching row is read below.
                cursor2 = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " = ?", selectionArgs, ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID);
                Log.d(TAG, "name cursor count: " + cursor2.getCount());

                if (cursor2.moveToNext()) {
                    firstName = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                    lastName = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                    String name = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
                    Log.d(TAG, String.format("names: %s %s (%s)", firstName, lastName, name));
                }
                cursor2.close();
            }

            // Reached even when the picked Uri yields no row, in which case phone and both names
            // are still null.
            handleTransferee(phone, firstName, lastName);

            Log.d(TAG, String.format("handleContact: %s %s, %s within %d ms", firstName, lastName, phone, System.currentTimeMillis() - start));

        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        } finally {
            if (cursor1 != null && !cursor1.isClosed())
                cursor1.close();
            if (cursor2 != null && !cursor2.isClosed())
                cursor2.close();
        }
    }

    /**
     * Stores the transferee, shows the CONTACT_VALIDATION screen with dismissal enabled, then asks
     * the server to validate the phone. On success the transferee is marked validated and all
     * transfer-enabled selected tickets are transferred. On the self error the UI is dismissed and
     * the error is shown. On any other failure the tickets are transferred only if every
     * transferable one allows future transfer; otherwise the invite prompt is shown.
     */
    private void handleTransferee(String phone, String firstName, String lastName) {
        Log.d(TAG, String.format("handleTransferee: %s,%s,%s", phone, firstName, lastName));

        try {
            transferee = new Transferee(phone, firstName, lastName);

            mode = Mode.CONTACT_VALIDATION;
            displayUi(mode, true);

            TAO.getInstance().getTaoManager().validateTransferee(phone, new Result.Observer<Void>() {
                @Override
                public void onComplete(Result<Void> result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Worked case: two enabled tickets, only one allowing future transfer.
                            // areFutureTransferAllowedOnly returns false, so INVITE_SENDING_PROMPT
                            // is requested with both tickets.
                            List<Ticket> transferableTickets = getTransferableTickets(false);

                            if (!result.isSuccess()) {
                                if ("TICKET_TRANSFER_TRANSFEREE_IS_SELF".equals(result.getErrorType())) {
                                    TAO.getInstance().post(new DismissalRequestEvent());
                                    // The error dialog is shown 300 ms after the dismissal request
                                    // has been posted.
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ErrorHandler.showError(context, result);
                                        }
                                    });
                                } else {
                                    if (!areFutureTransferAllowedOnly(transferableTickets))
                                        send(new ModeRequestEvent(Mode.INVITE_SENDING_PROMPT, false, transferableTickets, transferee));
                                    else
                                        transfer(getTransferableTickets(true), transferee);
                                }
                            } else {
                                transferee.setValidated(true);
                                transfer(transferableTickets, transferee);
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    /**
     * Routes mode changes through here so the mode field always matches the last step requested of
     * the UI.
     */
    private void send(ModeRequestEvent event) {
        mode = event.getMode();
        TAO.getInstance().post(event);
    }

    /**
     * Opens the SMS composer addressed to the phone with the given body. A failure to start it is
     * only logged, and dismissal is requested either way.
     */
    private void share(String phone, String message) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phone));
            intent.putExtra("sms_body",message);
            context.startActivity(intent);

        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        TAO.getInstance().post(new DismissalRequestEvent());
    }

    /**
     * Shows the TRANSFER step, then sends the tickets to the server. The self error dismisses the
     * UI and shows the error. Any other failure, or a success for a transferee who was not
     * validated, opens an SMS invite built from the guest-list text. A success for a validated
     * transferee moves to DONE. After any success the Observer, if set, receives the cached
     * tickets.
     */
    private void transfer(List<Ticket> tickets, Transferee transferee) {
        send(new ModeRequestEvent(Mode.TRANSFER, true, tickets, transferee));
        TAO.getInstance().getTaoManager().transferTickets(tickets, transferee.getPhone(), new Result.Observer<List<String>>() {
            @Override
            public void onComplete(Result<List<String>> result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!result.isSuccess()) {
                            if ("TICKET_TRANSFER_TRANSFEREE_IS_SELF".equals(result.getErrorType())) {
                                TAO.getInstance().post(new DismissalRequestEvent());
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ErrorHandler.showError(context, result);
                                    }
                                });
                            } else {
                                // Builds the invite from the first ticket's event and venue names
                                // in upper case, so tickets must hold at least one element here.
                                share(transferee.getPhone(), String.format(context.getString(R.string.tickets_transfer_invite_body_guest_list), tickets.get(0).getEventName().toUpperCase(), tickets.get(0).getVenueName().toUpperCase()));
                            }
                        } else {
                            // The success payload is the list of ticket ids the server reports as
                            // transferred.
                            transferee.ticketId = result.getPayload();

                            // Example: with tickets A, B, C and a payload of A and C, each pass
                            // drops one id and setTickets receives only B.
                            List<Ticket> filteredTickets = new ArrayList<>(getTickets());
                            for (String id : transferee.ticketId) {
                                filteredTickets = filteredTickets.stream().filter(ticket -> !ticket.getId().equals(id)).collect(Collectors.toList());
                            }
                            setTickets(filteredTickets);

                            // validated is true only when validateTransferee succeeded in
                            // handleTransferee.
                            if (transferee.validated) {
                                send(new ModeRequestEvent(Mode.DONE, false, filteredTickets, transferee));
                            } else {
                                share(transferee.getPhone(), String.format(context.getString(R.string.tickets_transfer_invite_body_guest_list), tickets.get(0).getEventName().toUpperCase(), tickets.get(0).getVenueName().toUpperCase()));
                            }

                            if (observer != null) {
                                // The cached list is passed to onFinished on the handler's thread,
                                // after the screen step has already been requested.
                                TAO.getInstance().getTaoManager().fetchCachedTickets(new Result.Observer<List<Ticket>>() {
                                    @Override
                                    public void onComplete(Result<List<Ticket>> result) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                observer.onFinished(TicketTransferManager.this, result.getPayload());
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    private void pickContact() {
        Log.d(TAG, "pickContact >>>");
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limiting the picker to phone entries makes the returned Uri a phone row, which carries
        // the CONTACT_ID and NUMBER columns that handleContact reads.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

        // Subscribed before the picker starts. handleContact removes this subscription on the
        // first picked contact.
        TAO.getInstance().subscribe(contactPickObserver);
        // request code under which the picked contact is delivered back
        UiHelper.startNextActivityForResult(context, intent, 1090);
    }

    /**
     * mode, tickets and transferee come from the UI event, not from the fields. For example,
     * CONTACT_SELECTION_PROMPT with no transferee closes the screen and 300 ms later either opens
     * the picker or asks for the contacts permission. With a transferee already known, it runs
     * validation again.
     */
    private void handleUiAction(Context context, Mode mode, List<Ticket> tickets, Transferee transferee) {
        Log.d(TAG, String.format("handleUiAction: mode: %s, tickets: %s, transferee: %s", mode, tickets, transferee));
        switch (mode) {
            case TICKETS_SELECTION:
                if (Util.isEmpty(tickets))
                    ErrorHandler.show(context, null, context.getString(R.string.tickets_transfer_error_no_ticket_selected), null);
                else {
                    // The event's list is copied into the field rather than kept by reference.
                    ticketsInTransfer.clear();
                    ticketsInTransfer.addAll(tickets);

                    send(new ModeRequestEvent(Mode.CONTACT_SELECTION_PROMPT, false, tickets, null));
                }
                break;
            case INVITE_SENDING_PROMPT:
                // Needs a transferee and a non-empty selection, since the invite text uses the
                // first selected ticket.
                share(transferee.getPhone(), String.format(context.getString(R.string.tickets_transfer_invite_body), ticketsInTransfer.get(0).getEventName().toUpperCase(), ticketsInTransfer.get(0).getVenueName().toUpperCase()));
                break;
            case CONTACT_SELECTION_PROMPT:
                if (transferee == null) {
                    Log.d(TAG, String.format("handleUiAction: mode: %s, contacts access permitted: %s", mode, contactReadingPermissionsManager.arePermissionsGranted()));
                    TAO.getInstance().post(new DismissalRequestEvent());
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (contactReadingPermissionsManager.arePermissionsGranted())
                                pickContact();
                            else {
                                Log.d(TAG, String.format("handleUiAction: mode: %s, requesting contacts access permission", mode));
                                // The permission result comes back through
                                // permissionsStatusObserver, which opens the picker only while
                                // mode is CONTACT_SELECTION_PROMPT.
                                TAO.getInstance().post(new ReadContactsPermissionRequestEvent(contactReadingPermissionsManager));
                            }
                        }
                    });
                } else
                    handleTransferee(transferee.getPhone(), transferee.getFirstName(), transferee.getLastName());
                break;
            case CONTACT_VALIDATION:
            case TRANSFER:
            case DONE:
                TAO.getInstance().post(new DismissalRequestEvent());
        }
    }

    /**
     * Only the TICKETS_SELECTION step answers a display event, by sending the ticket list; every
     * other mode posts nothing.
     */
    private void handleUiDisplay() {
        Log.d(TAG, "handleUiDisplay");
        switch (mode) {
            case TICKETS_SELECTION:
                send(new ModeRequestEvent(Mode.TICKETS_SELECTION, false, tickets, null));
        }
    }

    /**
     * After this, UI events are ignored until the next displayUi subscribes again.
     */
    private void handleUiDismissal() {
        Log.d(TAG, "handleUiDismissal");
        unsubscribeFromUiEvents();
    }

    private void dismissUi() {
        Log.d(TAG, "dismissAlert");
        TAO.getInstance().post(new DismissalRequestEvent());
    }

    /**
     * Resets the step to ticket selection and opens the first screen with dismissal disabled.
     */
    public void initiateFlow(List<Ticket> tickets) {
        Log.d(TAG, "initiateFlow");
        setTickets(tickets);
        mode = Mode.TICKETS_SELECTION;
        displayUi(mode, false);
    }

    /**
     * Subscribes before starting the activity, so events posted while it starts are already
     * observed.
     */
    private void displayUi(Mode mode, boolean dismissalEnabled) {
        subscribeForUiEvents();
        context.startActivity(TicketTransferActivity.createIntent(context, mode, dismissalEnabled, transferee));
        context.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    /**
     * Returns false for an empty or null list. Otherwise it returns true only when every ticket
     * allows future transfer: flags true and true give true, flags true and false give false.
     */
    public static boolean areFutureTransferAllowedOnly(List<Ticket> tickets) {
        return Util.isEmpty(tickets) ? false : tickets.stream().filter(ticket -> ticket.isFutureTransferAllowed()).count() == tickets.size();
    }

    private void postDelayed(Runnable runnable) {
        // A fixed 300 ms delay is used for every deferred step in this class.
        handler.postDelayed(runnable, 300);
    }

    /*
     * Observer for UI dismissal events dispatched by an Activity.
     */
    private Object uiDismissalObserver = new Object() {
        @Subscribe
        public void onEvent(DismissalEvent e) {
            handleUiDismissal();
        }
    };

    /*
     * Observer for UI display events dispatched by an Activity.
     */
    private Object uiDisplayObserver = new Object() {
        @Subscribe
        public void onEvent(DisplayEvent e) {
            handleUiDisplay();
        }
    };

    /*
     * Observer for UI actions events dispatched by an Activity.
     */
    private Object uiActionObserver = new Object() {
        @Subscribe
        public void onEvent(ActionEvent e) {
            Log.d(TAG, String.format("onEvent(%s)", e));
            // Errors raised in handleUiAction are shown against the event's context rather than
            // the manager's Activity.
            handleUiAction(e.getContext(), e.getMode(), e.getTickets(), e.getTransferee());
        }
    };

    /*
     * Observer for contact selection events.
     */
    private Object contactPickObserver = new Object() {
        @Subscribe
        public void onEvent(ContactPickedEvent e) {
            handleContact(e.getContactUri());
        }
    };

    /**
     * Acts only while mode is CONTACT_SELECTION_PROMPT. A grant opens the contact picker. A denial
     * shows an explanation whose completion opens this app's details page in system settings.
     */
    private PermissionsManager.PermissionsStatusObserver permissionsStatusObserver = new PermissionsManager.PermissionsStatusObserver() {
        @Override
        public void onPermissionsGranted() {
            Log.d(TAG, String.format("onPermissionsGranted, mode: %s", mode));
            switch (mode) {
                case CONTACT_SELECTION_PROMPT:
                    pickContact();
                    break;
            }
        }

        @Override
        public void onPermissionsDenied() {
            Log.d(TAG, String.format("onPermissionsDenied, mode: %s", mode));
            switch (mode) {
                case CONTACT_SELECTION_PROMPT:
                    ErrorHandler.show(context, context.getString(R.string.tickets_transfer_contact_access_required_title), context.getString(R.string.tickets_transfer_contact_access_required_message), new Result.Observer<Void>() {
                        @Override
                        public void onComplete(Result<Void> result) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The settings page opens in its own task and is kept out of
                                // history and recents.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.setData(Uri.parse("package:" + context.getPackageName()));
                                UiHelper.startNextActivity(context, intent);
                            } catch (Exception e) {
                                Log.w(TAG, e.getMessage(), e);
                            }
                        }
                    });
            }
        }
    };

    private List<Ticket> getTickets() {
        return tickets;
    }

    /**
     * A null or empty selection is returned unchanged. Otherwise it returns a new list of
     * transfer-enabled tickets, further limited to future-transfer tickets when the flag is set.
     * Example: A (enabled, future), B (enabled), C (disabled) gives A and B for false, and only A
     * for true.
     */
    private List<Ticket> getTransferableTickets(boolean futureTransferOnly) {
        return Util.isEmpty(ticketsInTransfer) ? ticketsInTransfer : ticketsInTransfer.stream().filter(ticket -> ticket.isTransferEnabled() && (futureTransferOnly ? ticket.isFutureTransferAllowed() : true)).collect(Collectors.toList());
    }

    private void setTickets(List<Ticket> tickets) {
        this.tickets = tickets;
    }

    /**
     * toString returns the lower-case value string instead of the constant name, so logs show that
     * string.
     */
    public enum Mode {

        TICKETS_SELECTION("tickets_selection"),
        CONTACT_SELECTION_PROMPT("contact_selection_prompt"),
        CONTACT_VALIDATION("contact_validation"),
        TRANSFER("transfer"),
        INVITE_SENDING_PROMPT("invite_sending_prompt"),
        DONE("done");

        private String string;

        Mode(String string) {
            this.string = string;
        }

        public String getValue() {
            return string;
        }

        @Override
        public String toString() {
            return getValue();
        }
    }

    /**
     * Parcelable so it can travel in intents and events. writeToParcel and the Parcel constructor
     * must keep the same order: phone, first name, last name, validated as an int, then the ticket
     * id list.
     */
    public static class Transferee implements Parcelable {

        private String phone, firstName, lastName;
        /**
         * The public constructors chain with null, so transferees built by them have a null list
         * until a successful transfer sets it. The Parcel constructor keeps this empty list and
         * fills it from the parcel.
         */
        private List<String> ticketId = new ArrayList<>();
        private boolean validated = false;

        private Transferee(Parcel in) {
            this.phone = in.readString();
            this.firstName = in.readString();
            this.lastName = in.readString();
            // The boolean is carried as an int, 1 for true and 0 for false, matching
            // writeToParcel.
            this.validated = in.readInt() != 0;
            in.readStringList(ticketId);
        }

        public Transferee(String phone, String firstName, String lastName) {
            this(phone, firstName, lastName, null);
        }

        public Transferee(String phone, String firstName, String lastName, List<String> ticketId) {
            this.phone = phone;
            this.firstName = firstName;
            this.lastName = lastName;
            this.ticketId = ticketId;
        }

        public String getPhone() {
            return phone;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public List<String> getTicketId() {
            return ticketId;
        }

        /**
         * Prefers the first name, then the last name, then the phone. An empty first name with a
         * last name of X gives X.
         */
        public String getFormattedName() {
            return !TextUtils.isEmpty(firstName) ? firstName : (!TextUtils.isEmpty(lastName) ? lastName : phone);
        }

        public boolean isValidated() {
            return validated;
        }

        public void setValidated(boolean validated) {
            this.validated = validated;
        }

        @Override
        public String toString() {
            // Leaves out the validated flag.
            return "Transferee{" +
                    "phone='" + phone + '\'' +
                    ", firstName='" + firstName + '\'' +
                    ", lastName='" + lastName + '\'' +
                    ", ticketId=" + ticketId +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int i) {
            out.writeString(this.phone);
            out.writeString(this.firstName);
            out.writeString(this.lastName);
            out.writeInt(this.validated ? 1 : 0);
            out.writeStringList(this.ticketId);
        }

        public static final Parcelable.Creator<Transferee> CREATOR = new Parcelable.Creator<Transferee>() {
            public Transferee createFromParcel(Parcel in) {
                return new Transferee(in);
            }

            public Transferee[] newArray(int size) {
                return new Transferee[size];
            }
        };
    }

    /**
     * onFinished is called only after a successful transfer, with the cached ticket list, on the
     * manager's handler thread.
     */
    public interface Observer {

        void onFinished(TicketTransferManager manager, List<Ticket> tickets);
    }
}
