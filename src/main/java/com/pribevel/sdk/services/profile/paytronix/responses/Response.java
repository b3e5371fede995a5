package com.pribevel.sdk.services.profile.paytronix.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the Paytronix responses: every reply carries a "result" ("success" when the call
 * worked) and, on failure, an "errorCode" and "errorMessage".
 */
public class Response {

	public static final String RESULT_SUCCESS = "success";

	@Expose
	@SerializedName("result")
	private String result;

	@Expose
	@SerializedName("errorCode")
	private String errorCode;

	@Expose
	@SerializedName("errorMessage")
	private String errorMessage;

	public String getResult() {
		return result;
	}

	public boolean isSuccess() {
		return RESULT_SUCCESS.equals(result);
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Drops the call's result and error fields, so an object kept after the call (the stored
	 * account, the user info) carries only its data.
	 */
	public void clearProtocolAttributes() {
		result = null;
		errorCode = null;
		errorMessage = null;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{result=" + result + ", errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
	}
}
