/*
 * Static helpers shared by UI code: starting activities with the app's slide transitions,
 * unwrapping a Context to its Activity, dp and px conversion, soft keyboard control, looking up
 * string or drawable resources by a name built from a type and a value, button styling through the
 * nested ButtonStyle enum, opening the store, settings and gift card wallet screens, and building
 * circular bitmaps, ARGB colors and QR code bitmaps. The class keeps no state apart from its log
 * tag; the slide pair set by startNextActivity is reversed by animateBackward, and
 * displayGiftCardWallet reuses startNextActivity once the remote config allows it.
 */
package com.pribevel.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.model.WalletAction;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.Config;
import com.pribevel.sdk.services.profile.tao.model.GiftCard;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.activities.GiftCardsActivity;

public class UiHelper {

    private static final String TAG = "UiHelper";

    /**
     * The transition override runs only when the context is an Activity; any other context starts
     * the intent with the default system animation.
     */
    public static void startNextActivity(Context context, Intent intent) {
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // overridePendingTransition has to follow startActivity directly to apply to that
            // launch; animateBackward uses the mirror-image pair for the way back.
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * resultCode is passed as the request code, which comes back to the activity's
     * onActivityResult.
     */
    public static void startNextActivityForResult(Activity activity, Intent intent, int resultCode) {
        activity.startActivityForResult(intent, resultCode);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Walks down the chain of base contexts until it meets an Activity, so a ContextThemeWrapper
     * around an Activity yields that Activity; once the chain reaches a context that is not a
     * ContextWrapper, as under the application context, it returns null.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Multiplies by the display density: at density 2.0, 16 dp becomes 32 px; convertPxToDp
     * divides by the same factor.
     */
    public static float convertDpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float convertPxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * SHOW_IMPLICIT marks the request as implicit rather than forced, so the system may decline to
     * show the keyboard.
     */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hiding goes through the view's window token, so any view attached to the window that owns
     * the keyboard will do.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reverses the slide used by startNextActivity; it must be called right after the activity
     * finishes so that it applies to the closing transition.
     */
    public static void animateBackward(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    /**
     * Reads the city selected in the TAO singleton; a null city counts as not square.
     */
    public static boolean isEventSquare() {
        return isEventSquare(TAO.getInstance().getSelectedCity());
    }

    public static boolean isEventSquare(final City city) {
        return city == null ? false : city.isEventImageSquare();
    }

    /**
     * Builds a resource name from type and value, lowercased, so type "status" with value 3 looks
     * up string/status3; if no such resource exists, getIdentifier yields 0, getString throws, and
     * the plain String.valueOf(value) is returned instead.
     */
    public static String objectToString(final Context context, final Object value, final String type) {
        String result = String.valueOf(value);
        try {
            final String strKey = (type + value).toLowerCase();
            final int intKey = context.getResources().getIdentifier("string/" + strKey, "string", context.getPackageName());
            result = context.getResources().getString(intKey);
        } catch (final Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Uses the same name lookup as objectToString, but against drawable resources; a missing
     * resource makes getDrawable throw, which is logged and yields null.
     */
    public static Drawable objectToDrawable(final Context context, final Object value, final String type) {
        Drawable result = null;
        try {
            final String strKey = (type + value).toLowerCase();
            final int intKey = context.getResources().getIdentifier("drawable/" + strKey, "drawable", context.getPackageName());
            result = context.getDrawable(intKey);
        } catch (final Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Text keeps the primary text color except for GENERAL, which switches it to black; each of
     * the four enum values picks its own background, so bgResId is always set for a non-null
     * style.
     */
    public static void applyStyle(final UiHelper.ButtonStyle style, final Button button) {
        if (button == null || style == null) {
            return;
        }
        int textColor = button.getContext().getColor(R.color.tao_text_primary);
        int bgResId = 0;
        switch (style) {
            case GENERAL:
                bgResId = R.drawable.general_button_background;
                textColor = button.getContext().getColor(R.color.tao_text_black);
                break;
            case NEUTRAL:
                bgResId = R.drawable.neutral_button_background;
                break;
            case DESTRUCTIVE:
                bgResId = R.drawable.destructive_button_background;
                break;
            case BRANDED:
                bgResId = R.drawable.branded_button_background;
                break;
        }
        Drawable bgDrawable = button.getContext().getDrawable(bgResId);
        button.setBackground(bgDrawable);
        button.setTextColor(textColor);
    }

    /**
     * Tries the store app's market link first; if starting it throws, for example when no app
     * handles that scheme, it opens the web store page instead, and the returned label tells the
     * caller which route was taken.
     */
    public static String invokeRatingUI(final Activity activity) {
        String result;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT together with
            // MULTIPLE_TASK opens it in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(intent);
            result = "google_play_app";
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage(), e);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            result = "web";
        }
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        return result;
    }

    /**
     * resolveActivity is checked first so that a device without a date settings screen returns
     * false instead of throwing; true means the settings screen was started.
     */
    public static boolean invokeSystemDateTimeSettings(final Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    public static void displayGiftCardWallet(final Context context) {
        displayGiftCardWallet(context, WalletAction.SHOW, null);
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one, normally the main thread; the config callback is reposted there, so the error
     * dialog or the activity start happens on that thread.
     */
    public static void displayGiftCardWallet(final Context context, final WalletAction action, final GiftCard card) {
        final Handler handler = new Handler();
        TAO.getInstance().getConfig(new Result.Observer<Config>() {
            @Override
            public void onComplete(final Result<Config> result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed config fetch and a config with the wallet disabled both show
                        // the same generic error and start nothing.
                        if (!result.isSuccess() || !result.getPayload().isGiftCardsWalletEnabled()) {
                            final String message = context.getString(R.string.error_general_placeholder);
                            ErrorHandler.show(context, null, message, null);
                            return;
                        }
                        final Intent intent = GiftCardsActivity.createIntent(context, action, card);
                        startNextActivity(context, intent);
                    }
                });
            }
        });
    }

    /**
     * Scales the bitmap so that its shorter side equals size while keeping the aspect ratio, takes
     * the centred square and masks it to a circle.
     */
    public static Bitmap getCroppedRoundedBitmap(final Bitmap bitmap, final int size) {
        final Bitmap target;
        if (bitmap.getWidth() != size || bitmap.getHeight() != size) {
            int targetWidth = size;
            int targetHeight = size;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                // Example: a 200x100 bitmap with size 50 scales to 100x50; later dimension is 50
                // and offsetX is 25, so source columns 25 to 75 fill the 50x50 output.
                targetWidth = (int) (size * 1F * bitmap.getWidth() / bitmap.getHeight());
            } else {
                if (bitmap.getWidth() < bitmap.getHeight()) {
                    targetHeight = (int) (size * 1F * bitmap.getHeight() / bitmap.getWidth());
                }
            }
            target = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
        } else {
            target = bitmap;
        }
        // Whichever branch ran, the shorter side of target equals size, so the output is size by
        // size.
        final int dimension = Math.min(target.getWidth(), target.getHeight());
        final Bitmap output = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        int offsetX = (target.getWidth() - dimension) / 2;
        int offsetY = (target.getHeight() - dimension) / 2;
        final Rect sourceRect = new Rect(offsetX, offsetY, offsetX + dimension, offsetY + dimension);
        final Rect destRect = new Rect(0, 0, dimension, dimension);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        final float radius = dimension / 2;
        final float twinkle = 0.7f;
        // The output starts fully transparent and the circle is drawn first as a mask; SRC_IN then
        // keeps bitmap pixels only where the circle has coverage, so the corners stay transparent.
        canvas.drawCircle(radius + twinkle, radius + twinkle, radius + 0.1f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(target, sourceRect, destRect, paint);
        return output;
    }

    /**
     * Parses through long so that eight hex digits above 7FFFFFFF fit before the cast keeps the
     * low 32 bits; "80FF0000" gives alpha 0x80 and red 0xFF. Six digits leave alpha at 0, and a
     * leading '#' makes parseLong throw NumberFormatException to the caller.
     */
    public static int convertHexColorToInt(final String color) {
        final int intValue = (int) Long.parseLong(color, 16);
        final int a = (intValue >> 24) & 0xff;
        final int r = (intValue >> 16) & 0xff;
        final int g = (intValue >> 8) & 0xff;
        final int b = (intValue >> 0) & 0xff;
        return Color.argb(a, r, g, b);
    }

    /**
     * Uses a white background with black modules.
     */
    public static Bitmap generateQrCode(final String text, final Size size) {
        return generateQrCode(text, size, Color.WHITE, Color.BLACK);
    }

    /**
     * Returns null when encoding fails; the bitmap takes the width and height of the encoded
     * matrix.
     */
    public static Bitmap generateQrCode(final String text, final Size size, final int backgroundColor, final int foregroundColor) {
        try {
            final BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size.getWidth(), size.getHeight(), null);
            final int width = matrix.getWidth();
            final int height = matrix.getHeight();
            final int[] pixels = new int[width * height];
            // Fills a row-major array, indexed y*width+x, with the foreground color for set
            // modules and the background color elsewhere, then copies it into the bitmap with a
            // single setPixels call.
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
                }
            }
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (final Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Styles read by applyStyle, each mapped to its own background drawable.
     */
    public enum ButtonStyle {
        GENERAL, NEUTRAL, DESTRUCTIVE, BRANDED;
    }
}
