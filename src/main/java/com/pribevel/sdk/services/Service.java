/*
 * Lifecycle contract: init reports to an observer, cleanUp resets, and isInitialized reports the
 * state.
 */
package com.pribevel.sdk.services;

public interface Service {
    void init(final Result.Observer<Void> observer);
    void cleanUp();
    boolean isInitialized();
}
