package com.pribevel.sdk.services.location.responses;

/**
 * Base of the Paytronix region event responses: the same result, errorCode and errorMessage as
 * every other Paytronix reply.
 */
public class Response extends com.pribevel.sdk.services.profile.paytronix.responses.Response {
}
