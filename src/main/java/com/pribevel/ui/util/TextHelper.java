/*
 * Picks the check-in button label from a city's button type. A null city counts as
 * CHECK_IN_AND_PAY, and every type except CHECK_IN gets the common check-in action string.
 */
package com.pribevel.ui.util;

import android.content.Context;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.City;

public class TextHelper {

    public static String getCheckInButtonLabel(Context context, City city) {
        City.CheckInButtonType checkInButtonType = city != null ? city.getCheckInButtonType() : City.CheckInButtonType.CHECK_IN_AND_PAY;

        switch (checkInButtonType) {
            case CHECK_IN:
                return context.getString(R.string.check_in_alcohol_limited_action);

            case CHECK_IN_AND_PAY:
            default:
                return context.getString(R.string.check_in_common_action);
        }
    }
}
