/*
 * Holds the SDK's error code strings as public String constants grouped by area: general and
 * network, authentication, storage, input validation, tab retrieval and payment, reservations,
 * payment methods, ticket transfer and rewards. Each constant's value is its own name, except
 * TAB_PAY_AT_TABLE_ALREADY_CLOSED_OR_NOT_FOUND. Because these are Strings, comparing a code
 * against them by content needs equals rather than ==.
 */
package com.pribevel.sdk.common;

/**
 * The class has only static constants, with no methods or instance state, so it is used just for
 * its fields.
 */
public class ErrorCodes {

    /**
     * Broad failures not tied to one operation. GENERAL is the catch-all; the rest cover network,
     * SDK setup, country support, login state, registration, phone verification and input
     * validation.
     */
    public static final String GENERAL = "GENERAL";
    public static final String NETWORK_COMM_FAILED = "NETWORK_COMM_FAILED";
    public static final String INITIALIZATION_REQUIRED = "INITIALIZATION_REQUIRED";
    public static final String UNSUPPORTED_COUNTRY = "UNSUPPORTED_COUNTRY";
    public static final String LOGGED_IN_STATE_REQUIRED = "LOGGED_IN_STATE_REQUIRED";
    public static final String REGISTRATION_EMAIL_IN_USE = "REGISTRATION_EMAIL_IN_USE";
    public static final String PHONE_VERIFICATION = "PHONE_VERIFICATION";
    public static final String VALIDATION_INPUT = "VALIDATION_INPUT";
    /**
     * The AUTH_ codes split authentication trouble into a general case, a missing login, a bad
     * token, a rejected attempt and a failure of the auth service.
     */
    public static final String AUTH_GENERAL = "AUTH_GENERAL";
    public static final String AUTH_REQUIRED = "AUTH_REQUIRED";
    public static final String AUTH_INVALID_TOKEN = "AUTH_INVALID_TOKEN";
    public static final String AUTH_FAILED = "AUTH_FAILED";
    public static final String AUTH_SERVICE_ERROR = "AUTH_SERVICE_ERROR";
    public static final String RESERVATION_TIME_OUT_OF_RANGE = "RESERVATION_TIME_OUT_OF_RANGE";
    public static final String CHECKIN_FUTURE_CHECKIN_TIME = "CHECKIN_FUTURE_CHECKIN_TIME";
    public static final String GIFT_CARD_SERVICE_ERROR = "GIFT_CARD_SERVICE_ERROR";
    public static final String GIFT_CARD_STATUS = "GIFT_CARD_STATUS";
    /**
     * The STORAGE_ codes cover a failed query, a query with no result, failed setup and failed
     * updates of stored data.
     */
    public static final String STORAGE_QUERY_FAILED = "STORAGE_QUERY_FAILED";
    public static final String STORAGE_QUERY_NOT_FOUND = "STORAGE_QUERY_NOT_FOUND";
    public static final String STORAGE_INITIALIZATION_FAILED = "STORAGE_INITIALIZATION_FAILED";
    public static final String STORAGE_UPDATE_FAILED = "STORAGE_UPDATE_FAILED";
    public static final String TICKET_TRANSFER_TRANSFEREE_IS_SELF = "TICKET_TRANSFER_TRANSFEREE_IS_SELF";
    public static final String SERVER_FAILED = "SERVER_FAILED";

    /**
     * Each VALIDATION_ code names one input field or rule that failed a check, from password and
     * email through the reservation fields to the special request text.
     */
    public static final String VALIDATION_PASSWORD_EMPTY = "VALIDATION_PASSWORD_EMPTY";
    public static final String VALIDATION_PASSWORD_NOT_MATCH = "VALIDATION_PASSWORD_NOT_MATCH";
    public static final String VALIDATION_PASSWORD_PATTERN = "VALIDATION_PASSWORD_PATTERN";
    public static final String VALIDATION_EMAIL_EMPTY = "VALIDATION_EMAIL_EMPTY";
    public static final String VALIDATION_EMAIL_PATTERN = "VALIDATION_EMAIL_PATTERN";
    public static final String VALIDATION_FIRST_NAME = "VALIDATION_FIRST_NAME";
    public static final String VALIDATION_LAST_NAME = "VALIDATION_LAST_NAME";
    public static final String VALIDATION_BIRTHDAY = "VALIDATION_BIRTHDAY";
    public static final String VALIDATION_PHONE = "VALIDATION_PHONE";
    public static final String VALIDATION_GIFT_CARD_REG_CODE = "VALIDATION_GIFT_CARD_REG_CODE";
    public static final String VALIDATION_GIFT_CARD_NUMBER = "VALIDATION_GIFT_CARD_NUMBER";
    public static final String VALIDATION_CREDIT_CARD = "VALIDATION_CREDIT_CARD";
    public static final String VALIDATION_STATE = "VALIDATION_STATE";
    public static final String VALIDATION_RESERVATION_PARTY_SIZE = "VALIDATION_RESERVATION_PARTY_SIZE";
    public static final String VALIDATION_RESERVATION_DATE = "VALIDATION_RESERVATION_DATE";
    public static final String VALIDATION_RESERVATION_VENUE_ID = "VALIDATION_RESERVATION_VENUE_ID";
    public static final String VALIDATION_PAYMENT_VENUE_ID = "VALIDATION_PAYMENT_VENUE_ID";
    public static final String VALIDATION_CHECK_NUMBER = "VALIDATION_CHECK_NUMBER";
    public static final String VALIDATION_PHONE_VERIFICATION_SECURITY_CODE = "VALIDATION_PHONE_VERIFICATION_SECURITY_CODE";
    public static final String VALIDATION_SPECIAL_REQUEST = "VALIDATION_SPECIAL_REQUEST";


    /**
     * The TAB_GET_ codes give why a tab could not be fetched: it is already closed, held by
     * another customer, or not found.
     */
    public static final String TAB_GET_TAB_ALREADY_CLOSED = "TAB_GET_TAB_ALREADY_CLOSED";
    public static final String TAB_GET_TAB_USED_BY_ANOTHER_CUSTOMER = "TAB_GET_TAB_USED_BY_ANOTHER_CUSTOMER";
    public static final String TAB_GET_TAB_NOT_FOUND = "TAB_GET_TAB_NOT_FOUND";

    /**
     * Pay-at-table failures. These four match the pay-through-app group below, which adds one more
     * code for a payment failed on a closed check.
     */
    public static final String TAB_PAY_AT_TABLE_EXCESSIVE_REWARDS_AMOUNT = "TAB_PAY_AT_TABLE_EXCESSIVE_REWARDS_AMOUNT";
    public static final String TAB_PAY_AT_TABLE_POS_CONNECTION_FAILED = "TAB_PAY_AT_TABLE_POS_CONNECTION_FAILED";
    /**
     * The value contains _CHECK_ after PAY_AT_TABLE, but the constant name does not, so matching
     * by value needs the longer string.
     */
    public static final String TAB_PAY_AT_TABLE_ALREADY_CLOSED_OR_NOT_FOUND = "TAB_PAY_AT_TABLE_CHECK_ALREADY_CLOSED_OR_NOT_FOUND";
    public static final String TAB_PAY_AT_TABLE_USED_BY_ANOTHER_CUSTOMER = "TAB_PAY_AT_TABLE_USED_BY_ANOTHER_CUSTOMER";

    /**
     * Pay-through-app failures, which add TAB_PAY_THROUGH_APP_PAYMENT_FAILED_CHECK_CLOSED to the
     * pay-at-table set.
     */
    public static final String TAB_PAY_THROUGH_APP_EXCESSIVE_REWARDS_AMOUNT = "TAB_PAY_THROUGH_APP_EXCESSIVE_REWARDS_AMOUNT";
    public static final String TAB_PAY_THROUGH_APP_POS_CONNECTION_FAILED = "TAB_PAY_THROUGH_APP_POS_CONNECTION_FAILED";
    public static final String TAB_PAY_THROUGH_APP_PAYMENT_FAILED_CHECK_CLOSED = "TAB_PAY_THROUGH_APP_PAYMENT_FAILED_CHECK_CLOSED";
    public static final String TAB_PAY_THROUGH_APP_ALREADY_CLOSED_OR_NOT_FOUND = "TAB_PAY_THROUGH_APP_ALREADY_CLOSED_OR_NOT_FOUND";
    public static final String TAB_PAY_THROUGH_APP_USED_BY_ANOTHER_CUSTOMER  = "TAB_PAY_THROUGH_APP_USED_BY_ANOTHER_CUSTOMER";

    public static final String RESERVATION_CANCELLATION_FAILED = "RESERVATION_CANCELLATION_FAILED";

    /**
     * Failures for adding, updating and deleting a stored payment method, and for setting the
     * default one.
     */
    public static final String TAB_ADD_PAYMENT_METHOD_FAILED = "TAB_ADD_PAYMENT_METHOD_FAILED";
    public static final String TAB_UPDATE_PAYMENT_METHOD_FAILED = "TAB_UPDATE_PAYMENT_METHOD_FAILED";
    public static final String TAB_DELETE_PAYMENT_METHOD_FAILED = "TAB_DELETE_PAYMENT_METHOD_FAILED";
    public static final String TAB_SET_DEFAULT_PAYMENT_METHOD_FAILED = "TAB_SET_DEFAULT_PAYMENT_METHOD_FAILED";

    public static final String PHONE_FORMAT = "PHONE_FORMAT";
    /**
     * A value distinct from NETWORK_COMM_FAILED, so the two network cases can be told apart by
     * value.
     */
    public static final String NETWORK_COMM_FAILED_REDIRECT_TO_TICKET_WALLET = "NETWORK_COMM_FAILED_REDIRECT_TO_TICKET_WALLET";

    public static final String CREDIT_CARD_ADDITION_FAILED = "CREDIT_CARD_ADDITION_FAILED";
    public static final String GOOGLE_PAY_FAILED = "GOOGLE_PAY_FAILED";

    public static final String NOT_ENOUGH_REWARD_DOLLARS = "NOT_ENOUGH_REWARD_DOLLARS";
}
