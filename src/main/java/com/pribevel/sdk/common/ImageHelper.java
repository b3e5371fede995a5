/*
 * Reads an image through the content resolver and encodes it as Base64 text, keeping a name for
 * it. It also offers two static Bitmap helpers that clip an image to rounded corners or to a
 * centered circle. An instance pairs a context, a content Uri and a name that defaults to a random
 * UUID string. Each static helper draws a mask shape first and then paints the source with SRC_IN,
 * so only pixels under the mask survive.
 */
package com.pribevel.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

public class ImageHelper {

    private static final String TAG = "ImageHelper";

    private Context context;
    private Uri localImagePath;
    private String imageName;

    public ImageHelper(Context context, Uri localImagePath) {
        this(context, localImagePath, generateImageName());
    }

    /**
     * A null or empty name falls back to a fresh random UUID string, so getImageName never returns
     * an empty value.
     */
    public ImageHelper(Context context, Uri localImagePath, String imageName) {
        this.context = context;
        this.localImagePath = localImagePath;
        this.imageName = TextUtils.isEmpty(imageName) ? generateImageName() : imageName;
    }

    public Uri getLocalImagePath() {
        return localImagePath;
    }

    public String getImageName() {
        return this.imageName;
    }

    /**
     * Bytes are copied in chunks into a Base64 stream with no padding and no line breaks. Closing
     * that stream flushes the final partial group before out is read. Any failure, such as a Uri
     * that cannot be opened, is logged and yields null instead of an exception.
     */
    public String getImageContent() {
        try (InputStream is = context.getContentResolver().openInputStream(localImagePath)) {
            byte[] buffer = new byte[4098];
            int read;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Base64OutputStream os = new Base64OutputStream(out, Base64.NO_PADDING | Base64.NO_WRAP);
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.close();
            return out.toString();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        return null;
    }

    private static String generateImageName() {
        return UUID.randomUUID().toString();
    }

    /**
     * The output is a transparent ARGB_8888 bitmap of the same size. The rounded rectangle drawn
     * first acts as a mask, and SRC_IN keeps source pixels only where the mask is opaque, so
     * corners with radius pixels become transparent.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * First scales the bitmap so its shorter side is widthAndHeight, keeping the aspect ratio,
     * then takes the centered square and masks it with a circle. Example: a 200x100 bitmap with 50
     * scales to 100x50, and the square side is 50. The source region 25,0 to 75,50 is drawn into
     * 0,0 to 50,50 under a circle of radius 25.1 centered at 25.7.
     */
    public static Bitmap getCroppedRoundedBitmap(Bitmap bitmap, int widthAndHeight) {
        Bitmap finalBitmap = null;
        int w = 0;
        int h = 0;
        if (bitmap.getWidth() != widthAndHeight || bitmap.getHeight() != widthAndHeight) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                w = (int) (((float) widthAndHeight * 1.0f * (float) bitmap.getWidth()) / (float) bitmap.getHeight());
                h = widthAndHeight;
            } else if (bitmap.getWidth() < bitmap.getHeight()) {
                w = widthAndHeight;
                h = (int) (((float) widthAndHeight * 1.0f * (float) bitmap.getHeight()) / (float) bitmap.getWidth());
            } else {
                w = widthAndHeight;
                h = widthAndHeight;
            }
            finalBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
        } else {
            finalBitmap = bitmap;
        }

        w = Math.min(finalBitmap.getWidth(), finalBitmap.getHeight());
        h = w;
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        final Rect rectTarget = new Rect((finalBitmap.getWidth() - w) / 2, (finalBitmap.getHeight() - h) / 2, (finalBitmap.getWidth() - w) / 2 + w, (finalBitmap.getHeight() - h) / 2 + h);
        final Rect rectSource = new Rect(0, 0, w, h);
        final float roundPx = w / 2;

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(roundPx + 0.7f, roundPx + 0.7f, roundPx + 0.1f, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The first Rect is the source region, the centered square of the scaled bitmap. The
        // second is the destination, which covers the whole output.
        canvas.drawBitmap(finalBitmap, rectTarget, rectSource, paint);

        return output;
    }
}
