/*
 * Wraps Picasso for two jobs: reading a remote image's pixel size without showing it, and loading
 * a URL into an ImageView with a placeholder, an optional transformation, a scale type and a cache
 * policy. Results go to a Result.Observer, either as a success carrying the value or as a
 * "GENERAL" failure carrying the exception message. Every load overload funnels into the
 * seven-argument version. Arguments that are not given default to CENTER_CROP, caching on and no
 * observer.
 */
package com.pribevel.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;

import java.util.ArrayList;
import java.util.List;

public class ImageLoader {
    private static String TAG = "ImageLoader";

    // Strong references keep Picasso targets from being garbage collected mid-load
    private static List<Target> targets = new ArrayList<>();

    /**
     * The anonymous Target joins the shared list before the load starts and removes itself in both
     * the loaded and the failed callbacks. It therefore stays strongly reachable until one of
     * those callbacks runs. The observer may be null.
     */
    public static void fetchDimensions(Context context, final String url, final Result.Observer<Size> observer) {
        Log.w(TAG, String.format("image: getting dimensions for %s", url));

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                Log.d(TAG, String.format("image: %dx%d for %s", width, height, url));

                if (observer != null)
                    observer.onComplete(new Result(true, new Size(width, height)));

                synchronized (targets) {
                    targets.remove(this);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Log.w(TAG, String.format("image: %s for %s", e.getMessage(), url));

                if (observer != null)
                    observer.onComplete(new Result("GENERAL", e.getMessage()));

                synchronized (targets) {
                    targets.remove(this);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        synchronized (targets) {
            targets.add(target);
        }

        Picasso.get().load(url).into(target);
    }

    public static void load(ImageView imageView, String url) {
        load(imageView, url, (Drawable) null);
    }

    public static void load(ImageView imageView, String url, Drawable placeholderDrawable) {
        load(imageView, url, placeholderDrawable, (Transformation) null);
    }

    public static void load(ImageView imageView, String url, Drawable placeholderDrawable, Transformation tform) {
        load(imageView, url, placeholderDrawable, tform, ImageView.ScaleType.CENTER_CROP, true, null);
    }

    public static void load(ImageView imageView, String url, Drawable placeholderDrawable, Transformation tform, boolean useCache) {
        load(imageView, url, placeholderDrawable, tform, ImageView.ScaleType.CENTER_CROP, useCache, null);
    }

    public static void load(ImageView imageView, String url, Drawable placeholderDrawable, Transformation tform, ImageView.ScaleType scaleType) {
        load(imageView, url, placeholderDrawable, tform, scaleType, true, null);
    }

    public static void load(ImageView imageView, String url, Drawable placeholderDrawable, Transformation tform, ImageView.ScaleType scaleType, boolean useCache, final Result.Observer<String> observer) {
        try {
            Uri uri = Uri.parse(url);

            String host = TAO.getInstance().getConfiguration()
                    .getEnvironment(TAO.getInstance().getEnvironment()).getCloudImageConfig().getHost();

            if (!host.equals(uri.getHost()))
                url = String.format("https://%s/%s", host, url);

        } catch (Exception ex) {
            Log.w(TAG, ex.getMessage(), ex);
        }

        // Picasso's load(String) throws on an empty path, so a null or empty url is swapped for a
        // non-empty string and the request can still be built.
        RequestCreator request = Picasso.get()
                .load(TextUtils.isEmpty(url) ? "otherwise exception is thrown" : url)
                .placeholder(placeholderDrawable);

        boolean resized = false;
        // An explicit resize is set only when the view has already been measured. It is never set
        // for FIT_XY, whose fit() call takes its size from the view itself. Picasso's centerCrop
        // and centerInside both need the target size that the resize supplies.
        if (imageView != null && imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0) {
            if (!ImageView.ScaleType.FIT_XY.equals(scaleType)) {
                request.resize(imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
                resized = true;
            }
        }

        // A null or unlisted scale type falls back to centerCrop, once a resize is set.
        if (!resized && !ImageView.ScaleType.FIT_XY.equals(scaleType)) {
            // Picasso cannot crop or scale inside without a resize, so the image loads unscaled.
        } else if (scaleType == null) {
            request.centerCrop();
        } else {
            switch (scaleType) {
                case CENTER_CROP:
                    request.centerCrop();
                    break;
                case CENTER_INSIDE:
                    request.centerInside();
                    break;
                // FIT_XY always reaches this switch, since the first branch above excludes it even
                // when no resize was set.
                case FIT_XY:
                    request.fit();
                    break;
                default:
                    request.centerCrop();
            }
        }

        if (tform != null)
            request.transform(tform);

        // NO_CACHE makes Picasso skip its disk cache and fetch from the network. The memory policy
        // stays at its default.
        if (!useCache)
            request.networkPolicy(NetworkPolicy.NO_CACHE);

        // The possibly rewritten url is captured in a final copy, so the callback logs and reports
        // the address that was actually requested.
        final String imageUrl = url;

        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                if (observer != null)
                    observer.onComplete(new Result(true, imageUrl));
            }

            @Override
            public void onError(Exception e) {
                Log.w(TAG, String.format("error %s for %s", e.getMessage(), imageUrl));

                if (observer != null)
                    observer.onComplete(new Result("GENERAL", e.getMessage()));
            }
        });

    }
}
