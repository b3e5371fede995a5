package com.pribevel.sdk.services.notifications.profile.responses;

/**
 * Base of the Paytronix message responses: the same result, errorCode and errorMessage as every
 * other Paytronix reply.
 */
public class Response extends com.pribevel.sdk.services.profile.paytronix.responses.Response {
}
