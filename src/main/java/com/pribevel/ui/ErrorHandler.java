/*
 * Turns an SDK Result into an alert dialog for the user. showError logs the result, picks a title
 * from the prefix of its error type, and asks getErrorDescription for the body by exact match on
 * the same type. It then passes both to show, which builds the dialog. The optional observer is
 * told once the dialog is dismissed, so callers can run their next step after the user closes it.
 * Error types that match neither a prefix nor a case fall back to the generic title and message.
 */
package com.pribevel.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.util.UiHelper;

/**
 * Handler for displaying errors to the user.
 */
public class ErrorHandler {

    /**
     * Display the error message from the SDK.
     *
     * @param context
     * @param result
     */
    public static void showError(final Context context, final Result result) {
        // Passes a null observer, so nothing is notified when the dialog closes; the cast only
        // gives the null literal the observer type of the three-argument overload.
        showError(context, result, (Result.Observer<Void>)null);
    }

    /**
     * Display the error message from the SDK.
     *
     * @param context
     * @param result
     * @param observer
     */
    public static void showError(final Context context, final Result result,
                                 final Result.Observer<Void> observer) {
        // Logs the whole result at warning level before anything is shown, so the raw error stays
        // in the log even when the dialog text is a generic one.
        Log.w("ErrorHandler",result.toString());
        String title;
        // Titles are chosen by prefix in this order, and getErrorType must not return null, since
        // startsWith would throw. Example: "VALIDATION_EMAIL_EMPTY" gets the validation title,
        // while "REGISTRATION_EMAIL_IN_USE" matches no prefix and gets the generic title even
        // though its body is specific.
        if (result.getErrorType().startsWith("VALIDATION_")) {
            title = context.getString(R.string.error_validation_title);
        } else if (result.getErrorType().startsWith("NETWORK_")) {
            title = context.getString(R.string.error_network_title);
        } else if (result.getErrorType().startsWith("AUTH_")) {
            title = context.getString(R.string.error_auth_title);
        } else {
            title = context.getString(R.string.error_generic_title);
        }

        // Title and body are chosen separately from the same error type. A type such as
        // "AUTH_EXPIRED" would get the auth title from its prefix but the generic body, because it
        // has no case in the switch.
        show(context, title, getErrorDescription(context, result), observer);
    }

    /**
     * Maps an error type to body text by exact, case-sensitive string match, and a null type
     * throws from the switch. Most types map to a localized string resource, a few pass through
     * the description carried by the result, and any other type gets the generic message.
     */
    private static String getErrorDescription(final Context context, final Result result) {
        switch (result.getErrorType()) {
            case "NETWORK_COMM_FAILED_REDIRECT_TO_TICKET_WALLET":
                return context.getString(R.string.error_network_connection_redirect_to_ticket_wallet);
            case "VALIDATION_EMAIL_EMPTY":
                return context.getString(R.string.error_validation_email_empty);
            case "VALIDATION_PASSWORD_EMPTY":
                return context.getString(R.string.error_validation_password_empty);
            case "VALIDATION_FIRST_NAME":
                return context.getString(R.string.error_validation_fname);
            case "VALIDATION_LAST_NAME":
                return context.getString(R.string.error_validation_lname);
            case "VALIDATION_BIRTHDAY":
                return context.getString(R.string.error_validation_birthday);
            case "VALIDATION_STATE":
                return context.getString(R.string.error_validation_state);
            case "VALIDATION_PASSWORD_PATTERN":
                return context.getString(R.string.error_validation_password_pattern);
            case "VALIDATION_PASSWORD_NOT_MATCH":
                return context.getString(R.string.error_validation_password_not_macth);
            case "VALIDATION_EMAIL_PATTERN":
                return context.getString(R.string.error_validation_email_pattern);
            case "REGISTRATION_EMAIL_IN_USE":
                return context.getString(R.string.error_registration_email_in_use);
            // These types show the description stored in the result rather than a local string, so
            // the text is whatever the SDK put there.
            case "PHONE_VERIFICATION":
            case "AUTH_GENERAL":
            case "GIFT_CARD_SERVICE_ERROR":
            case "AUTH_SERVICE_ERROR":
              return result.getErrorDescription();
            case "UNSUPPORTED_COUNTRY":
                return context.getString(R.string.error_unsupported_country);
            case "AUTH_FAILED":
                return context.getString(R.string.error_auth);
            case "SERVER_FAILED":
                return context.getString(R.string.error_server);
            case "NETWORK_COMM_FAILED":
                return context.getString(R.string.error_network_connection);
            case "VALIDATION_PHONE":
                return context.getString(R.string.error_validation_phone);
            // Payment and server codes, including the lowercase dotted ones, also show the
            // result's own description; "tab" matches only that exact lowercase string.
            case "GOOGLE_PAY_FAILED":
            case "deliver_code.no_active_accounts":
            case "checkin.not_enabled":
            case "tab":
            case "checkin.account_not_found":
            case "enrollment.error":
            case "checkin.invalid_store_code":
            case "checkin.already_checked_in":
            case "enrollment_input.validation_error":
            case "CREDIT_CARD_ADDITION_FAILED":
                return result.getErrorDescription();
            case "NOT_ENOUGH_REWARD_DOLLARS":
                return context.getString(R.string.error_validation_reward_dollars_insufficient);
            case "VALIDATION_CREDIT_CARD":
                return context.getString(R.string.error_validation_payment_method);
            case "VALIDATION_INPUT":
                return context.getString(R.string.error_validation_input);
            case "TAB_PAY_AT_TABLE_EXCESSIVE_REWARDS_AMOUNT":
                return context.getString(R.string.error_tab_pay_at_table_excessive_rewards_amount);
            case "TAB_GET_TAB_USED_BY_ANOTHER_CUSTOMER":
                return context.getString(R.string.error_tab_get_tab_used_by_another_customer);
            case "TAB_GET_TAB_NOT_FOUND":
                return context.getString(R.string.error_tab_get_tab_not_found);
            case "TAB_PAY_AT_TABLE_USED_BY_ANOTHER_CUSTOMER":
                return context.getString(R.string.error_tab_pay_at_table_used_by_another_customer);
            case "TAB_PAY_AT_TABLE_CHECK_ALREADY_CLOSED_OR_NOT_FOUND":
                return context.getString(R.string.error_tab_pay_at_table_already_closed_or_not_found);
            case "TAB_PAY_AT_TABLE_POS_CONNECTION_FAILED":
                return context.getString(R.string.error_tab_pay_at_table_pos_connection_failed);
            case "TAB_PAY_THROUGH_APP_POS_CONNECTION_FAILED":
                return context.getString(R.string.error_tab_pay_through_app_pos_connection_failed);
            case "TAB_PAY_THROUGH_APP_PAYMENT_FAILED_CHECK_CLOSED":
                return context.getString(R.string.error_tab_pay_through_app_payment_failed_check_closed);
            case "TAB_PAY_THROUGH_APP_USED_BY_ANOTHER_CUSTOMER":
                return context.getString(R.string.error_tab_pay_through_app_used_by_another_customer);
            case "TAB_PAY_THROUGH_APP_EXCESSIVE_REWARDS_AMOUNT":
                return context.getString(R.string.error_tab_pay_through_app_excessive_rewards_amount);
            case "TAB_GET_TAB_ALREADY_CLOSED":
                return context.getString(R.string.error_tab_get_tab_already_closed);
            case "TAB_PAY_THROUGH_APP_ALREADY_CLOSED_OR_NOT_FOUND":
                return context.getString(R.string.error_tab_pay_through_app_already_closed_or_not_found);
            case "TAB_ADD_PAYMENT_METHOD_FAILED":
                return context.getString(R.string.error_tab_add_payment_method_failed);
            case "TAB_DELETE_PAYMENT_METHOD_FAILED":
                return context.getString(R.string.error_tab_delete_payment_method_failed);
            case "TAB_SET_DEFAULT_PAYMENT_METHOD_FAILED":
                return context.getString(R.string.error_tab_set_default_payment_method_failed);
            case "TAB_UPDATE_PAYMENT_METHOD_FAILED":
                return context.getString(R.string.error_tab_update_payment_method_failed);
            case "VALIDATION_GIFT_CARD_REG_CODE":
                return context.getString(R.string.error_validation_gift_card_reg_code);
            case "VALIDATION_GIFT_CARD_NUMBER":
                return context.getString(R.string.error_validation_gift_card_number);
            case "CHECKIN_FUTURE_CHECKIN_TIME":
                return context.getString(R.string.error_checkin_future_checkin_time);
            case "GIFT_CARD_STATUS":
                // For gift card status the body comes from UiHelper.objectToString, given the
                // result's description and the prefix "error_gift_card_status_"; an empty or null
                // return is handled just below.
                String errorMessage = UiHelper.objectToString(context, result.getErrorDescription(), "error_gift_card_status_");
                // TextUtils.isEmpty is true for both null and an empty string, so either case
                // shows the generic message instead of a blank dialog body.
                if(TextUtils.isEmpty(errorMessage)){
                    return context.getString(R.string.error_generic_message);
                }
                return errorMessage;
            case "AUTH_INVALID_TOKEN":
                return context.getString(R.string.email_verification_invalid_token);
            case "PHONE_FORMAT":
                return context.getString(R.string.phone_verification_prompt_error_validation_phone);
            case "VALIDATION_PHONE_VERIFICATION_SECURITY_CODE":
               return context.getString(R.string.phone_verification_error_code);
            case "TICKET_TRANSFER_TRANSFEREE_IS_SELF":
              return context.getString(R.string.tickets_transfer_error_transferee_is_self);
            case "VALIDATION_CHECK_NUMBER":
                return context.getString(R.string.error_validation_check_number);
            case "VALIDATION_RESERVATION_PARTY_SIZE":
                return context.getString(R.string.error_reservation_party_size);
            case "VALIDATION_RESERVATION_DATE":
                return context.getString(R.string.error_reservation_date);
            case "RESERVATION_CANCELLATION_FAILED":
                return context.getString(R.string.error_reservation_cancellation);
            // Every type not listed lands here, including one that only shares a prefix with a
            // listed case, and shows the generic message.
            default:
                return context.getString(R.string.error_generic_message);
        }
    }

    /**
     * Uses the platform's localized OK string as the only button label, then hands off to the
     * five-argument show.
     */
    public static void show(final Context context, final String title,
                            final String body, final Result.Observer<Void> observer) {
        show(context, title, body, context.getString(android.R.string.ok), observer);
    }

    /**
     * Display an error message.
     *
     * @param context context for alert.
     * @param title title.
     * @param body body content.
     * @param positive text to display on positive button.
     * @param observer completion observer.
     */
    public static void show(final Context context, final String title, final String body,
                             final String positive, final Result.Observer<Void> observer) {
        // Builds and shows the dialog right away, so context must be able to host a dialog, which
        // on Android normally means an Activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(body).setPositiveButton(positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The button only dismisses the dialog. The observer is notified from the
                        // dismiss listener rather than here, so it fires once however the dialog
                        // is closed.
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                // The button, the back key and an outside touch all reach this listener, so the
                // observer hears of every close; with a null observer the close goes unreported.
                if (observer != null) {
                    // The observer receives a new Result<Void> constructed with true and carrying
                    // no payload.
                    observer.onComplete(new Result<Void>(true));
                }
            }
        }).show();
    }
}
