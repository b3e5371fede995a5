/*
 * Describes one telephone country entry: region code, English country name and dialling code, plus
 * a flag image loaded lazily. A static cache, built once from libphonenumber's supported regions,
 * backs every lookup. all(Context) attaches flags to the cached entries, and us, uk and
 * byCountryCode search the cache with a built-in fallback. Entries serialize to JSON under the
 * keys below and travel in Parcels without the flag.
 */
package com.pribevel.sdk.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.pribevel.sdk.common.Util;
import com.pribevel.ui.util.UiHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class PhoneCountryCode implements Parcelable {
    private final static String TAG = "PhoneCountryCode";

    // JSON keys
    private final static String KeyCountryCode = "country_code";
    private final static String KeyCountryName = "country_name";
    private final static String KeyPhoneCode = "phone_code";

    /**
     * Shared cache, empty until the first all() call fills and sorts it. all() hands out this list
     * itself.
     */
    private static List<PhoneCountryCode> all = new ArrayList<>();

    /**
     * Transient, so neither Gson nor the Parcel code carries the flag. initialized records that a
     * flag lookup was already tried.
     */
    private transient Drawable flag;
    private transient boolean initialized;

    @Expose
    @SerializedName(KeyCountryCode)
    protected String countryCode;
    @Expose
    @SerializedName(KeyCountryName)
    protected String countryName;
    @Expose
    @SerializedName(KeyPhoneCode)
    protected String phoneCode;

    public PhoneCountryCode() {
    }

    public PhoneCountryCode(String countryCode, String countryName, String phoneCode) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.phoneCode = phoneCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public Drawable getFlag() { return flag; }
    /**
     * Marks the entry initialized even when the flag is null, so a failed lookup is not repeated.
     */
    public void setFlag(Drawable flag) {
        this.flag = flag;
        this.initialized = true;
    }

    public boolean isInitialized() { return initialized; }

    @Override
    public String toString() {
        return "PhoneCountryCode{" +
            "countryCode='" + countryCode + '\'' +
            ", countryName='" + countryName + '\'' +
            ", phoneCode='" + phoneCode + '\'' +
            '}';
    }

    /**
     * Tries each cached entry once, passing its lower-case region code and the prefix flag_ to
     * UiHelper.objectToDrawable. It then returns a new list holding only the entries that have a
     * flag. Because flags are stored on the cached objects, later calls skip the lookup.
     */
    public static List<PhoneCountryCode> all(Context context) {
        Long timestamp = System.currentTimeMillis();
        List<PhoneCountryCode> phoneCountryCodes = all();
        phoneCountryCodes.forEach(phoneCountryCode -> {
            if (phoneCountryCode.getFlag() == null && !phoneCountryCode.isInitialized()) {
                Drawable flag = UiHelper.objectToDrawable(context, phoneCountryCode.getCountryCode().toLowerCase(Locale.ROOT), "flag_");

                if (flag == null) {
                    Log.d(TAG, String.format("no flag for %s", phoneCountryCode));
                }

                phoneCountryCode.setFlag(flag);
            }
        });

        phoneCountryCodes = phoneCountryCodes
            .stream()
            .filter(item -> item.getFlag() != null)
            .collect(Collectors.toList());
        Log.d(TAG, String.format("loaded %d items with flags within %d ms", phoneCountryCodes.size(), System.currentTimeMillis() - timestamp));

        return phoneCountryCodes;
    }

    public static List<PhoneCountryCode> all() {
        try {
            // Builds the cache only while it is empty. A region whose entry fails to build is
            // logged and skipped, so the cache can hold fewer entries than the library lists.
            if (Util.isEmpty(all)) {
                Long timestamp = System.currentTimeMillis();

                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                phoneNumberUtil.getSupportedRegions().forEach(countryCode -> {
                    try {
                        // Uses the US English display name so that the sort order below does not
                        // depend on the device locale.
                        String countryName = new Locale("", countryCode).getDisplayCountry(Locale.US);
                        String phoneCode = String.valueOf(phoneNumberUtil.getCountryCodeForRegion(countryCode));
                        PhoneCountryCode phoneCountryCode = new PhoneCountryCode(countryCode, countryName, phoneCode);
                        all.add(phoneCountryCode);
                        Log.d(TAG, "added: " + phoneCountryCode);
                    } catch (Exception ex) {
                        Log.w(TAG, ex.getMessage(), ex);
                    }
                });

                Log.d(TAG, String.format("loaded %d items within %d ms", all.size(), System.currentTimeMillis() - timestamp));
                timestamp = System.currentTimeMillis();
                // Replaces the cache with a new list sorted by country name, using
                // String.compareTo, which is case-sensitive.
                all = all
                    .stream()
                    .sorted(new Comparator<PhoneCountryCode>() {
                        @Override
                        public int compare(PhoneCountryCode phoneCountryCode1, PhoneCountryCode phoneCountryCode2) {
                            return phoneCountryCode1.getCountryName().compareTo(phoneCountryCode2.getCountryName());
                        }
                    })
                    .collect(Collectors.toList());

                Log.d(TAG, String.format("sorted %d items within %d ms", all.size(), System.currentTimeMillis() - timestamp));
            }
        } catch (Exception ex) {
            Log.w(TAG, ex.getMessage(), ex);
        }

        return all;
    }

    /**
     * Returns the cached US entry, or a new US entry with code 1 if the cache lacks it. uk below
     * does the same for region GB with code 44.
     */
    public static PhoneCountryCode us() {
        Optional<PhoneCountryCode> themCodes = all().stream().filter(x -> x.getCountryCode().toLowerCase().equals("us")).findFirst();
        if (themCodes.isPresent())
            return themCodes.get();

        return new PhoneCountryCode("US", "United States", "1");
    }

    public static PhoneCountryCode uk() {
        Optional<PhoneCountryCode> themCodes = all().stream().filter(x -> x.getCountryCode().toLowerCase().equals("gb")).findFirst();
        if (themCodes.isPresent())
            return themCodes.get();

        return new PhoneCountryCode("GB", "United Kingdom", "44");
    }

    /**
     * Matches on region code ignoring case, so "GB" and "gb" both find the GB entry. An empty or
     * unknown code falls back to us().
     */
    public static PhoneCountryCode byCountryCode(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            countryCode = countryCode.toLowerCase();

            String _countryCode = countryCode;
            Optional<PhoneCountryCode> themCodes = all().stream().filter(x -> x.getCountryCode().toLowerCase().equals(_countryCode)).findFirst();
            if (themCodes.isPresent())
                return themCodes.get();
        }

        return us();
    }

    /**
     * Equality uses region code and dialling code only, matching hashCode; name and flag are
     * ignored. Both fields must be non-null on this object.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PhoneCountryCode)) return false;

        PhoneCountryCode that = (PhoneCountryCode) obj;

        return this.getCountryCode().equals(that.getCountryCode()) && this.getPhoneCode().equals(that.getPhoneCode());
    }

    @Override
    public int hashCode() {
        return Objects.hash(countryCode, phoneCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings in the order the Parcel constructor reads them; changing one order
     * without the other swaps fields. The flag is not written, so a restored entry starts
     * uninitialized.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.countryCode);
        dest.writeString(this.countryName);
        dest.writeString(this.phoneCode);
    }

    private PhoneCountryCode(Parcel in) {
        this.countryCode = in.readString();
        this.countryName = in.readString();
        this.phoneCode = in.readString();
    }

    public static final Creator<PhoneCountryCode> CREATOR = new Creator<PhoneCountryCode>() {
        @Override
        public PhoneCountryCode createFromParcel(Parcel source) {
            return new PhoneCountryCode(source);
        }

        @Override
        public PhoneCountryCode[] newArray(int size) {
            return new PhoneCountryCode[size];
        }
    };
}
