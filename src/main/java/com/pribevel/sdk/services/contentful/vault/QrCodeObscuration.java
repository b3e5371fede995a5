/*
 * Holds the settings for obscuring a QR code: two nullable thresholds, an image asset and an
 * enabled flag that callers can switch later.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.Asset;

public class QrCodeObscuration {


    private Integer threshold;
    private Integer guestListThreshold;
    private Asset image;
    private boolean enabled = true;

    /**
     * The source must not be null. The Asset reference is shared with the source, not duplicated,
     * and the enabled flag is carried over.
     */
    public QrCodeObscuration(QrCodeObscuration source) {
        threshold = source.getThreshold();
        guestListThreshold = source.getGuestListThreshold();
        image = source.getImage();
        enabled = source.isEnabled();
    }

    /**
     * Leaves enabled at its default of true.
     */
    public QrCodeObscuration(Integer threshold, Integer guestListThreshold, Asset image) {
        this.threshold = threshold;
        this.guestListThreshold = guestListThreshold;
        this.image = image;
    }

    public Integer getThreshold() {
        return this.threshold;
    }

    public Integer getGuestListThreshold() {
        return this.guestListThreshold;
    }

    public Asset getImage() {
        return this.image;
    }

    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
