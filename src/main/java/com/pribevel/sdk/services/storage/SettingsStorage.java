package com.pribevel.sdk.services.storage;

import com.pribevel.sdk.model.EmailVerificationSettings;
import com.pribevel.sdk.model.PhoneVerificationSettings;
import com.pribevel.sdk.model.RatingSettings;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;

/**
 * The saved settings the managers read and write. The rating and phone verification settings are
 * never null: a fresh default stands in until one is saved. The email verification settings and
 * the account are null until saved.
 */
public interface SettingsStorage {

    AccountInfo getAccount();

    EmailVerificationSettings getEmailVerificationSettings();

    void setEmailVerificationSettings(EmailVerificationSettings settings);

    PhoneVerificationSettings getPhoneVerificationSettings();

    void setPhoneVerificationSettings(PhoneVerificationSettings settings);

    RatingSettings getRatingSettings();

    void setRatingSettings(RatingSettings settings);
}
