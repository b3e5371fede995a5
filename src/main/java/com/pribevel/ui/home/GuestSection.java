/*
 * A static section view that inflates the guest_section layout into itself and binds its
 * background image. Every constructor runs the same init(), and the class holds no data or
 * behavior beyond that.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;

public class GuestSection extends FrameLayout {
  @BindView(R.id.background)
  protected ImageView background;

  public GuestSection(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GuestSection(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public GuestSection(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  /**
   * Inflation must come before bind(), because binding looks up the background view among the
   * children just added.
   */
  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.guest_section, this, true);
    ButterKnife.bind(this);
  }
}
