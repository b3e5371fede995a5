/*
 * Shows a venue's social media links as a vertical list of tappable rows. setSocialAccounts builds
 * one SocialAccount per network from the venue's Instagram, Facebook and TikTok URLs, drops those
 * without a usable handle, sorts the rest by a fixed order and adds a SocialAccountItem row for
 * each. Tapping a row opens the account URL. Each handle is derived from the last path segment of
 * its URL and prefixed with @.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.util.UrlHelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class SocialWidget extends RelativeLayout {
    private static final String TAG = "SocialWidget";

    @BindView(R.id.follow)
    protected TextView follow;

    @BindView(R.id.social_accounts)
    protected LinearLayout socialAccounts;

    public SocialWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SocialWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.social_widget, this, true);
        ButterKnife.bind(this);
    }

    public void setSocialAccounts(Venue venue) {
        // Clearing first lets repeated calls replace the list instead of appending to it.
        socialAccounts.removeAllViews();

        // The orders 1 to 3 fix the display order as Instagram, Facebook, TikTok. The filter calls
        // getHandle, which derives and caches each handle, so an empty or null URL produces no
        // row.
        List<SocialAccount> accounts = Arrays
                .asList(
                        new SocialAccount(1, R.drawable.social_instagram, venue.getInstagram()),
                        new SocialAccount(2, R.drawable.social_facebook, venue.getFacebook()),
                        new SocialAccount(3, R.drawable.social_tiktok, venue.getTiktok())
                )
                .stream()
                .filter(a -> !TextUtils.isEmpty(a.getHandle()))
                .sorted(Comparator.comparingInt(SocialAccount::getOrder))
                .collect(Collectors.toList());

        Log.d(TAG, String.format("accounts: %d, %s", accounts.size(), accounts));

        // The third argument shows a divider under every row but the last: with 3 accounts the
        // child counts before each add are 0, 1 and 2, so 1<3 and 2<3 are true and 3<3 is false.
        accounts
                .stream()
                .forEachOrdered(a -> socialAccounts
                        .addView(new SocialAccountItem(getContext(), a, socialAccounts.getChildCount() + 1 < accounts.size())));
    }

    protected class SocialAccount {
        private int order;
        private int iconId;
        private String url;
        private String handle;

        public SocialAccount(int order, int iconId, String url) {
            this.order = order;
            this.iconId = iconId;
            this.url = url;
            this.handle = handle;
        }

        public int getOrder() {
            return order;
        }

        public int getIconId() {
            return iconId;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Derives the handle from the URL on first use and caches it; a null result leaves it
         * empty, so the next call tries the derivation again.
         */
        public String getHandle() {
            if (TextUtils.isEmpty(handle)) {
                handle = createHandle(url);
            }

            return handle;
        }

        private String createHandle(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            String h = null;

            try {
                int lastSlash = url.lastIndexOf("/");
                if (lastSlash == url.length() - 1) {
                    url = url.substring(0, lastSlash);
                    lastSlash = url.lastIndexOf("/");
                }
                h = url.substring(lastSlash + 1);

                if (!h.startsWith("@")) {
                    h = "@" + h;
                }
            } catch (Exception e) {
                Log.w(TAG, e.getMessage(), e);
            }

            return h;
        }

        @Override
        public String toString() {
            return "SocialAccount{" +
                    "order=" + order +
                    ", url='" + url + '\'' +
                    ", handle='" + handle + '\'' +
                    '}';
        }
    }

    /**
     * One clickable row for a single account, with an icon, the handle text and an optional
     * divider; the account is kept for the click handler.
     */
    protected class SocialAccountItem extends RelativeLayout {
        @BindView(R.id.social_icon)
        protected ImageView socialIcon;

        @BindView(R.id.handle)
        protected TextView handle;

        @BindView(R.id.chevron)
        protected ImageView chevron;

        @BindView(R.id.divider)
        protected View divider;

        private SocialAccount account;

        /**
         * visible controls only the divider, not the row itself.
         */
        public SocialAccountItem(Context context, SocialAccount account, boolean visible) {
            super(context);
            LayoutInflater.from(getContext()).inflate(R.layout.social_accounts_list_item, this, true);
            ButterKnife.bind(this);

            this.account = account;

            socialIcon.setImageResource(account.getIconId());
            handle.setText(account.getHandle());
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Errors from opening the URL are logged rather than passed up into click
                    // dispatch.
                    try {
                        UrlHelper.openUrl(getContext(), account.getUrl(), false);
                    } catch (Exception e) {
                        Log.w(TAG, e.getMessage(), e);
                    }
                }
            });
        }
    }
}
