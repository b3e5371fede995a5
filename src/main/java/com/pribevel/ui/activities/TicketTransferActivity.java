/*
 * Shows a full-screen ticket transfer overlay whose labels, ticket list and buttons depend on a
 * transfer mode and a busy flag, and passes every user decision to an event bus instead of acting
 * on it. On creation it reads the starting mode, busy flag and transferee from intent extras,
 * renders, subscribes to the bus and posts a DisplayEvent. Incoming ModeRequestEvent,
 * BusyRequestEvent and DismissalRequestEvent handlers run on the UI thread and update state before
 * re-rendering. Action taps and phone entry results post an ActionEvent carrying the current mode,
 * the selected tickets and the transferee, and destruction unsubscribes and then posts a
 * DismissalEvent.
 */
package com.pribevel.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.AnalyticsLogger;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.managers.TicketTransferManager;
import com.pribevel.sdk.model.Ticket;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.widgets.SpinnerWidget;
import com.pribevel.ui.widgets.TicketTransferList;
import com.pribevel.ui.widgets.TicketTransferListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Controller for the tickets transfer view. The workflow is driven through bus events.
 *
 */
public class TicketTransferActivity extends BaseActivity {

    private static final String TAG = "TicketTransferActivity";

    /**
     * Intent extra keys, written by createIntent and read back in onCreate, so both sides must use
     * the same constants.
     */
    private static final String PARAM_MODE = "mode";
    private static final String PARAM_BUSY = "busy";
    private static final String PARAM_TRANSFEREE = "transferee";

    @BindView(R.id.content) protected View content;
    @BindView(R.id.gradient) protected View gradient;
    @BindView(R.id.title_container) protected View titleContainer;
    @BindView(R.id.title) protected TextView title;
    @BindView(R.id.subtitle) protected TextView subtitle;
    @BindView(R.id.dismiss) protected View dismiss;
    @BindView(R.id.divider) protected View divider;
    @BindView(R.id.tickets) protected TicketTransferList ticketsList;
    @BindView(R.id.action_container) protected View actionContainer;
    @BindView(R.id.action) protected Button action;
    @BindView(R.id.enter_phone_number) protected Button enterPhoneNumber;
    @BindView(R.id.action_spinner) protected SpinnerWidget actionSpinner;

    private View [] controls;

    /**
     * Default used when the intent carries no mode; each ModeRequestEvent with a non-null mode
     * replaces it through setMode.
     */
    private TicketTransferManager.Mode mode = TicketTransferManager.Mode.CONTACT_SELECTION_PROMPT;
    /**
     * Stays null until supplied by the intent, a phone entry result or a ModeRequestEvent; label
     * rendering uses an empty recipient name while it is null.
     */
    private TicketTransferManager.Transferee transferee;
    /**
     * Null until the first ModeRequestEvent arrives, then a list (possibly empty) whose items all
     * start unselected; the height calculation and isPhoneNumberManualEntryAllowed both treat null
     * as no tickets.
     */
    private List<TicketTransferListItem.ItemInfo> tickets;
    /**
     * While true, taps on the action button, the phone entry button and list items are ignored,
     * and the spinner is shown.
     */
    private boolean isBusy = false;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is not executable, none of the steps below run, so no layout is set,
        // no views are bound and no DisplayEvent is posted.
        if(!isExecutable()) {
            return;
        }

        setContentView(R.layout.activity_ticket_transfer);

        // Must run before any view access below; it fills the @BindView fields and attaches the
        // click handlers.
        ButterKnife.bind(this);

        // The spinner starts hidden, and render shows it again if the intent marked the screen
        // busy.
        actionSpinner.hide();
        controls = new View[] {action, enterPhoneNumber};

        if(getIntent().hasExtra(PARAM_MODE)) {
            mode = (TicketTransferManager.Mode) getIntent().getSerializableExtra(PARAM_MODE);
        }

        if(getIntent().hasExtra(PARAM_BUSY)) {
            isBusy = getIntent().getBooleanExtra(PARAM_BUSY, false);
        }

        if(getIntent().hasExtra(PARAM_TRANSFEREE)) {
            transferee = getIntent().getParcelableExtra(PARAM_TRANSFEREE);
        }

        // Rendering from the intent state comes first, so the screen matches the extras before any
        // bus reply arrives.
        render();

        // Subscribing before posting DisplayEvent lets any reply posted in response reach this
        // activity's handlers.
        TAO.getInstance().subscribe(this);

        TAO.getInstance().post(new DisplayEvent());

        logAnalytics();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the background fades in again after returning from the phone
        // entry screen.
        showOverlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribing first means this activity does not receive anything posted in reply to the
        // DismissalEvent.
        TAO.getInstance().unsubscribe(this);

        TAO.getInstance().post(new DismissalEvent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));

        switch(requestCode) {

            // phone number entry request
            case 1110 : {

                // A cancelled entry posts nothing and leaves the mode and transferee unchanged.
                if (Activity.RESULT_OK == resultCode) {

                    String phone = PhoneEntryActivity.getPhoneFromIntent(data);

                    Log.d(TAG, "phone: " + phone);

                    // The entered phone number is passed as both the first and second constructor
                    // argument, with null as the third, and it replaces any earlier transferee.
                    this.transferee = new TicketTransferManager.Transferee(phone, phone, null);

                    // Posts the same ActionEvent that act builds, now carrying the new transferee
                    // together with the current mode and selection.
                    TAO.getInstance().post(new ActionEvent(getContext(),
                            mode,
                            ticketsList.getSelectedTickets(),
                            transferee));
                }

                break;
            }

            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @OnClick(R.id.action)
    protected void onAction() {
        if(this.isBusy) return;
        act();
    }

    /**
     * Launches phone entry with request code 1110; its result comes back through onActivityResult.
     */
    @OnClick(R.id.enter_phone_number)
    protected void onEnterPhoneNumber() {

        if(this.isBusy) return;

        // The click is ignored while busy

        UiHelper.startNextActivityForResult(this, PhoneEntryActivity.createIntent(this),
                1110);

        // The phone entry screen slides in from the bottom, and this screen gets no exit
        // animation.
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    /**
     * Both the close control and a tap on the gradient background close the screen the same way.
     */
    @OnClick({R.id.dismiss, R.id.gradient})
    protected void onDismissAction() {
        dismiss();
    }

    /**
     * Called once at creation, and setMode calls it again only when the mode actually changes.
     */
    private void logAnalytics() {
        AnalyticsLogger.logTicketTransferView(getContext(), getClass(), mode);
    }

    /**
     * The gradient is hidden and then faded in; the listener makes it visible when the animation
     * starts, so it does not flash fully opaque before the fade.
     */
    private void showOverlay() {

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_alert_background);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gradient.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        gradient.setVisibility(View.INVISIBLE);
        gradient.startAnimation(animation);
    }

    private void hideOverlay() {
        gradient.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts the action for the current mode through the event bus
     */
    private void act() {

        TAO.getInstance().post(new ActionEvent(getContext(),
                mode,
                ticketsList.getSelectedTickets(),
                transferee));
    }

    /**
     * The gradient is hidden at once so it does not stay visible during the slide-out; finishing
     * later triggers onDestroy, which posts DismissalEvent.
     */
    private void dismiss() {

        hideOverlay();

        finish();
        // Called after finish so the exit slides this screen out to the bottom with no enter
        // animation for the screen beneath.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * A null mode is ignored. Any other mode always re-renders, even when unchanged, because
     * tickets and transferee may have changed; analytics log only on a change, so
     * TICKETS_SELECTION to TRANSFER logs but TRANSFER to TRANSFER does not.
     */
    private void setMode(TicketTransferManager.Mode mode) {

        if(mode != null) {

            boolean same = this.mode.equals(mode);

            this.mode = mode;

            render();

            if(!same) {
                logAnalytics();
            }
        }
    }

    /**
     * Re-renders so the spinner, button visibility and close control follow the new flag.
     */
    public void setBusy(boolean busy) {

        this.isBusy = busy;

        render();
    }

    /**
     * Rebuilds labels, ticket list and action area entirely from the current fields, so it can
     * follow any state change.
     */
    private void render() {
        renderLabels();
        renderTickets();
        renderActions();
    }

    private void renderLabels() {

        String title;
        String subtitle;

        switch(this.mode) {

            case CONTACT_SELECTION_PROMPT: {
                title = getString(R.string.tickets_transfer_title_contact_selection_prompt);
                subtitle = getString(R.string.tickets_transfer_subtitle_contact_selection_prompt);
                break;
            }

            case CONTACT_VALIDATION: {
                title = getString(R.string.tickets_transfer_title_contact_validation);
                subtitle = getString(R.string.tickets_transfer_subtitle_contact_validation);
                break;
            }

            case TICKETS_SELECTION: {
                title = getString(R.string.tickets_transfer_title_tickets_selection);
                subtitle = getString(R.string.tickets_transfer_subtitle_tickets_selection);
                break;
            }

            case INVITE_SENDING_PROMPT: {
                title = getString(R.string.tickets_transfer_title_invite_sending_prompt);
                subtitle = getString(R.string.tickets_transfer_subtitle_invite_sending_prompt);
                break;
            }

            case TRANSFER: {

                // Count falls back to 1, which selects the singular title, when there is no
                // transferee or no loaded tickets; otherwise it is the number of loaded items, not
                // just the selected ones. For example, 3 items and a transferee give the multiple
                // title formatted with 3 and the transferee's formatted name.
                int count = (this.transferee == null) || (Util.isEmpty(this.tickets)) ? 1 : this.tickets.size();
                String recipient = this.transferee == null ? "" : this.transferee.getFormattedName();
                title = String.format(getString(count > 1 ? R.string.tickets_transfer_title_transfer_multiple : R.string.tickets_transfer_title_transfer_singular), count, recipient);
                subtitle = getString(R.string.tickets_transfer_subtitle_transfer);
                break;
            }

            case DONE: {

                // Here the count comes from the transferee's ticket ids rather than the loaded
                // list; a null transferee or an empty id list gives 1.
                int count = (this.transferee == null) || (Util.isEmpty(this.transferee.getTicketId())) ? 1 : this.transferee.getTicketId().size();
                String recipient = this.transferee == null ? "" : this.transferee.getFormattedName();
                title = String.format(getString(count > 1 ? R.string.tickets_transfer_title_done_multiple : R.string.tickets_transfer_title_done_singular), count, recipient);
                subtitle = getString(R.string.tickets_transfer_subtitle_done);
                break;
            }

            // Any other mode clears both labels.
            default: {
                title = null;
                subtitle = null;
                break;
            }
        }

        this.title.setText(title);
        this.subtitle.setText(subtitle);
    }

    private void renderTickets() {

        switch(this.mode) {

            case TICKETS_SELECTION: {

                ticketsList.setVisibility(View.VISIBLE);
                ticketsList.setData(this.tickets);
                // A new observer replaces the old one on each render. It flips the tapped item's
                // selection in place and refreshes the list, and it ignores taps while busy.
                ticketsList.setOnItemClickObserver(new Result.Observer<TicketTransferListItem.ItemInfo>() {
                    @Override
                    public void onComplete(Result<TicketTransferListItem.ItemInfo> result) {

                        if(isBusy) {
                            return;
                        }

                        TicketTransferListItem.ItemInfo itemInfo = result.getPayload();

                        itemInfo.setSelected(!itemInfo.isSelected());

                        ticketsList.refresh();

                        Log.d(TAG, String.format("selected tickets: %s", ticketsList.getSelectedTickets()));
                    }
                });

                // Adjust list height to its content and limit this height to 70% of the device height

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int maxHeight = (int) (metrics.heightPixels * 0.7f);

                // Height is the basic content height plus (item height + spacing) for each ticket.
                // For example, with 200 basic, 60 item, 8 spacing and 3 tickets it is 200 + 68 × 3
                // = 404 px, before the cap below.
                int height = (int) (getResources().getDimension(R.dimen.tickets_transfer_content_height_basic)
                        + (getResources().getDimension(R.dimen.tickets_transfer_ticket_item_height) +
                        getResources().getDimension(R.dimen.inter_control_spacing)) * (tickets == null ? 0 : tickets.size()));

                height = Math.min(maxHeight, height);

                content.getLayoutParams().height = height;

                Log.d(TAG, "content height: " + content.getLayoutParams().height);

                // The divider is hidden only in this mode, while the list is shown.
                divider.setVisibility(View.GONE);

                break;
            }

            case CONTACT_SELECTION_PROMPT: {

                divider.setVisibility(View.VISIBLE);
                ticketsList.setVisibility(View.GONE);

                // The prompt uses the taller content height when manual phone entry is allowed,
                // matching the extra button shown in renderActions.
                content.getLayoutParams().height = (int) getResources().getDimension(isPhoneNumberManualEntryAllowed() ? R.dimen.tickets_transfer_content_height_with_manual_phone_entry : R.dimen.tickets_transfer_content_height_basic);

                break;
            }

            default: {

                divider.setVisibility(View.VISIBLE);
                ticketsList.setVisibility(View.GONE);

                content.getLayoutParams().height = (int) getResources().getDimension(R.dimen.tickets_transfer_content_height_basic);

                break;
            }
        }
    }

    private void renderActions() {

        // Defaults set before the switch: close control visible, phone entry hidden, and both
        // buttons in the general style; each mode then overrides what it needs.
        this.dismiss.setVisibility(View.VISIBLE);

        UiHelper.applyStyle(UiHelper.ButtonStyle.GENERAL, this.action);

        this.enterPhoneNumber.setVisibility(View.GONE);
        UiHelper.applyStyle(UiHelper.ButtonStyle.GENERAL, this.enterPhoneNumber);

        if(this.isBusy) {
            actionSpinner.displayDelayed();
        } else {
            actionSpinner.hide();
        }

        String action;

        switch(mode) {

            case CONTACT_SELECTION_PROMPT: {

                // While busy, the close control is removed and the action button is made INVISIBLE
                // rather than GONE, so it keeps its place in the layout.
                this.dismiss.setVisibility(this.isBusy ? View.GONE : View.VISIBLE);
                this.action.setVisibility(this.isBusy ? View.INVISIBLE : View.VISIBLE);
                action = getString(R.string.tickets_transfer_action_contact_selection_prompt);
                // The phone entry button appears only in this mode and only when manual entry is
                // allowed, which is false before any tickets have arrived.
                this.enterPhoneNumber.setVisibility(isPhoneNumberManualEntryAllowed() ? View.VISIBLE : View.GONE);

                this.actionContainer.getLayoutParams().height = (int) getResources().getDimension(isPhoneNumberManualEntryAllowed() ? R.dimen.tickets_transfer_action_area_height_with_manual_phone_entry : R.dimen.tickets_transfer_action_area_height_basic);

                break;
            }

            case CONTACT_VALIDATION: {
                this.dismiss.setVisibility(View.VISIBLE);
                this.action.setVisibility(this.isBusy ? View.INVISIBLE : View.VISIBLE);
                action = getString(R.string.tickets_transfer_action_contact_validation);

                this.actionContainer.getLayoutParams().height = (int) getResources().getDimension(R.dimen.tickets_transfer_action_area_height_basic);

                break;
            }

            case TICKETS_SELECTION: {

                this.dismiss.setVisibility(this.isBusy ? View.GONE : View.VISIBLE);
                this.action.setVisibility(this.isBusy ? View.INVISIBLE : View.VISIBLE);
                action = getString(R.string.tickets_transfer_action_tickets_selection);

                this.actionContainer.getLayoutParams().height = (int) getResources().getDimension(R.dimen.tickets_transfer_action_area_height_basic);

                break;
            }

            case INVITE_SENDING_PROMPT: {
                // The invite sending prompt and done modes never show the close control.
                this.dismiss.setVisibility(View.GONE);
                this.action.setVisibility(this.isBusy ? View.INVISIBLE : View.VISIBLE);
                action = getString(R.string.tickets_transfer_action_invite_sending_prompt);

                this.actionContainer.getLayoutParams().height = (int) getResources().getDimension(R.dimen.tickets_transfer_action_area_height_basic);

                break;
            }

            case TRANSFER: {
                this.dismiss.setVisibility(View.VISIBLE);
                this.action.setVisibility(this.isBusy ? View.INVISIBLE : View.VISIBLE);
                action = getString(R.string.tickets_transfer_action_transfer);

                this.actionContainer.getLayoutParams().height = (int) getResources().getDimension(R.dimen.tickets_transfer_action_area_height_basic);

                break;
            }

            case DONE: {
                this.dismiss.setVisibility(View.GONE);
                this.action.setVisibility(this.isBusy ? View.INVISIBLE : View.VISIBLE);
                action = getString(R.string.tickets_transfer_action_done);

                this.actionContainer.getLayoutParams().height = (int) getResources().getDimension(R.dimen.tickets_transfer_action_area_height_basic);

                break;
            }

            // Any other mode clears the action text and keeps the defaults set above.
            default: {
                action = null;
                break;
            }
        }

        this.action.setText(action);
    }

    private boolean isPhoneNumberManualEntryAllowed() {
        // No tickets are known before the first mode request arrives
        if(this.tickets == null) {
            return false;
        }
        // Passes the underlying tickets of every item, selected or not, to the manager's check.
        return TicketTransferManager.areFutureTransferAllowedOnly(this.tickets.stream().map(i -> i.getTicket()).collect(Collectors.toList()));
    }

    @Subscribe
    public void onEvent(final ModeRequestEvent event) {

        // Bus delivery may happen off the main thread, so the state changes and rendering are
        // moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the item list from the event and drops any earlier selection; a null or
                // empty ticket list becomes an empty list rather than null.
                TicketTransferActivity.this.tickets = Util.isEmpty(event.getTickets()) ? new ArrayList<>() : event.getTickets().stream().map(ticket -> new TicketTransferListItem.ItemInfo(ticket, false)).collect(Collectors.toList());
                // The event's transferee replaces the current one, even when it is null.
                TicketTransferActivity.this.transferee = event.getTransferee();
                // Both calls render. If the mode is null, setMode does nothing, but the tickets
                // and transferee above still change and setBusy's render displays them.
                setMode(event.getMode());
                setBusy(event.isBusy());
            }
        });
    }

    @Subscribe
    public void onEvent(final BusyRequestEvent event) {

        // Changes only the busy state; mode, tickets and transferee stay as they are.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBusy(event.isBusy());
            }
        });
    }

    @Subscribe
    public void onEvent(DismissalRequestEvent event) {

        // Closes the screen the same way a user dismissal does, so onDestroy still posts
        // DismissalEvent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * Handles only the matching editor action id by hiding the soft keyboard for the view's window
     * and consuming the event; any other action returns false so default handling continues.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if (actionId == 6) {

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                int length = v.getText().length();

                return true;
            }

            return false;
        }
    }

    /**
     * A null transferee or mode leaves that extra out, so onCreate keeps its defaults (contact
     * selection prompt, no transferee); the busy flag is always written.
     */
    public static Intent createIntent(Context ctx,
                                      TicketTransferManager.Mode mode,
                                      boolean isBusy,
                                      TicketTransferManager.Transferee transferee) {

        Intent intent = new Intent(ctx, TicketTransferActivity.class);

        if(transferee != null) {
            intent.putExtra(PARAM_TRANSFEREE, transferee);
        }

        if(mode != null) {
            intent.putExtra(PARAM_MODE, mode);
        }

        intent.putExtra(PARAM_BUSY, isBusy);

        return intent;
    }

    /**
     * Posted from onCreate once the screen has been set up.
     */
    public static class DisplayEvent {}

    /**
     * Posted from onDestroy whenever this screen is destroyed.
     */
    public static class DismissalEvent {}

    /**
     * Posting this asks an open transfer screen to close.
     */
    public static class DismissalRequestEvent {}

    public static class BusyRequestEvent {

        private boolean busy;

        public BusyRequestEvent(boolean busy) {
            this.busy = busy;
        }

        public boolean isBusy() {
            return busy;
        }
    }

    /**
     * Carries the complete state for a mode change; on receipt the tickets are wrapped into
     * unselected list items.
     */
    public static class ModeRequestEvent {

        private TicketTransferManager.Mode mode;
        private boolean busy;
        private List<Ticket> tickets;
        private TicketTransferManager.Transferee transferee;

        public ModeRequestEvent(TicketTransferManager.Mode mode,
                                boolean busy,
                                List<Ticket> tickets,
                                TicketTransferManager.Transferee transferee) {

            this.mode = mode;
            this.busy = busy;
            this.tickets = tickets;
            this.transferee = transferee;
        }

        public TicketTransferManager.Mode getMode() {
            return mode;
        }

        public boolean isBusy() {
            return busy;
        }

        public List<Ticket> getTickets() {
            return tickets;
        }

        public TicketTransferManager.Transferee getTransferee() {
            return transferee;
        }
    }

    /**
     * Posted for each user action with the activity context, the mode at that moment, the
     * currently selected tickets and the transferee.
     */
    public static class ActionEvent {

        private Context context;
        private TicketTransferManager.Mode mode;
        private List<Ticket> tickets;
        private TicketTransferManager.Transferee transferee;

        public ActionEvent(Context context, TicketTransferManager.Mode mode, List<Ticket> tickets, TicketTransferManager.Transferee transferee) {
            this.context = context;
            this.mode = mode;
            this.tickets = tickets;
            this.transferee = transferee;
        }

        public Context getContext() {
            return context;
        }

        public TicketTransferManager.Mode getMode() {
            return mode;
        }

        public List<Ticket> getTickets() {
            return tickets;
        }

        public TicketTransferManager.Transferee getTransferee() {
            return transferee;
        }

        /**
         * The context is left out of the string form.
         */
        @Override
        public String toString() {
            return "ActionEvent{" +
                    "mode=" + mode +
                    ", tickets=" + tickets +
                    ", transferee=" + transferee +
                    '}';
        }
    }
}
