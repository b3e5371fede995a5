/*
 * Gathers static helpers used across the SDK: null-safe size and emptiness checks for collections,
 * maps and arrays, joining strings with commas and splitting them back, day-of-month suffixes,
 * Location construction, country and device identifiers from system services, stack-trace logging,
 * and dotted version comparison. compareVersionNames depends on normalizeVersion to strip
 * everything but digits and dots before it splits on dots.
 */
package com.pribevel.sdk.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Util {

    public static String toCSV(Iterable<String> strings) {
        StringBuilder sb = new StringBuilder();
        // Every element gets a trailing comma that is cut once at the end, so ["a","b"] builds
        // "a,b," and returns "a,b"; an empty iterable returns "" unchanged.
        for (String x : strings) sb.append(x).append(",");
        String result = sb.toString();
        if (result.isEmpty()) return result;
        return result.substring(0, result.length() - ",".length());
    }

    /**
     * Gets the day of the month suffix, e.g. 31st, 1st.
     *
     * @param n the day of the month
     * @return the day of month suffix
     */
    public static String getDayOfMonthSuffix(final int n) {
        if (n < 1 || n > 31) return "";
        // Checked before the last-digit switch so 11, 12 and 13 give "th" instead of "st", "nd",
        // "rd"; 21 gives "st", 22 "nd" and 23 "rd".
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    public static boolean isEmpty(Collection coll) {
        return (coll == null || coll.isEmpty());
    }

    public static int size(Collection coll) {
        return (coll == null) ? 0 : coll.size();
    }

    public static boolean isEmpty(Map map) {
        return (map == null || map.isEmpty());
    }

    public static int size(Map map) {
        return (map == null) ? 0 : map.size();
    }

    public static boolean isEmpty(Object[] array) {
        return (array == null || array.length == 0);
    }

    public static int size(Object[] array) {
        return (array == null) ? 0 : array.length;
    }


    public static Location toLocation(LatLng latLng) {
        // A null LatLng yields a Location with no coordinates set instead of null.
        if (latLng == null)
            return new Location(LocationManager.GPS_PROVIDER);
        return toLocation(latLng.latitude, latLng.longitude);
    }

    public static Location toLocation(double lat, double lng) {
        Location result = new Location(LocationManager.GPS_PROVIDER);
        result.setLatitude(lat);
        result.setLongitude(lng);
        return result;
    }

    public static String getCountryCode(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountryCode = telephonyManager.getSimCountryIso();
            // The SIM country is tried first, then the network country unless the phone type is
            // CDMA, then the configured locale's country, which may be an empty string. Only
            // two-letter telephony codes are accepted, and they are upper-cased, so "gb" becomes
            // "GB". Any exception returns null.
            if (simCountryCode != null && simCountryCode.length() == 2) {
                String countryCode = simCountryCode.toUpperCase(Locale.US);
                return countryCode;
            }

            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountryCode = telephonyManager.getNetworkCountryIso();
                if (networkCountryCode != null && networkCountryCode.length() == 2) {
                    String countryCode = networkCountryCode.toUpperCase(Locale.US);
                    return countryCode;
                }
            }

            String countryCode = context.getResources().getConfiguration().locale.getCountry();
            return countryCode;

        } catch (Exception ex) {
            Log.w("Util", ex.getMessage(), ex);
            return null;
        }
    }

    public static void logStackTrace(String tag) {
        if (TextUtils.isEmpty(tag)) tag = "Util";

        StackTraceElement[] myArray = Thread.currentThread().getStackTrace();
        String tab = "";
        for (int i = 0; i < myArray.length; i++) {
            // Each frame is indented one space more than the one before it; the first frames
            // belong to the trace call itself.
            tab += " ";
            Log.v(tag, tab + myArray[i].toString());
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String normalizeVersion(String versionName) {
        if (TextUtils.isEmpty(versionName)) return versionName;

        final StringBuilder normalizedVersionName = new StringBuilder();

        for (int i = 0; i < versionName.length(); ++i) {
            final char c = versionName.charAt(i);

            // Keeps only dots and ASCII digits, so "v1.2.3-beta" becomes "1.2.3".
            if (c == '.' || (c >= '0' && c <= '9')) {
                normalizedVersionName.append(c);
            }
        }

        return normalizedVersionName.toString();
    }

    public static int compareVersionNames(String versionName1, String versionName2) {

        String formatedVersionName1 = normalizeVersion(versionName1);
        String formatedVersionName2 = normalizeVersion(versionName2);

        String[] vals1 = formatedVersionName1.split("\\.");
        String[] vals2 = formatedVersionName2.split("\\.");

        int i = 0;
        int result = 0;

        // set index to first non-equal ordinal or length of shortest version string
        while (i < vals1.length && i < vals2.length) {
            // Segments compare as integers, not text, so "1.10" ranks above "1.9" because 10 > 9.
            int vall1 = Integer.valueOf(vals1[i]);
            int vall2 = Integer.valueOf(vals2[i]);
            if (vall1 < vall2) {
                result = -1;
                break;
            }
            if (vall1 > vall2) {
                result = 1;
                break;
            }

            i++;
        }
        // compare first non-equal ordinal number
        if (result != 0)
            return result;
        else {
            // When all shared segments are equal, the version with more segments ranks higher, so
            // "1.2.0" compared with "1.2" returns 1.
            if (vals1.length != vals2.length)
                return vals1.length > vals2.length ? 1 : -1;
        }
        return 0;
    }

    public static String toCommaSeparatedStringOrEmpty(List<String> strings) {

        // A null or empty list gives an empty string; otherwise the elements are joined with
        // single commas.
        if (Util.isEmpty(strings))
            return "";
        return String.join(",", strings);
    }

    public static List<String> fromCommaSeparatedString(String strings) {

        // Null or empty input returns null, not an empty list. The result is a fixed-size list
        // backed by the split array, and split drops trailing empty pieces, so "a,b," gives
        // ["a","b"].
        if (TextUtils.isEmpty(strings))
            return null;
        String[] substrings = strings.split(",");
        return Arrays.asList(substrings);
    }


}
