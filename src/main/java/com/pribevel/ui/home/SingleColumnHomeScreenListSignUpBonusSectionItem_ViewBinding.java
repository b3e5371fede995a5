/*
 * Binds the sign-up bonus widget field on a single-column home-screen item, on top of the carousel
 * item bindings handled by the superclass. The constructor calls super first, so the base fields
 * are set before this one. unbind clears this class's field and then calls super.unbind().
 */
package com.pribevel.ui.home;

import android.view.View;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.loyalty.SignUpBonusWidget;

public class SingleColumnHomeScreenListSignUpBonusSectionItem_ViewBinding extends CarouselItem_ViewBinding {
  private SingleColumnHomeScreenListSignUpBonusSectionItem target;

  public SingleColumnHomeScreenListSignUpBonusSectionItem_ViewBinding(SingleColumnHomeScreenListSignUpBonusSectionItem target) {
    this(target, target);
  }

  public SingleColumnHomeScreenListSignUpBonusSectionItem_ViewBinding(SingleColumnHomeScreenListSignUpBonusSectionItem target,
      View source) {
    super(target, source);

    this.target = target;

    target.signUpBonusSection = Utils.findRequiredViewAsType(source, R.id.signup_bonus_section, "field 'signUpBonusSection'", SignUpBonusWidget.class);
  }

  @Override
  public void unbind() {
    SingleColumnHomeScreenListSignUpBonusSectionItem target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signUpBonusSection = null;

    super.unbind();
  }
}
