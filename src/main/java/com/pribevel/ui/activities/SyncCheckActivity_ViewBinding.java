/*
 * Attaches SyncCheckActivity's view fields to views found by id under a source view, and wires the
 * view_check click to onViewCheck. Each lookup is required, so a layout that lacks one of these
 * ids fails at binding time rather than later. unbind clears every field and the click listener,
 * and may be called only once.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class SyncCheckActivity_ViewBinding implements Unbinder {
  private SyncCheckActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View view2131362815;

  public SyncCheckActivity_ViewBinding(SyncCheckActivity target) {
    // Uses the window's decor view as the root to search from.
    this(target, target.getWindow().getDecorView());
  }

  public SyncCheckActivity_ViewBinding(final SyncCheckActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.checkNumber = Utils.findRequiredViewAsType(source, R.id.check_number, "field 'checkNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.view_check, "field 'viewCheck' and method 'onViewCheck'");
    target.viewCheck = Utils.castView(view, R.id.view_check, "field 'viewCheck'", Button.class);
    view2131362815 = view;
    // The debouncing listener drops clicks that follow one another in quick succession, so a fast
    // double tap reaches onViewCheck once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewCheck();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    target.footer = Utils.findRequiredView(source, R.id.footer, "field 'footer'");
  }

  @Override
  public void unbind() {
    SyncCheckActivity target = this.target;
    // A second unbind call throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.checkNumber = null;
    target.viewCheck = null;
    target.spinner = null;
    target.footer = null;

    view2131362815.setOnClickListener(null);
    view2131362815 = null;
  }
}
