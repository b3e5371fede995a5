/*
 * Declares nothing beyond Response, so parsing yields only what Response itself maps.
 */
package com.pribevel.sdk.services.profile.paytronix.responses;

public class PasswordRecoveryResponse extends Response {
}
