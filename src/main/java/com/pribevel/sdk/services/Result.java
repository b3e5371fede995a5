package com.pribevel.sdk.services;

/**
 * The outcome of a service call: success with or without a payload, or an error type (one of the
 * codes in ErrorCodes, an HTTP status as text, or a service's own code) and a description.
 */
public class Result<T> {

    private boolean success;
    private T payload;
    private String errorType;
    private String errorDescription;
    /**
     * Extra detail a service attaches to the outcome, e.g. the usable reward dollars of a refused
     * payment.
     */
    private Object tag;

    /**
     * Receives the outcome of an asynchronous call.
     */
    public interface Observer<T> {
        void onComplete(Result<T> result);
    }

    /**
     * A successful result without payload.
     */
    public Result() {
        this(true, null, null, null);
    }

    public Result(boolean success) {
        this(success, null, null, null);
    }

    public Result(boolean success, T payload) {
        this(success, payload, null, null);
    }

    /**
     * A failed result.
     */
    public Result(String errorType, String errorDescription) {
        this(false, null, errorType, errorDescription);
    }

    public Result(boolean success, T payload, String errorType, String errorDescription) {
        this.success = success;
        this.payload = payload;
        this.errorType = errorType;
        this.errorDescription = errorDescription;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getPayload() {
        return payload;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return success ? "Result{success, payload=" + payload + "}"
                : "Result{error=" + errorType + ", description=" + errorDescription + "}";
    }

}
