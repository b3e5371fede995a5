/*
 * Keeps app flags, a version number, a set of popup ids and several JSON-encoded objects (the
 * account and the verification and rating settings) in one private SharedPreferences file, so they
 * survive restarts. init must run first. Until it does, and again after cleanUp, reads return
 * their defaults or null and writes are dropped without notice. Booleans go through getBoolean and
 * putBoolean, and objects go through read and write with the Gson serializer each model supplies.
 * Every write uses apply: it takes effect in memory at once and reaches disk later.
 */
package com.pribevel.sdk.services.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.pribevel.sdk.model.EmailVerificationSettings;
import com.pribevel.sdk.model.PhoneVerificationSettings;
import com.pribevel.sdk.model.RatingSettings;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's saved settings and signed-in account, kept in the app's private SharedPreferences so
 * they outlive a restart. Objects are stored as JSON through their own serializers.
 */
public class Settings implements Service, SettingsStorage {

    private static final String TAG = Settings.class.getSimpleName();

    /**
     * Renaming this file or any key below makes values that were stored earlier unreachable.
     */
    private static final String PREFERENCES_NAME = "tao_settings";

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_FIRST_RUN = "first_run";
    private static final String KEY_CURRENT_VERSION = "current_version";
    private static final String KEY_ALLOW_NOTIFICATIONS = "allow_notifications";
    private static final String KEY_DISPLAYED_INTERESTS = "displayed_interests";
    private static final String KEY_DISPLAYED_NOTIFICATIONS_PERMISSION_REQUEST = "displayed_notifications_permission_request";
    private static final String KEY_GOOGLE_PAY_DEFAULT_PAYMENT_METHOD = "google_pay_default_payment_method";
    private static final String KEY_DISPLAYED_POPUPS_IDS = "displayed_popups_ids";
    private static final String KEY_EMAIL_VERIFICATION_SETTINGS = "email_verification_settings";
    private static final String KEY_PHONE_VERIFICATION_SETTINGS = "phone_verification_settings";
    private static final String KEY_RATING_SETTINGS = "rating_settings";

    private final Context context;
    /**
     * Null before init and after cleanUp; every accessor checks it through isInitialized.
     */
    private SharedPreferences preferences;

    public Settings(Context context) {
        this.context = context;
    }

    /**
     * Opens the preferences. The observer may be null.
     */
    @Override
    public void init(Result.Observer<Void> observer) {
        // Without a context, preferences stays null, so the object stays uninitialized and the
        // observer gets a failed result.
        if (context == null) {
            Log.w(TAG, "init: no context");
            if (observer != null) {
                observer.onComplete(new Result<Void>("INITIALIZATION_REQUIRED", "no context"));
            }
            return;
        }
        // Prefers the application context. Either context opens the same app-private file under
        // PREFERENCES_NAME.
        preferences = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (observer != null) {
            observer.onComplete(new Result<Void>(true));
        }
    }

    @Override
    public void cleanUp() {
        // Only drops the handle; the stored values stay on disk, and a later init sees them again.
        preferences = null;
    }

    @Override
    public boolean isInitialized() {
        return preferences != null;
    }

    /**
     * Removes every stored setting.
     */
    public void clear() {
        if (!isInitialized()) return;
        // Removes every key in this file, including the account.
        preferences.edit().clear().apply();
    }

    @Override
    public AccountInfo getAccount() {
        // A blank AccountInfo is built only to obtain its serializer. The result is null when
        // nothing is stored.
        return read(KEY_ACCOUNT, AccountInfo.class, new AccountInfo().getSerializer());
    }

    /**
     * A null account removes the stored one.
     */
    public void setAccount(AccountInfo account) {
        // With a null account, no serializer is needed, because write removes the key before it
        // would use one.
        write(KEY_ACCOUNT, account, account != null ? account.getSerializer() : null);
    }

    public boolean isFirstRun() {
        // Reads as true until false is stored, and also while uninitialized.
        return getBoolean(KEY_FIRST_RUN, true);
    }

    public void setFirstRun(boolean firstRun) {
        putBoolean(KEY_FIRST_RUN, firstRun);
    }

    /**
     * The app version that last synced content, 0 before the first sync.
     */
    public int getCurrentVersion() {
        // Returns 0 both before any version is stored and while uninitialized.
        return isInitialized() ? preferences.getInt(KEY_CURRENT_VERSION, 0) : 0;
    }

    public void setCurrentVersion(int version) {
        if (!isInitialized()) return;
        preferences.edit().putInt(KEY_CURRENT_VERSION, version).apply();
    }

    public boolean isAllowNotifications() {
        // Defaults to true, so notifications are allowed until the user turns them off.
        return getBoolean(KEY_ALLOW_NOTIFICATIONS, true);
    }

    public void setAllowNotifications(boolean allowNotifications) {
        putBoolean(KEY_ALLOW_NOTIFICATIONS, allowNotifications);
    }

    public boolean isDisplayedInterests() {
        return getBoolean(KEY_DISPLAYED_INTERESTS, false);
    }

    public void setDisplayedInterests(boolean displayedInterests) {
        putBoolean(KEY_DISPLAYED_INTERESTS, displayedInterests);
    }

    public boolean isDisplayedNotificationsPermissionRequest() {
        return getBoolean(KEY_DISPLAYED_NOTIFICATIONS_PERMISSION_REQUEST, false);
    }

    public void setDisplayedNotificationsPermissionRequest(boolean displayed) {
        putBoolean(KEY_DISPLAYED_NOTIFICATIONS_PERMISSION_REQUEST, displayed);
    }

    public boolean isGooglePayDefaultPaymentMethod() {
        return getBoolean(KEY_GOOGLE_PAY_DEFAULT_PAYMENT_METHOD, false);
    }

    public void setGooglePayDefaultPaymentMethod(boolean googlePayDefaultPaymentMethod) {
        putBoolean(KEY_GOOGLE_PAY_DEFAULT_PAYMENT_METHOD, googlePayDefaultPaymentMethod);
    }

    /**
     * Returns a copy, so callers may change it and store it back with setDisplayedPopupsIDs.
     */
    public Set<String> getDisplayedPopupsIDs() {
        if (!isInitialized()) return new HashSet<>();
        // The copy matters: Android's returned set must not be modified by callers.
        return new HashSet<>(preferences.getStringSet(KEY_DISPLAYED_POPUPS_IDS, new HashSet<String>()));
    }

    public void setDisplayedPopupsIDs(Set<String> ids) {
        if (!isInitialized()) return;
        // The copy shields the stored value from later changes to ids. A null ids throws
        // NullPointerException from the HashSet constructor.
        preferences.edit().putStringSet(KEY_DISPLAYED_POPUPS_IDS, new HashSet<>(ids)).apply();
    }

    @Override
    public EmailVerificationSettings getEmailVerificationSettings() {
        return read(KEY_EMAIL_VERIFICATION_SETTINGS, EmailVerificationSettings.class, new EmailVerificationSettings().getSerializer());
    }

    @Override
    public void setEmailVerificationSettings(EmailVerificationSettings settings) {
        write(KEY_EMAIL_VERIFICATION_SETTINGS, settings, settings != null ? settings.getSerializer() : null);
    }

    @Override
    public PhoneVerificationSettings getPhoneVerificationSettings() {
        PhoneVerificationSettings settings = read(KEY_PHONE_VERIFICATION_SETTINGS, PhoneVerificationSettings.class, new PhoneVerificationSettings().getSerializer());
        // Falls back to a fresh default so that this getter never returns null; the default is not
        // stored until it is set.
        return settings != null ? settings : new PhoneVerificationSettings();
    }

    @Override
    public void setPhoneVerificationSettings(PhoneVerificationSettings settings) {
        write(KEY_PHONE_VERIFICATION_SETTINGS, settings, settings != null ? settings.getSerializer() : null);
    }

    @Override
    public RatingSettings getRatingSettings() {
        RatingSettings settings = read(KEY_RATING_SETTINGS, RatingSettings.class, new RatingSettings().getSerializer());
        // Same fallback as the phone settings: a new RatingSettings when nothing readable is
        // stored.
        return settings != null ? settings : new RatingSettings();
    }

    @Override
    public void setRatingSettings(RatingSettings settings) {
        write(KEY_RATING_SETTINGS, settings, settings != null ? settings.getSerializer() : null);
    }

    /* Implementation */

    private boolean getBoolean(String key, boolean defaultValue) {
        // Returns defaultValue when uninitialized, so callers cannot tell an unset key from a
        // missing file.
        return isInitialized() ? preferences.getBoolean(key, defaultValue) : defaultValue;
    }

    private void putBoolean(String key, boolean value) {
        if (!isInitialized()) return;
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Null when nothing is stored or the stored JSON no longer reads.
     */
    private <T> T read(String key, Class<T> clazz, Gson serializer) {
        // Any exception from parsing, for example JSON written by an older model shape, is logged
        // and gives null. The stored string is left in place.
        if (!isInitialized()) return null;
        String json = preferences.getString(key, null);
        if (json == null) return null;
        try {
            return serializer.fromJson(json, clazz);
        } catch (Exception e) {
            Log.w(TAG, "failed to read " + key + ": " + e.getMessage(), e);
            return null;
        }
    }

    private void write(String key, Object value, Gson serializer) {
        if (!isInitialized()) return;
        if (value == null) {
            // Removing rather than storing "null" means the next read finds no key and returns
            // null.
            preferences.edit().remove(key).apply();
        } else {
            // The serializer must be non-null here; each setter passes the value's own serializer
            // whenever the value is non-null.
            preferences.edit().putString(key, serializer.toJson(value)).apply();
        }
    }
}
