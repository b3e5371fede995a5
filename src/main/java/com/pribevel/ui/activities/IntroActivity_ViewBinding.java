/*
 * Connects IntroActivity's video, button and spinner fields to views under a root view and routes
 * each of the four entry controls' clicks to its handler. unbind clears the fields and detaches
 * the listeners. Every lookup is required, so a missing id fails while the binding is built.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  private View view7f0a00e6;

  private View view7f0a034d;

  private View view7f0a034b;

  private View view7f0a00ed;

  /**
   * Without a root, the window's decor view is searched, so the layout must already be set, as
   * IntroActivity does before binding.
   */
  public IntroActivity_ViewBinding(IntroActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IntroActivity_ViewBinding(final IntroActivity target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    // The Facebook control is kept as a plain View, while sign-up, sign-in and guest are cast to
    // their declared widget types after lookup.
    view = Utils.findRequiredView(source, R.id.connect_with_facebook, "field 'connectWithFacebook' and method 'onFacebook'");
    target.connectWithFacebook = view;
    view7f0a00e6 = view;
    // The debouncing listener ignores repeated clicks in quick succession, so one double tap does
    // not start the same flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_up, "field 'signUp' and method 'onSignUp'");
    target.signUp = Utils.castView(view, R.id.sign_up, "field 'signUp'", Button.class);
    view7f0a034d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in, "field 'signIn' and method 'onSignIn'");
    target.signIn = Utils.castView(view, R.id.sign_in, "field 'signIn'", Button.class);
    view7f0a034b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_as_guest, "field 'continueAsGuest' and method 'onContinueAsGuest'");
    target.continueAsGuest = Utils.castView(view, R.id.continue_as_guest, "field 'continueAsGuest'", TextView.class);
    view7f0a00ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueAsGuest();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
  }

  @Override
  public void unbind() {
    IntroActivity target = this.target;
    // Calling unbind a second time throws rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.connectWithFacebook = null;
    target.signUp = null;
    target.signIn = null;
    target.continueAsGuest = null;
    target.spinner = null;

    // Each listener is removed before its reference is dropped, so these views no longer call into
    // the activity.
    view7f0a00e6.setOnClickListener(null);
    view7f0a00e6 = null;
    view7f0a034d.setOnClickListener(null);
    view7f0a034d = null;
    view7f0a034b.setOnClickListener(null);
    view7f0a034b = null;
    view7f0a00ed.setOnClickListener(null);
    view7f0a00ed = null;
  }
}
