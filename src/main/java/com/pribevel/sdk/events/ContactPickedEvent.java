/*
 * Carries the Uri of a picked contact, set once in the constructor.
 */
package com.pribevel.sdk.events;

import android.net.Uri;

public class ContactPickedEvent {
    /** Uri of contact data */
    private Uri contactUri;

    public ContactPickedEvent(Uri contactUri) {
        this.contactUri = contactUri;
    }

    public Uri getContactUri() {
        return contactUri;
    }

    @Override
    public String toString() {
        // A null Uri prints as "null".
        return "ContactPickedEvent: " + contactUri;
    }

}
