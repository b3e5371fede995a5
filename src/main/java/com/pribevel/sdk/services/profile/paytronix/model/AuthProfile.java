/*
 * Holds the sign-up or login data for one user, together with the provider it came from, and
 * checks that data before it is used. Callers fill it through a constructor or setters. They call
 * validate() to get either the code of the first failing field or success, and they serialize it
 * with the Gson from getSerializer(). Every shorter constructor delegates to the widest one, so
 * the derived display name is set in one place.
 */
package com.pribevel.sdk.services.profile.paytronix.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.common.JsonSerializable;
import com.pribevel.sdk.common.Validator;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.model.PhoneNumber;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.config.Credentials;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Represents authenticated user profile. input parameters for authentication mechanism
 */
public class AuthProfile implements JsonSerializable {
    private static final String TAG = "AuthProfile";

    /**
     * The constant names are also the wire values, because the registered Deserializer accepts
     * only the exact strings "TAO" and "FACEBOOK". TAO is the only provider for which validate()
     * checks credentials.
     */
    public enum Provider {TAO, FACEBOOK}

    @Expose
    @SerializedName(value = "provider")
    private Provider provider;
    @Expose
    @SerializedName(value = "token")
    private String token;
    @Expose
    @SerializedName(value = "id")
    private String id;
    @Expose
    @SerializedName(value = "email")
    private String email;  // mandatory
    @Expose
    @SerializedName(value = "birthday")
    private Date birthday; // mandatory
    @Expose
    @SerializedName(value = "state")
    private String state;
    private Country country;
    @Expose
    @SerializedName(value = "phone")
    private PhoneNumber phone;
    @Expose
    @SerializedName(value = "firstName")
    private String firstName;
    @Expose
    @SerializedName(value = "lastName")
    private String lastName;
    @Expose
    @SerializedName(value = "name")
    private String name;
    @Expose
    @SerializedName(value = "pictureUrl")
    private String pictureUrl;  // optional profile picture
    @Expose
    @SerializedName(value = "credentials")
    private Credentials credentials;
    private String referralCode;
    @Expose
    @SerializedName(value = "joinNewsletter")
    private boolean joinNewsletter;

    public AuthProfile() {
    }

    public AuthProfile(Provider provider) {
        this.provider = provider;
    }

    public AuthProfile(Provider provider, String token, String profileId, String email, PhoneNumber phone, Date birthday, Country country, String state, String firstName, String lastName, String name, String pictureUrl, Credentials credentials, boolean joinNewsletter, String referralCode) {
        this.provider = provider;
        this.token = token;
        this.id = profileId;
        this.email = email;
        this.birthday = birthday;
        this.country = country;
        this.state = state;
        this.phone = phone;
        this.firstName = firstName;
        this.lastName = lastName;
        // When name is null or empty, it is built from the first and last names, with a missing
        // part treated as empty, and then trimmed. First "Ann" with last null gives "Ann " and
        // then "Ann", and both null give "". A non-empty name that is passed in is kept even if it
        // differs from the parts.
        this.name = TextUtils.isEmpty(name) ? ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim() : name; // get name anyway
        this.pictureUrl = pictureUrl;
        this.credentials = credentials;
        this.referralCode = referralCode;
        this.joinNewsletter = joinNewsletter;
    }

    /**
     * Constructor without phone and credentials
     */
    public AuthProfile(Provider provider, String token, String profileId, String email, Date birthday, Country country, String state, String firstName, String lastName, String name, String pictureUrl, boolean joinNewsletter, String referralCode) {
        // Phone and credentials stay null, so validate() reports VALIDATION_PHONE for a profile
        // built this way.
        this(provider, token, profileId, email, null /*no phone*/, birthday, country, state, firstName, lastName, name, pictureUrl, null /*no credentials*/, joinNewsletter, referralCode);
    }

    /**
     * Constructor with credentials, without token, id, name and picture
     */
    public AuthProfile(Provider provider, String email, PhoneNumber phone, Date birthday, Country country, String state, String firstName, String lastName, Credentials credentials, boolean joinNewsletter, String referralCode) {
        // Token, id, name and picture stay null, so the display name falls back to the first and
        // last names through the rule in the full constructor.
        this(provider, null /*no token*/, null /*no id*/, email, phone, birthday, country, state, firstName, lastName, null, null, credentials, joinNewsletter, referralCode);
    }

    /**
     * Copy constructor
     */
    public AuthProfile(AuthProfile profile) {
        // A null source leaves every field at its default, which means null references and
        // joinNewsletter false.
        if (profile != null && !profile.equals(this)) {
            this.provider = profile.provider;
            this.token = profile.token;
            this.id = profile.id;
            this.email = profile.email;
            this.birthday = profile.birthday;
            this.country = profile.country;
            this.state = profile.state;
            this.phone = profile.phone;
            this.firstName = profile.firstName;
            this.lastName = profile.lastName;
            this.name = profile.name;
            this.pictureUrl = profile.pictureUrl;
            // Credentials is the only field rebuilt through a constructor. Every other reference
            // field, such as birthday, country and phone, is shared with the source, so mutating
            // that Date or PhoneNumber through one profile shows in the other.
            this.credentials = new Credentials(profile.credentials);
            this.referralCode = profile.referralCode;
            this.joinNewsletter = profile.joinNewsletter;
        }
    }

    public Provider getProvider() {
        return provider;
    }

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public PhoneNumber getPhone() {
        return phone;
    }

    public void setPhone(PhoneNumber phone) {
        this.phone = phone;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public boolean isJoinNewsletter() {
        return joinNewsletter;
    }

    public void setJoinNewsletter(boolean joinNewsletter) {
        this.joinNewsletter = joinNewsletter;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    @Override
    public String toString() {
        // Shows only the provider and the email, so a FACEBOOK profile with no email prints
        // "FACEBOOK - null".
        return provider + " - " + email;
    }

    @Override
    public Gson getSerializer() {
        // A new Gson is built on every call. The builder does not call
        // excludeFieldsWithoutExposeAnnotation, so this Gson also reads and writes fields without
        // @Expose, such as country and referralCode.
        GsonBuilder builder = new GsonBuilder();
        // The adapter affects only reading. Writing a Provider still uses Gson's default enum
        // handling, which emits the constant name that this deserializer accepts back.
        builder.registerTypeAdapter(Provider.class, new Deserializer());
        return builder.create();
    }

    /**
     * The checks run in a fixed order, and the first failure returns at once. A profile with both
     * a bad first name and a bad email therefore reports only VALIDATION_FIRST_NAME. Each failure
     * carries its code and an empty second argument, and success is Result(true).
     * VALIDATION_EMAIL_PATTERN can come from the profile email or, for TAO, from the credentials
     * username.
     */
    public Result<Void> validate() {
        // validate input

        if (!Validator.validateName(getFirstName())) return new Result<>("VALIDATION_FIRST_NAME", "");
        if (!Validator.validateName(getLastName())) return new Result<>("VALIDATION_LAST_NAME", "");
        if (!Validator.validateEmail(getEmail())) return new Result<>("VALIDATION_EMAIL_PATTERN", "");
        if (getBirthday() == null) return new Result<>("VALIDATION_BIRTHDAY", "");
        // State is checked only for US profiles. For any other country, or a null country, state
        // may hold anything.
        if (Country.US.equals(getCountry())) {
            if (!Validator.validateState(getState())) return new Result<>("VALIDATION_STATE", "");
        }
        // A missing phone fails like an invalid one.
        if (getPhone() == null || !getPhone().isValid()) return new Result<>("VALIDATION_PHONE", "");
        // Comparing ordinals here matches comparing the constants, so this branch runs only for
        // TAO, and FACEBOOK profiles skip the username and password checks.
        if (getProvider().ordinal() == Provider.TAO.ordinal()) {
            if (!Validator.validateEmail(getCredentials().getUsername()))
                return new Result<>("VALIDATION_EMAIL_PATTERN", "");
            if (!Validator.validatePassword(getCredentials().getPassword()))
                return new Result<>("VALIDATION_PASSWORD_PATTERN", "");
        }

        // success
        return new Result<>(true);
    }

    /**
     * getSerializer() registers this for the Provider type, so every Provider value read through
     * that Gson passes through here.
     */
    public static class Deserializer implements JsonDeserializer<Provider> {
        @Override
        public Provider deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // valueOf needs the exact, case-sensitive constant name ("TAO" or "FACEBOOK"). Any
            // other string logs a warning and yields null.
            Provider provider = null;
            try {
                provider = Provider.valueOf(json.getAsString());
            } catch (IllegalArgumentException e) {
                provider = null;
            }
            // The warning is logged outside the catch, so it includes the rejected string.
            if (provider == null) {
                Log.w(TAG, "invalid provider type: " + json.getAsString());
            }
            return provider;
        }
    }
}
