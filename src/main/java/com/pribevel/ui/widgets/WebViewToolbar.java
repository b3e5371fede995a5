/*
 * A toolbar that fills itself with an inflated layout holding a done button, a title text and an
 * up image, and binds those views into fields through ButterKnife. Callers can chain
 * setDoneOnClickListener and setTitle, since both return the toolbar.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;

@SuppressWarnings("WeakerAccess") public class WebViewToolbar extends Toolbar {
  @BindView(R.id.done) protected View done;
  @BindView(R.id.title) protected TextView title;
  @BindView(R.id.up) protected ImageView back;

  public WebViewToolbar(Context context) {
    super(context);

    init();
  }

  public WebViewToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);

    init();
  }

  public WebViewToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init();
  }

  /**
   * Every constructor ends here. Inflating with attachToRoot true must come before binding,
   * because the bind step finds each field by id among the newly added children.
   */
  private void init() {
    LayoutInflater.from(getContext())
      .inflate(R.layout.toolbar_web_view, this, true);
    ButterKnife.bind(this);
  }

  public WebViewToolbar setDoneOnClickListener(View.OnClickListener listener) {
    done.setOnClickListener(listener);

    return this;
  }

  /**
   * Because this takes a String, String arguments resolve to this overload rather than Toolbar's
   * CharSequence version, so the text lands in the inflated title view.
   */
  public WebViewToolbar setTitle(String newTitle) {
    title.setText(newTitle);

    return this;
  }
}
