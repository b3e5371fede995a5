/*
 * Holds the message and error strings that every response type here inherits; either one is null
 * when the JSON lacks that key.
 */
package com.pribevel.sdk.services.reservations.opentable.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The response to an application request
 * 
 */
public class Response {
	@Expose
	@SerializedName("message")
	private String message;

	@Expose
	@SerializedName("error")
	private String error;

	public String getMessage() {
		return message;
	}

	public String getError() {
		return error;
	}

}
