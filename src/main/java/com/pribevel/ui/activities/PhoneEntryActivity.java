/*
 * Full-screen prompt that collects a phone number and returns it in numeric form to the calling
 * activity. On each resume a fade-in reveals the gradient overlay, and when the fade ends it
 * focuses the phone field and opens the keyboard. The action button converts and validates the
 * input; a valid number goes back under PARAM_PHONE with RESULT_OK, while tapping the gradient or
 * the dismiss view cancels. Every exit goes through dismiss, which sets the result, hides the
 * overlay, finishes and plays a slide-down exit. Callers build the launch intent with createIntent
 * and read the answer with getPhoneFromIntent.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.common.PhoneUtils;
import com.pribevel.sdk.common.Validator;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.util.UiHelper;

public class PhoneEntryActivity extends BaseActivity {
  private static final String PARAM_PHONE = "phone";
  private static final String TAG = "PhoneEntryActivity";
  @BindView(R.id.content)
  protected View content;
  @BindView(R.id.gradient)
  protected View gradient;
  @BindView(R.id.title)
  protected TextView title;
  @BindView(R.id.subtitle)
  protected TextView subtitle;
  @BindView(R.id.phone)
  protected EditText phone;
  @BindView(R.id.dismiss)
  protected View dismiss;
  @BindView(R.id.action)
  protected Button action;

  @Override
  protected boolean isFullScreen() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!isExecutable()) return;
    setContentView(R.layout.activity_phone_entry);
    ButterKnife.bind(this);

    // Formats the number as it is typed, so the field's text can differ from what act sends back.
    phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, not only the first, so returning to this screen replays the fade and
    // refocuses the field.
    showOverlay(result -> {
      phone.requestFocus();
      UiHelper.showKeyboard(phone);
    });
  }

  @OnClick(R.id.action)
  protected void onAction() {
    act();
  }

  @OnClick({R.id.gradient, R.id.dismiss})
  protected void onDismissAction() {
    dismiss(RESULT_CANCELED, null);
  }

  /**
   * The observer is called only when the animation ends, and may be null.
   */
  private void showOverlay(Result.Observer<Void> completionObserver) {
    // show overlay
    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_alert_background);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        gradient.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (completionObserver == null) return;
        completionObserver.onComplete(new Result<>(true));
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    // The gradient stays hidden until onAnimationStart makes it visible as the fade begins.
    gradient.setVisibility(View.INVISIBLE);
    gradient.startAnimation(animation);
  }

  private void hideOverlay() {
    gradient.setVisibility(View.INVISIBLE);
  }

  private void act() {
    Log.d(TAG, "raw phone: " + phone.getText());
    // The value validated and returned is this converted string, not the displayed, formatted
    // text.
    String p = PhoneUtils.toNumeric(phone.getText().toString().trim(), 15);
    Log.d(TAG, "numeric phone: " + p);
    if (!Validator.validatePhoneMinMax(p)) {
      // On invalid input the error is shown and the screen stays open for correction.
      ErrorHandler.showError(getContext(), new Result("VALIDATION_PHONE", ""));
      return;
    }

    Intent intent = new Intent();
    intent.putExtra(PARAM_PHONE, p);
    dismiss(RESULT_OK, intent);
  }

  private void dismiss(int resultCode, Intent data) {
    // The result is set before finish so the caller receives it.
    setResult(resultCode, data);
    hideOverlay();
    finish();
    // Called right after finish: no enter animation for the screen below, while this one slides
    // out to the bottom.
    overridePendingTransition(0, R.anim.slide_out_to_bottom);
  }

  public static Intent createIntent(Context context) {
    Intent intent = new Intent(context, PhoneEntryActivity.class);
    return intent;
  }

  /**
   * Returns null when the extra is absent; a null intent throws inside the try, which is logged
   * and also yields null.
   */
  public static String getPhoneFromIntent(Intent intent) {
    try {
      return intent.getStringExtra(PARAM_PHONE);
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
      return null;
    }
  }
}
