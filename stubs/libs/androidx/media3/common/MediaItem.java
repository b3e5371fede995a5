// Stand-in for androidx.media3.common.MediaItem (media3 is not served here): a media item is the
// URI it plays.
package androidx.media3.common;

import android.net.Uri;

public final class MediaItem {

    private final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri == null ? null : Uri.parse(uri));
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "MediaItem(" + uri + ")";
    }
}
