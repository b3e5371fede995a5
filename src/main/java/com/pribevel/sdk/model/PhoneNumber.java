package com.pribevel.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.pribevel.sdk.common.PhoneUtils;

/**
 * A number kept in national form next to its country code.
 */
public class PhoneNumber implements Parcelable {
    private final static String TAG = "PhoneNumber";
    @Expose
    @SerializedName("code")
    protected PhoneCountryCode code;
    @Expose
    @SerializedName("number")
    protected String number;

    public PhoneNumber() {
    }

    /**
     * The number is reduced to national digits at construction, so getNumber returns national
     * digits whenever parsing succeeds.
     */
    public PhoneNumber(PhoneCountryCode code, String number) {
        this.code = code;
        this.number = toNational(code, number);
    }

    public String getNumber() {
        return number;
    }

    public PhoneCountryCode getCode() {
        return code;
    }

    public String getNormalizedNumber() {
        // Digits of the E.164 form, with 15, the E.164 maximum digit count, passed as the limit.
        // Empty when parsing fails.
        return PhoneUtils.toNumeric(getE164(), 15);
    }

    /**
     * Formats the number as E.164 and keeps only its digits.
     *
     * @return the digits of the E.164 number, or an empty string if it can't be parsed
     */
    public String getE164() {
        try {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            String formated = phoneNumberUtil.format(phoneNumberUtil.parse(number, code.getCountryCode()), PhoneNumberUtil.PhoneNumberFormat.E164);
            Log.d(TAG, String.format("formatted %s", formated));

            return PhoneUtils.toNumeric(formated);
        } catch (Exception ex) {
            Log.w(TAG, ex.getMessage(), ex);
        }

        return "";
    }

    /**
     * Checks whether the number is possible for its country code.
     *
     * @return true if the number is possible, false otherwise or if it can't be parsed
     */
    public boolean isValid() {
        try {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

            Phonenumber.PhoneNumber toValidate = phoneNumberUtil.parse(number, code.getCountryCode());
            Log.d(TAG, String.format("isValid: validating %s", toValidate));

            // isPossibleNumber checks length only, not whether the number is assigned.
            boolean valid = phoneNumberUtil.isPossibleNumber(toValidate);
            Log.d(TAG, String.format("%s: isValid: %s", toValidate, valid));

            return valid;
        } catch (Exception ex) {
            Log.w(TAG, ex.getMessage(), ex);
        }

        return false;
    }

    /**
     * Parses with the code's region and keeps the national significant number. If that still
     * begins with the dialling code and is not a valid number, the code is cut once: code 44
     * with 4420 leaves 20. On any
     * failure, including a null code, the numeric input is returned.
     */
    private static String toNational(PhoneCountryCode code, String number) {
        number = PhoneUtils.toNumeric(number, 15);

        try {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber parsed = phoneNumberUtil.parse(number, code.getCountryCode());
            String national = phoneNumberUtil.getNationalSignificantNumber(parsed);
            Log.d(TAG, String.format("raw national %s", national));

            if (national.startsWith(code.getPhoneCode()) && !phoneNumberUtil.isValidNumber(parsed)) {
                national = national.substring(code.getPhoneCode().length());
                Log.d(TAG, String.format("trimmed national %s", national));
            }

            return national;
        } catch (Exception ex) {
            Log.w(TAG, ex.getMessage(), ex);
        }

        return number;
    }

    @Override
    public String toString() {
        return "PhoneNumber{" +
            "code=" + code +
            ", number='" + number + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; the code travels as a nested Parcelable.
        dest.writeParcelable(this.code, flags);
        dest.writeString(this.number);
    }

    private PhoneNumber(Parcel in) {
        this.code = in.readParcelable(PhoneCountryCode.class.getClassLoader());
        this.number = in.readString();
    }

    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel source) {
            return new PhoneNumber(source);
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };
}
