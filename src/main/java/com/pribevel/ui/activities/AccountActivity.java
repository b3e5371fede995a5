/*
 * Shows the signed-in user's account screen: a details widget plus a category list, with every tap
 * routed through handleCategory to another screen, an outside page or an embedded web page. Each
 * onResume leaves the screen if nobody is signed in. Otherwise it fetches the VIP reservations
 * config asynchronously and calls render on the UI thread once the result arrives, so the list is
 * drawn with the newest config or with null. Support categories get their URL from getSupportUrl,
 * and chainProfileInfo adds device and profile details as query parameters before a web view
 * opens. onActivityResult refreshes the interests row and signs out after a successful password
 * reset.
 */
package com.pribevel.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.VipReservationsConfig;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.tao.model.TaoUser;
import com.pribevel.ui.account.AccountCategoryItem;
import com.pribevel.ui.account.AccountCategoryList;
import com.pribevel.ui.account.AccountDetailsWidget;
import com.pribevel.ui.util.DeepLinkHandler;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.util.UrlHelper;

public class AccountActivity extends BaseActivity {
    @BindView(R.id.details)
    protected AccountDetailsWidget accountDetailsWidget;
    @BindView(R.id.categories)
    protected AccountCategoryList accountCategoryList;

    private static final String TAG = "AccountActivity";

    /**
     * Request codes let onActivityResult tell returning screens apart; only the interests and
     * reset-password codes get special handling there.
     */
    private static final int REQUEST_CODE_INTERESTS = 1030;
    private static final int REQUEST_CODE_TICKETS = 1060;
    private static final int REQUEST_CODE_RESET_PASSWORD = 1100;

    /**
     * Set by the latest fetch in onResume; it stays null until that fetch succeeds, and while it
     * is null the VIP reservation category does nothing.
     */
    private VipReservationsConfig vipReservationsConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class says the activity cannot run, the layout and view bindings are
        // skipped.
        if (!isExecutable()) {
            return;
        }

        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so signing out on another screen sends the user back from
        // here when they return.
        if (!TAO.getInstance().isSignedIn()) {
            onBackPressed();
            return;
        }
        TAO.getInstance().getVipReservationsConfig(new Result.Observer<VipReservationsConfig>() {
            @Override
            public void onComplete(final Result<VipReservationsConfig> result) {
                // render touches views, so the result is handled on the UI thread whatever thread
                // delivers it.
                runOnUiThread(() -> {
                    // Clearing the field first means a failed fetch drops a config left over from
                    // an earlier resume instead of reusing it.
                    AccountActivity.this.vipReservationsConfig = null;
                    if (result.isSuccess()) {
                        AccountActivity.this.vipReservationsConfig = result.getPayload();
                    }
                    render();
                });
            }
        });

        // Uses the cached ticket count, so the wallet shortcut is shown or hidden right away
        // without waiting for the config fetch.
        accountDetailsWidget.setTicketWalletVisible(TAO.getInstance().getTaoManager().getCachedTicketsCount() > 0);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @OnClick(R.id.sign_out)
    public void onSignOut() {
        TAO.getInstance().signOut();
        finish();
    }

    /**
     * Called again after each config fetch, so it rebuilds the toolbar and rebinds the widgets
     * each time. If no account is cached, only the toolbar is set.
     */
    private void render() {
        setupToolbar(BaseActivity.ToolbarType.TEXT_ONLY, R.string.account_title, BaseActivity.ShowUpButton.BACK);
        AccountInfo account = TAO.getInstance().getAccount();
        if (account == null) return;

        // Both wallet shortcuts feed the same dispatcher that the category list uses.
        accountDetailsWidget.setAccount(account)
                .setGiftCardsWalletObserver(new Result.Observer<Void>() {
                    @Override
                    public void onComplete(Result<Void> result) {
                        handleCategory(AccountCategoryItem.Category.GIFT_CARDS);
                    }
                })
                .setTicketWalletObserver(new Result.Observer<Void>() {
                    @Override
                    public void onComplete(Result<Void> result) {
                        handleCategory(AccountCategoryItem.Category.TICKETS);
                    }
                });

        accountCategoryList.setVipReservationsConfig(vipReservationsConfig);
        accountCategoryList.setInterestsSet(account.getInterests().isSet());
        // TextUtils.isEmpty treats null and an empty code the same way, so the referral row
        // appears only when a table referral code is actually present.
        accountCategoryList.setShowReferralCode(!TextUtils.isEmpty(account.getUserInfo().getTableReferralCode()));
        accountCategoryList.setOnItemClickObserver(new Result.Observer<Object>() {
            @Override
            public void onComplete(Result<Object> result) {
                // The list can deliver other payload types; only CategoryInfo payloads are
                // dispatched.
                if (result.getPayload() instanceof AccountCategoryItem.CategoryInfo) {
                    handleCategory(((AccountCategoryItem.CategoryInfo) result.getPayload()).getCategory());
                }
            }
        });
    }

    /**
     * Single dispatcher for category taps. Each case starts a screen with its own transition,
     * opens a configured URL, or, for VIP reservations without a usable config, does nothing.
     */
    private void handleCategory(AccountCategoryItem.Category category) {
        Log.d(TAG, category.toString());

        switch (category) {
            case VIP_RESERVATION_REQUEST:
                // Both the config and a non-empty action URL are required before the deep link
                // handler is used.
                if (vipReservationsConfig != null && !TextUtils.isEmpty(vipReservationsConfig.getActionUrl())) {
                    new DeepLinkHandler(this).handle(vipReservationsConfig.getActionUrl(), true);
                }
                break;
            case PROFILE:
                startActivity(new Intent(getContext(), ProfileActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;

            case INTERESTS:
                // Started for a result so onActivityResult can refresh the interests row
                // afterwards.
                startActivityForResult(new Intent(getContext(), InterestsActivity.class), REQUEST_CODE_INTERESTS);
                overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                break;

            case NOTIFICATION_SETTINGS:
                startActivity(new Intent(getContext(), NotificationsSettingsActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;

            case PAYMENT_METHODS:
                startActivity(new Intent(getContext(), PaymentMethodsSettingsActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;

            case REFERRAL_CODE:
                // The account is read again at tap time, so the referral codes reflect the current
                // cached account.
                AccountInfo account = TAO.getInstance().getAccount();
                startActivity(ReferralCodeActivity.createIntent(
                        getContext(),
                        ReferralCodeActivity.Action.REMOVE,
                        account.getUserInfo().getReferralHostName(),
                        account.getUserInfo().getTableReferralCode(),
                        account.getUserInfo().getTicketReferralCode()
                ));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;

            case GIFT_CARDS:
                UiHelper.displayGiftCardWallet(getContext());
                break;

            case TICKETS:
                UiHelper.startNextActivityForResult(this, TicketsActivity.createIntent(getContext(), ShowUpButton.BACK, true), REQUEST_CODE_TICKETS);
                break;

            case FAQ:
                UrlHelper.openUrl(getContext(), TAO.getInstance().getConfiguration().getFaq());
                break;

            case RATE_APP:
                rate();
                break;

            case RESET_PASSWORD:
                // Started for a result; an OK result from this screen makes onActivityResult sign
                // the user out.
                UiHelper.startNextActivityForResult(getActivity(), new Intent(getContext(), ResetPasswordActivity2.class), REQUEST_CODE_RESET_PASSWORD);
                break;

            // All three support categories share the embedded web page path, where the URL comes
            // from configuration and gets profile details attached.
            case TICKETING_SUPPORT:
            case REWARDS_POINTS_REQUEST:
            case SUPPORT:
                showPageEmbedded(category);
                break;

            case TERMS_AND_CONDITIONS:
                UrlHelper.openUrl(getContext(), TAO.getInstance().getConfiguration().getTermsAndConditions());
                break;

            case PRIVACY:
                UrlHelper.openUrl(getContext(), TAO.getInstance().getConfiguration().getPrivacyPolicy());
                break;

            case DELETE_ACCOUNT:
                UrlHelper.openUrl(getContext(), TAO.getInstance().getConfiguration().getDeleteAccount());
                break;
        }
    }

    /**
     * Builds a support form URL pre-filled with the user's details. Any query already on url is
     * removed by clearQuery, so only the parameters added here remain. With no cached account,
     * only additionalDevice (model, device ID, Android release and app version, one per line) is
     * added. With an account, it also adds first and last name, email, member number and the phone
     * in E.164 form. For example, a URL whose query was a=1 comes back without a=1 and with those
     * parameters, encoded by Uri.Builder.
     */
    public static String chainProfileInfo(Context context, String url) {
        AccountInfo account = TAO.getInstance().getAccount();

        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append("Device model: " + Build.DEVICE);
        deviceInfo.append("\nDevice ID: " + Util.getDeviceId(context));
        deviceInfo.append("\nPlatform: Android " + Build.VERSION.RELEASE);
        deviceInfo.append("\nApp version: 2.99.1");

        if (account == null) {
            return (Uri.parse(url).buildUpon()
                    .clearQuery()
                    .appendQueryParameter("additionalDevice", deviceInfo.toString())
                    .build()
                    .toString());
        } else {
            // The TAO user is separate from the account and can be null; in that case both extra
            // device lines read "n/a".
            TaoUser user = TAO.getInstance().getTaoManager().getUser();
            deviceInfo.append("\nTAO profile: " + ((user != null) ? user.getPrintedCardNumber() : "n/a"));
            deviceInfo.append("\nTickets in wallet: " + ((user != null) ? TAO.getInstance().getTaoManager().getCachedTicketsCount() : "n/a"));

            return (Uri.parse(url).buildUpon()
                    .clearQuery()
                    .appendQueryParameter("name[first]", account.getUserInfo().getContactInfo().getFirstName())
                    .appendQueryParameter("name[last]", account.getUserInfo().getContactInfo().getLastName())
                    .appendQueryParameter("rewardsEmail", account.getUserInfo().getContactInfo().getEmail())
                    .appendQueryParameter("memberNumber", account.getPrintedCardNumber())
                    .appendQueryParameter("phoneNumber", account.getUserInfo().getContactInfo().getInternationalPhone().getE164())
                    .appendQueryParameter("additionalDevice", deviceInfo.toString())
                    .build()
                    .toString());
        }
    }

    /**
     * Returns the configured URL for the three support categories and null for any other category.
     * The string array lookup is indexed by enum ordinal, so account_categories must list an entry
     * for every category in enum order.
     */
    private String getSupportUrl(AccountCategoryItem.Category category) {
        String addr = getResources().getStringArray(R.array.account_categories)[category.ordinal()];
        switch (category) {
            case TICKETING_SUPPORT:
                addr = TAO.getInstance().getConfiguration().getTicketingSupportUrl();
                break;

            case REWARDS_POINTS_REQUEST:
                addr = TAO.getInstance().getConfiguration().getRewardsPointsRequestUrl();
                break;

            case SUPPORT:
                addr = TAO.getInstance().getConfiguration().getSupportUrl();
                break;

            default:
                return null;
        }
        return addr;
    }

    private void showPageEmbedded(AccountCategoryItem.Category category) {
        String addr = getSupportUrl(category);
        // A missing or empty configured URL means nothing opens.
        if (TextUtils.isEmpty(addr)) return;

        addr = chainProfileInfo(getContext(), addr);

        // The page title is taken from the same ordinal-indexed array as in getSupportUrl.
        UiHelper.startNextActivity(getContext(), WebViewActivity.createIntent(getContext(), addr, getResources().getStringArray(R.array.account_categories)[category.ordinal()]));
    }

    private void rate() {
        UiHelper.invokeRatingUI(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));

        switch (requestCode) {
            case REQUEST_CODE_INTERESTS:
                // The interest state is read again whatever the result code, so it stays in step
                // even when the user backs out.
                accountCategoryList.setInterestsSet(TAO.getInstance().getAccount().getInterests().isSet());
                break;

            case REQUEST_CODE_RESET_PASSWORD:
                if (Activity.RESULT_OK == resultCode) {
                    // A successful password reset signs out and closes this screen.
                    onSignOut();
                }
                break;

            default:
                break;
        }

        // The base class receives every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
