/*
 * Binds the phone entry screen's views into the activity and wires three click targets. The
 * gradient and dismiss views both call onDismissAction, and the action button calls onAction. Each
 * clickable view is stored in its own field so that unbind, after nulling all seven activity
 * fields, can detach every listener. unbind may run only once.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class PhoneEntryActivity_ViewBinding implements Unbinder {
  private PhoneEntryActivity target;

  private View view7f0a01b7;

  private View view7f0a0127;

  private View view7f0a0030;

  /**
   * Searching from the decor view covers the whole window.
   */
  public PhoneEntryActivity_ViewBinding(PhoneEntryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneEntryActivity_ViewBinding(final PhoneEntryActivity target, View source) {
    this.target = target;

    View view;
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    // The gradient overlay doubles as a tap-outside-to-cancel target, sharing onDismissAction with
    // the dismiss view.
    view = Utils.findRequiredView(source, R.id.gradient, "field 'gradient' and method 'onDismissAction'");
    target.gradient = view;
    view7f0a01b7 = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap does not call the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDismissAction();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.dismiss, "field 'dismiss' and method 'onDismissAction'");
    target.dismiss = view;
    view7f0a0127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDismissAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onAction'");
    // castView checks that the view already found is a Button, failing with the field name if it
    // is not.
    target.action = Utils.castView(view, R.id.action, "field 'action'", Button.class);
    view7f0a0030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction();
      }
    });
  }

  @Override
  public void unbind() {
    PhoneEntryActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.gradient = null;
    target.title = null;
    target.subtitle = null;
    target.phone = null;
    target.dismiss = null;
    target.action = null;

    // Removing the listeners drops their references to the activity after unbind.
    view7f0a01b7.setOnClickListener(null);
    view7f0a01b7 = null;
    view7f0a0127.setOnClickListener(null);
    view7f0a0127 = null;
    view7f0a0030.setOnClickListener(null);
    view7f0a0030 = null;
  }
}
