// Stand-in for androidx.media3.common.C (media3 is not served here): the constants the app uses.
package androidx.media3.common;

public final class C {

    /** Scales the video to fill the surface, cropping what does not fit. */
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    private C() {
    }
}
