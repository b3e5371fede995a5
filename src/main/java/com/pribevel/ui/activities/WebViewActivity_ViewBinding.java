/*
 * Connects a WebViewActivity to its layout once the parent binding has run. It assigns the spinner
 * and overlay views and wires the up and done buttons to their handlers. unbind undoes this before
 * handing off to the parent.
 */
package com.pribevel.ui.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class WebViewActivity_ViewBinding extends TextViewerActivity_ViewBinding {
  private WebViewActivity target;

  private View view7f0a03e6;

  private View view7f0a0130;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Uses the window's decor view as the root that views are looked up from.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.spinnerOverlay = Utils.findRequiredView(source, R.id.spinner_overlay, "field 'spinnerOverlay'");
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    View view;
    view = Utils.findRequiredView(source, R.id.up, "method 'onUpButton'");
    view7f0a03e6 = view;
    // The debouncing listener ignores rapid repeat taps, so onUpButton runs once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.done, "method 'onDoneButton'");
    view7f0a0130 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneButton();
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind fails fast, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerOverlay = null;
    target.spinner = null;

    view7f0a03e6.setOnClickListener(null);
    view7f0a03e6 = null;
    view7f0a0130.setOnClickListener(null);
    view7f0a0130 = null;

    // Clears this class's bindings before the parent clears its own.
    super.unbind();
  }
}
