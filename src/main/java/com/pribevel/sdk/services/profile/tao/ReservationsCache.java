/*
 * Stores Reservation items through BaseItemCache under the name reservations.sql, and sets the
 * inherited TAG to this class's name.
 */
package com.pribevel.sdk.services.profile.tao;

import android.content.Context;

import com.pribevel.sdk.model.Reservation;
import com.pribevel.sdk.services.storage.BaseItemCache;

public class ReservationsCache extends BaseItemCache<Reservation> {

    public ReservationsCache(Context context) {
        super(context, Reservation.class, "reservations.sql");
        TAG = "ReservationsCache";
    }

}
