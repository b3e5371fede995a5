/*
 * Butter Knife binding that fills AccountCategoryItem's label and indicator fields from its view
 * tree and clears them on unbind. The constructor runs the CarouselItem binding first and then
 * looks up both views. unbind clears this class's fields before the parent's and may be called
 * only once.
 */
package com.pribevel.ui.account;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

/**
 * Binding for {@link AccountCategoryItem}.
 */
public class AccountCategoryItem_ViewBinding extends CarouselItem_ViewBinding {
  private AccountCategoryItem target;

  @UiThread
  public AccountCategoryItem_ViewBinding(AccountCategoryItem target) {
    this(target, target);
  }

  @UiThread
  public AccountCategoryItem_ViewBinding(AccountCategoryItem target, View source) {
    super(target, source);

    this.target = target;

    // Throws when the layout lacks either id, so a renamed view fails at binding time rather than
    // later.
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
  }

  @Override
  public void unbind() {
    AccountCategoryItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.indicator = null;

    super.unbind();
  }
}
