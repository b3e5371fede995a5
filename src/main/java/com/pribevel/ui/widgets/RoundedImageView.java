/*
 * Draws its drawable as a rounded bitmap sized from the view width, plus an optional circular
 * outline. The outline paint is built once in the constructor from the outlineWidth and
 * outlineColor attributes. onDraw replaces the normal image drawing: it gets a bitmap, either
 * taken directly or rasterized, crops it through UiHelper, then strokes the circle.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.pribevel.R;
import com.pribevel.ui.util.UiHelper;

public class RoundedImageView extends AppCompatImageView {

 protected Paint outlineBrush = null;

 @Override
 protected void onSizeChanged(int w, int h, int oldw, int oldh) {
 }

 public RoundedImageView(Context context) {
  this(context, null);
 }

 public RoundedImageView(Context context, AttributeSet attrs) {
  super(context, attrs);
  TypedArray a = context.getTheme().obtainStyledAttributes(
            attrs, R.styleable.RoundedImageView, 0, 0);
  try {
   final float border = a.getDimension(
            R.styleable.RoundedImageView_outlineWidth,
            0f
        );
   final int color = a.getColor(
            R.styleable.RoundedImageView_outlineColor,
            context.getColor(R.color.colorNone)
        );
   // A width of zero or less leaves outlineBrush null, and onDraw then skips the circle.
   if (border > 0) {
    outlineBrush = new Paint(Paint.ANTI_ALIAS_FLAG);
    outlineBrush.setStyle(Paint.Style.STROKE);
    outlineBrush.setStrokeWidth(border);
    outlineBrush.setColor(color);
   }
  } finally {
   a.recycle();
  }
 }

 @Override
 protected void onDraw(Canvas canvas) {
  // A view with zero width or height draws nothing at all.
  if (!(getWidth() == 0 || getHeight() == 0)) {
   final Drawable drawable = getDrawable();
   if (drawable != null) {
    Bitmap bitmap;
    if (drawable instanceof BitmapDrawable) {
     // Bitmap drawables supply their bitmap directly, with no copy made here.
     bitmap = ((BitmapDrawable) drawable).getBitmap();
    } else {
     // Non-bitmap drawables are rasterized at their intrinsic size, or the view size when they
     // have none, on every draw.
     bitmap = getBitmapFromVectorDrawable(getContext(), drawable);
    }
    // Only the width is passed to the crop helper, so the height plays no part in sizing the
    // image.
    bitmap = UiHelper.getCroppedRoundedBitmap(bitmap, getWidth());
    // super.onDraw is never called, so the image view's normal drawing is not used.
    canvas.drawBitmap(bitmap, 0, 0, null);
   }
   if (outlineBrush != null) {
    // Subtracting the stroke width keeps the stroke inside the view. Example: a 100x80 view with
    // stroke 4 gets radius (80 - 4) / 2 = 38 at centre (50, 40), so the outer edge reaches exactly
    // 40.
    canvas.drawCircle(
            getWidth() / 2,
            getHeight() / 2,
            (Math.min(getWidth(), getHeight()) - outlineBrush.getStrokeWidth()) / 2f, outlineBrush
    );
   }
  }
 }

 private Bitmap getBitmapFromVectorDrawable(Context context, Drawable drawable) {
  // Example: a drawable with no intrinsic size (-1) in a 120x120 view gives a 120x120 bitmap.
  Bitmap bitmap = Bitmap.createBitmap(
            drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth(),
            drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight(),
            Bitmap.Config.ARGB_8888
        );
  Canvas canvas = new Canvas(bitmap);
  // Stretches the drawable over the whole bitmap before drawing into it.
  drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
  drawable.draw(canvas);
  return bitmap;
 }

}
