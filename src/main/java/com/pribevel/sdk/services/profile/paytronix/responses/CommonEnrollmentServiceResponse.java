/*
 * Enrollment response that reads the new account id, OAuth tokens and merge details from JSON, and
 * widens the base success and error checks: a created-card result counts as success, and a failure
 * without a base code or message still reports the result string or the conflicting fields.
 */
package com.pribevel.sdk.services.profile.paytronix.responses;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.profile.paytronix.model.AuthToken;

import java.util.List;

public class CommonEnrollmentServiceResponse extends Response {
	@Expose
	@SerializedName("accountId")
	private int accountId;

	@Expose
	@SerializedName("oauthTokens")
	private AuthToken authToken;

	@Expose
	@SerializedName("modificationsOccurred")
	private boolean modificationsOccurred;

	@Expose
	@SerializedName("canAutoCombine")
	private boolean canAutoCombine;

	@Expose
	@SerializedName("conflictingFields")
	private List<String> conflictingFields;

	public boolean isModificationsOccurred() {
		return modificationsOccurred;
	}

	public AuthToken getAuthToken() {
		return authToken;
	}

	public int getAccountId() {
		return accountId;
	}

	@Override
	public boolean isSuccess() {
		// A result of "cardCreatedSuccess" counts as success even when the base check fails.
		return super.isSuccess() || "cardCreatedSuccess".equals(getResult());
	}

	public boolean isCanAutoCombine() {
		return canAutoCombine;
	}

	public List<String> getConflictingFields() {
		return conflictingFields;
	}

	@Override
	public String getErrorCode() {
		// On failure with an empty base code, the raw result string becomes the error code.
		if (!isSuccess() && TextUtils.isEmpty(super.getErrorCode())) {
			return getResult();
		}
		return super.getErrorCode();
	}

	@Override
	public String getErrorMessage() {
		if (!isSuccess() && TextUtils.isEmpty(super.getErrorMessage())) {
			// With no base message, the conflicting field list is printed instead, such as
			// "[email, phone]", or "null" when that key was absent.
			return String.valueOf(conflictingFields);
		}
		return super.getErrorMessage();
	}
}
