/*
 * Shows the member's account summary: avatar, name, printed card number, a version label and, for
 * US members, a row of wallet shortcuts. Every constructor goes through init, which inflates the
 * layout and binds its views, so the views exist before any render. An AccountInfo arrives through
 * setAccount or a profile-updated bus event, and both paths end in render, which redraws
 * everything from that one field. The host sets ticket-wallet visibility and the two wallet
 * observers separately. Taps on the wallet rows go to those observers, and a long press on the
 * member number copies it to the clipboard.
 */
package com.pribevel.ui.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.events.ProfileUpdatedEvent;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.paytronix.model.UserInfo;
import com.pribevel.ui.home.UserProfileBadge;

public class AccountDetailsWidget extends RelativeLayout {
    private static final String TAG = AccountDetailsWidget.class.getSimpleName();

    @BindView(R.id.container)
    protected View container;
    @BindView(R.id.profile)
    protected UserProfileBadge profileBadge;
    @BindView(R.id.email)
    protected TextView email;
    @BindView(R.id.member_number)
    protected TextView memberNumber;
    @BindView(R.id.version)
    protected TextView version;
    @BindView(R.id.wallets)
    protected View wallets;
    @BindView(R.id.ticket_wallet)
    protected View ticketWallet;

    private AccountInfo account;
    /**
     * Set to false in init, so the ticket wallet row stays hidden until
     * setTicketWalletVisible(true) is called; render reapplies it each time an account is set.
     */
    private boolean ticketWalletVisible;
    /**
     * Notified when the gift card wallet row is tapped; while null, taps on that row are ignored.
     */
    private Result.Observer<Void> giftCardsWalletObserver;
    private Result.Observer<Void> ticketWalletObserver;

    public AccountDetailsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public AccountDetailsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(attrs);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this widget, then
     * binds them; binding must come after inflation because the bound ids only exist once the
     * layout is attached.
     */
    private void init(AttributeSet attrs) {
        this.ticketWalletVisible = false;

        LayoutInflater.from(getContext()).inflate(R.layout.account_details_widget, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Receives profile updates from an Otto bus this widget is registered on, and redraws with the
     * account carried by the event.
     */
    @Subscribe
    public void onEvent(ProfileUpdatedEvent event) {
        Log.d(TAG, "profile updated: " + event.getAccountInfo());

        setAccount(event.getAccountInfo());
    }

    /**
     * Redraws every bound view from the current account; the user block and the member number each
     * fall back to cleared text when their source is null, so a partial account leaves no stale
     * values from an earlier one.
     */
    private void render() {
        renderTicketWalletVisibility();

        // The version label is the localized prefix followed by a fixed string.
        version.setText(getContext().getString(R.string.account_version) + " 2.99.1");

        final UserInfo user = account.getUserInfo();

        if (user == null) {
            profileBadge.setAvatar(null);
            email.setText(null);
        } else {
            profileBadge.setAvatar(account.getUserInfo().getContactInfo().getImageUrl());
            email.setText(account.getUserInfo().getContactInfo().getFullName());
        }

        // The member number line is shown only when a primary card exists, but the digits come
        // from getPrintedCardNumber on the account rather than from the card.
        AccountInfo.Card primaryCard = account.getPrimaryCard();

        if (primaryCard == null) {
            memberNumber.setText(null);
        } else {
            memberNumber.setText(getContext().getString(R.string.account_member_number) + " " + account.getPrintedCardNumber());
        }

        // Country defaults to US, so the wallets stay visible whenever contact info is missing;
        // only a contact whose formatted country is something else hides them.
        Country country = Country.US;

        if (account != null && account.getUserInfo() != null && account.getUserInfo().getContactInfo() != null) {
            country = account.getUserInfo().getContactInfo().getFormattedCountry();
        }

        // Wallets are only offered to US members
        wallets.setVisibility(Country.US.equals(country) ? VISIBLE : GONE);

        // The container height switches between two dimension resources to match whether the
        // wallet row is shown; requestLayout is needed because changing LayoutParams alone does
        // not trigger a new measure.
        container.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(Country.US.equals(country) ? R.dimen.account_details_widget_height_with_wallets : R.dimen.account_details_widget_height_without_wallets);
        container.requestLayout();
    }

    /**
     * Stores the account and redraws at once; returns this so the call can be chained with the
     * other setters.
     */
    public AccountDetailsWidget setAccount(AccountInfo account) {
        this.account = account;

        render();

        return this;
    }

    /**
     * Touches only the ticket wallet row, without a full render, so it can be called before any
     * account is set.
     */
    public AccountDetailsWidget setTicketWalletVisible(boolean ticketWalletVisible) {
        this.ticketWalletVisible = ticketWalletVisible;
        renderTicketWalletVisibility();

        return this;
    }

    public AccountDetailsWidget setGiftCardsWalletObserver(Result.Observer<Void> giftCardsWalletObserver) {
        this.giftCardsWalletObserver = giftCardsWalletObserver;

        return this;
    }

    public AccountDetailsWidget setTicketWalletObserver(Result.Observer<Void> ticketWalletObserver) {
        this.ticketWalletObserver = ticketWalletObserver;

        return this;
    }

    /**
     * Copies the printed card number to the clipboard under a localized label and confirms with a
     * short toast; without an account or a primary card it does nothing.
     */
    @OnLongClick(R.id.member_number)
    protected void onMemberIdLongPress() {
        if (account != null && account.getPrimaryCard() != null) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getContext().getString(R.string.account_member_number_clipboard_label), account.getPrintedCardNumber());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(getContext(), getContext().getText(R.string.account_member_number_clipboard_confirmation), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forwards the tap to the gift card observer as a completed Result built from true; with no
     * observer set, the tap is dropped.
     */
    @OnClick(R.id.gift_card_wallet)
    protected void onGiftCardWalletTap() {
        if (giftCardsWalletObserver == null) return;

        giftCardsWalletObserver.onComplete(new Result<>(true));
    }

    @OnClick(R.id.ticket_wallet)
    protected void onTicketWalletTap() {
        if (ticketWalletObserver == null) return;

        ticketWalletObserver.onComplete(new Result<>(true));
    }

    private void renderTicketWalletVisibility() {
        ticketWallet.setVisibility(ticketWalletVisible ? View.VISIBLE : View.GONE);
    }
}
