/*
 * Profile picture image view with three sources: a content URI decoded at once on the calling
 * thread, a URL passed to ImageLoader on the next pre-draw pass, and bitmaps, where null falls
 * back to the large default profile drawable.
 */
package com.pribevel.ui.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.pribevel.R;
import com.pribevel.ui.util.ImageLoader;

import java.io.InputStream;

public class UserProfilePictureWidget extends AppCompatImageView {
  private final int DEFAULT_IMAGE_ID = R.drawable.profile_default_large;

  public UserProfilePictureWidget(Context context) {
    super(context);
  }

  public UserProfilePictureWidget(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public UserProfilePictureWidget(Context context, AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
  }

  public void setImageUri(Uri uri) {
    // try-with-resources closes the stream; a failure to open or read is logged and, like an image
    // that cannot be decoded, leaves the current picture in place.
    try (InputStream inputStream = getContext().getContentResolver().openInputStream(uri)) {
      Drawable drawable = Drawable.createFromStream(inputStream, null);
      if (drawable != null) {
        setImageDrawable(drawable);
      } else {
        Log.w("UserProfilePicture", "Could not decode image from " + uri);
      }
    } catch (Exception e) {
      Log.w("UserProfilePicture", e.getMessage(), e);
    }
  }

  public void setImageUrl(final String url) {
    // The load waits for the next pre-draw, when the view has been laid out; each call adds its
    // own listener, so two calls before a draw start two loads.
    getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // Removed first so that later frames do not start the load again.
        getViewTreeObserver().removeOnPreDrawListener(this);
        ImageLoader.load(UserProfilePictureWidget.this, url, getResources().getDrawable(DEFAULT_IMAGE_ID, null), null, ImageView.ScaleType.CENTER_INSIDE);
        return true;
      }
    });
  }

  @Override
  public void setImageBitmap(Bitmap bitmap) {
    // A null bitmap shows the default profile drawable instead of clearing the image.
    if (bitmap != null) {
      super.setImageBitmap(bitmap);
    } else {
      setImageDrawable(getContext().getDrawable(R.drawable.profile_default_large));
    }
  }
}
