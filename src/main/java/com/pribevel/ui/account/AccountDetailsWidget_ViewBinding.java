/*
 * Connects an AccountDetailsWidget to the views in its inflated layout. Each annotated field is
 * looked up by id under the source view, and the field name is passed in so a missing or mistyped
 * view raises a readable error. The three interactive views get listeners that call back into the
 * widget, and they are kept in fields so unbind can detach them. unbind clears every field it set
 * and may run only once; a second call throws IllegalStateException.
 */
package com.pribevel.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.UserProfileBadge;

public class AccountDetailsWidget_ViewBinding implements Unbinder {
    private AccountDetailsWidget target;

    private View view2131362367;
    private View view2131362745;
    private View view2131362228;

    /**
     * Uses the widget itself as the root view to search.
     */
    public AccountDetailsWidget_ViewBinding(AccountDetailsWidget target) {
        this(target, target);
    }

    public AccountDetailsWidget_ViewBinding(final AccountDetailsWidget target, View source) {
        this.target = target;

        View view;
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.profileBadge = Utils.findRequiredViewAsType(source, R.id.profile, "field 'profileBadge'", UserProfileBadge.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
        // member_number is both a field and a long-press target, so the view is found once, cast
        // to TextView for the field, and kept for unbind.
        view = Utils.findRequiredView(source, R.id.member_number, "field 'memberNumber' and method 'onMemberIdLongPress'");
        target.memberNumber = Utils.castView(view, R.id.member_number, "field 'memberNumber'", TextView.class);
        view2131362367 = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                target.onMemberIdLongPress();
                // Returning true consumes the long press, so no further handling of the same
                // gesture follows.
                return true;
            }
        });
        target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
        target.wallets = Utils.findRequiredView(source, R.id.wallets, "field 'wallets'");
        view = Utils.findRequiredView(source, R.id.ticket_wallet, "field 'ticketWallet' and method 'onTicketWalletTap'");
        target.ticketWallet = view;
        view2131362745 = view;
        // DebouncingOnClickListener drops a repeated click that arrives right after the first, so
        // a quick double tap reaches onTicketWalletTap once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTicketWalletTap();
            }
        });
        // gift_card_wallet has no field in the widget; it is looked up only to attach the tap
        // listener.
        view = Utils.findRequiredView(source, R.id.gift_card_wallet, "method 'onGiftCardWalletTap'");
        view2131362228 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGiftCardWalletTap();
            }
        });
    }

    @Override
    public void unbind() {
        AccountDetailsWidget target = this.target;
        // Guards against a second unbind, which would otherwise call into the view fields already
        // set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.profileBadge = null;
        target.email = null;
        target.memberNumber = null;
        target.version = null;
        target.wallets = null;
        target.ticketWallet = null;

        // Listeners are detached so the views stop holding anonymous classes that reference the
        // widget.
        view2131362367.setOnLongClickListener(null);
        view2131362367 = null;
        view2131362745.setOnClickListener(null);
        view2131362745 = null;
        view2131362228.setOnClickListener(null);
        view2131362228 = null;
    }
}
