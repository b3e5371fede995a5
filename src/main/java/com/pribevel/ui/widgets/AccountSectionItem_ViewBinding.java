/*
 * Binds the label of an AccountSectionItem on top of the bindings its parent binding sets up, and
 * in unbind clears the label before passing on to the parent's unbind.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class AccountSectionItem_ViewBinding extends CarouselItem_ViewBinding {
  private AccountSectionItem target;

  @UiThread
  public AccountSectionItem_ViewBinding(AccountSectionItem target) {
    this(target, target);
  }

  @UiThread
  public AccountSectionItem_ViewBinding(AccountSectionItem target, View source) {
    // The parent binding runs first, then this class looks up its own field.
    super(target, source);

    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountSectionItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the parent's unbind runs, so a repeated call throws here and never reaches
    // the parent.
    this.target = null;

    target.label = null;

    super.unbind();
  }
}
