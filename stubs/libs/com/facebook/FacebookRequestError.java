// Stand-in for com.facebook.FacebookRequestError (Facebook's Graph service is not reachable here):
// why a Graph request failed, and how the caller may recover.
package com.facebook;

public final class FacebookRequestError {

    public enum Category {
        LOGIN_RECOVERABLE,
        OTHER,
        TRANSIENT
    }

    private final Category category;
    private final String errorType;
    private final String errorMessage;

    FacebookRequestError(Category category, String errorType, String errorMessage) {
        this.category = category;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public Category getCategory() {
        return category;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError " + category + " " + errorType + ": " + errorMessage + "}";
    }
}
