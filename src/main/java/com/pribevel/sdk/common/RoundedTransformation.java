/*
 * Rounds the corners of an image for Picasso. Picasso passes a decoded bitmap to transform and
 * caches the result under key(). The source is painted through a clamped BitmapShader onto a new
 * bitmap of the same size, so only the rounded rectangle receives pixels.
 */
package com.pribevel.sdk.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that clips the image to a rounded rectangle, inset by margin. With
 * topOnly the bottom corners stay square.
 */
public class RoundedTransformation implements Transformation {

    private final int radius;
    private final int margin;
    private final boolean topOnly;

    public RoundedTransformation(int radius, int margin) {
        this(radius, margin, false);
    }

    public RoundedTransformation(int radius, int margin, boolean topOnly) {
        this.radius = radius;
        this.margin = margin;
        this.topOnly = topOnly;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // ARGB_8888 carries alpha, so the corners and the margin border stay transparent.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // For a 200x100 source with margin 10, the rectangle runs from (10,10) to (190,90).
        float right = source.getWidth() - margin;
        float bottom = source.getHeight() - margin;
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        // With radius 20 and bottom 90, the square strip covers y from 70 to 90, the height of the
        // bottom corners; Math.max keeps the strip inside the margin when the radius exceeds the
        // height.
        if (topOnly) {
            // square off the bottom corners by painting over the lower half without rounding
            canvas.drawRect(new RectF(margin, Math.max(margin, bottom - radius), right, bottom), paint);
        }
        // Picasso expects a transformation that returns a different bitmap to recycle its input.
        if (source != output) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Every parameter goes into the key so that differently shaped results never share a cache
        // entry.
        return "rounded(radius=" + radius + ", margin=" + margin + ", topOnly=" + topOnly + ")";
    }

}
