/*
 * Binds a LandingPageToolbar's back and image fields to its up and image views and sends clicks on
 * them to onUpButton and onActionTap. It keeps its own references to the clicked views so unbind
 * can remove the listeners after clearing the toolbar's fields.
 */
package com.pribevel.ui.landingpage;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class LandingPageToolbar_ViewBinding implements Unbinder {
  private LandingPageToolbar target;

  private View backClickView;
  private View imageClickView;

  @UiThread
  public LandingPageToolbar_ViewBinding(LandingPageToolbar target) {
    this(target, target);
  }

  @UiThread
  public LandingPageToolbar_ViewBinding(final LandingPageToolbar target, View source) {
    this.target = target;

    View view;
    // findRequiredView checks only that the id exists. castView then checks the type, because the
    // same view also receives a click listener.
    view = Utils.findRequiredView(source, R.id.up, "field 'back' and method 'onUpButton'");
    target.back = Utils.castView(view, R.id.up, "field 'back'", ImageView.class);
    backClickView = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // rapid double tap calls onUpButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUpButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.image, "field 'image' and method 'onActionTap'");
    target.image = Utils.castView(view, R.id.image, "field 'image'", ImageView.class);
    imageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActionTap();
      }
    });
  }

  @Override
  public void unbind() {
    LandingPageToolbar target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.image = null;

    // Removing the listeners stops the views from holding the toolbar through the anonymous click
    // handlers.
    backClickView.setOnClickListener(null);
    backClickView = null;
    imageClickView.setOnClickListener(null);
    imageClickView = null;
  }
}
