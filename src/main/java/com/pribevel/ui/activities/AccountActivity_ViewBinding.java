/*
 * Connects AccountActivity's two widget fields and its sign-out tap to views under a given root,
 * and unbind reverses both. The one-argument constructor uses the window's decor view as that
 * root. The ButterKnife lookups throw if a required view is missing or has the wrong type, and
 * DebouncingOnClickListener drops rapid repeated taps.
 */
package com.pribevel.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.account.AccountCategoryList;
import com.pribevel.ui.account.AccountDetailsWidget;

public class AccountActivity_ViewBinding implements Unbinder {
    private AccountActivity target;

    /**
     * Kept so unbind can detach the sign-out listener.
     */
    private View view7f0a034c;

    public AccountActivity_ViewBinding(AccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AccountActivity_ViewBinding(final AccountActivity target, View source) {
        this.target = target;

        target.accountDetailsWidget = Utils.findRequiredViewAsType(source, R.id.details, "field 'accountDetailsWidget'", AccountDetailsWidget.class);
        target.accountCategoryList = Utils.findRequiredViewAsType(source, R.id.categories, "field 'accountCategoryList'", AccountCategoryList.class);

        view7f0a034c = Utils.findRequiredView(source, R.id.sign_out, "method 'onSignOut'");
        view7f0a034c.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSignOut();
            }
        });
    }

    @Override
    public void unbind() {
        AccountActivity target = this.target;
        // Bindings can be cleared only once; a second call finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.accountDetailsWidget = null;
        target.accountCategoryList = null;

        view7f0a034c.setOnClickListener(null);
        view7f0a034c = null;
    }
}
