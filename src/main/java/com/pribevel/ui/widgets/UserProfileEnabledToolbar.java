/*
 * Contract for toolbars that show a user avatar, an avatar click handler and an indicator.
 */
package com.pribevel.ui.widgets;

import android.view.View;

public interface UserProfileEnabledToolbar {
  void setAvatar(String url);
  void setAvatarOnClickListener(View.OnClickListener l);
  void showIndicator(boolean show);
}
