/*
 * Runs the entry screen: a muted, looping background video plus controls for Facebook sign-up,
 * email sign-up, sign-in and guest access. Each control starts another screen or SDK flow under a
 * request code, and onActivityResult routes the outcome by that code. handleSignUpSignIn then
 * picks the next stop: a passed-in callback intent, a profile update, the interests screen or
 * home.
 */
package com.pribevel.ui.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.paytronix.model.AuthProfile;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.Timer;

public class IntroActivity extends BaseActivity {
  public static final String PARAM_CALLBACK_INTENT = "callback_intent";

  private static final String TAG = "IntroActivity";

  @BindView(R.id.video_view)
  protected VideoView videoView;

  @BindView(R.id.connect_with_facebook)
  protected View connectWithFacebook;

  @BindView(R.id.sign_up)
  protected Button signUp;

  @BindView(R.id.sign_in)
  protected Button signIn;

  @BindView(R.id.continue_as_guest)
  protected TextView continueAsGuest;

  @BindView(R.id.spinner)
  protected SpinnerWidget spinner;

  private View[] controls;
  private Intent callback;

  private Timer ticker;
  private int frames;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!isExecutable()) {
      return;
    }

    setContentView(R.layout.activity_intro);
    ButterKnife.bind(this);

    // The four entry controls are grouped so they can be enabled or disabled together while a flow
    // is in progress.
    controls = new View[] { connectWithFacebook, signUp, signIn, continueAsGuest };

    // When this screen is started with a callback intent, a successful sign-up or sign-in goes to
    // that intent instead of the usual flow.
    if (getIntent().hasExtra(PARAM_CALLBACK_INTENT)) {
      callback = getIntent().getParcelableExtra(PARAM_CALLBACK_INTENT);
    }
  }

  @Override
  protected boolean isFullScreen() {
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();

    // raw resource id of the intro video
    Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/2131886083");
    // The video is set and started on every resume because onPause stops playback.
    videoView.setVideoURI(videoUri);
    videoView.start();
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        // Scales the view by the ratio of the two aspect ratios so the frame fills it. A 1920x1080
        // video in a 1080x1920 view gives 1.778 / 0.5625 ≈ 3.16, so the width is stretched 3.16
        // times. A 1080x1920 video in a 1080x1440 view gives 0.5625 / 0.75 = 0.75, so the height
        // is stretched by 1/0.75 ≈ 1.33.
        float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
        float screenRatio = videoView.getWidth() / (float) videoView.getHeight();
        float scale = videoRatio / screenRatio;
        if (scale >= 1f) {
          videoView.setScaleX(scale);
        } else {
          videoView.setScaleY(1f / scale);
        }

        mp.setVolume(0, 0);
        mp.setLooping(true);
      }
    });
  }

  @Override
  protected void onPause() {
    super.onPause();

    videoView.stopPlayback();
  }

  @OnClick(R.id.connect_with_facebook)
  public void onFacebook(){
    TAO.getInstance()
      .signUp(new AuthProfile(AuthProfile.Provider.FACEBOOK), null,
        IntroActivity.this, new Result.Observer<AuthProfile>() {
          @Override
          public void onComplete(Result<AuthProfile> authProfileResult) {
            // The provider profile is handed to the sign-up screen as JSON, and that screen's
            // result comes back under 1003 like a normal sign-up.
            Intent intent = new Intent(getContext(), SignUpActivity.class);
            intent.putExtra("social_profile", authProfileResult.getPayload().getSerializer().toJson(authProfileResult.getPayload()));
            startActivityForResult(intent, 1003);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
          }
        }, new Result.Observer<AccountInfo>() {
          @Override
          public void onComplete(final Result result) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // Controls are re-enabled even when the screen is no longer active; only the
                // follow-up step is skipped in that case.
                enableControls(controls, true);
              }
            });
            if (!isActive()) {
              return;
            }

            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (result.isSuccess()) {
                  handleSignUpSignIn(true);
                } else {
                  ErrorHandler.showError(IntroActivity.this, result);
                }
              }
            });
          }
        });
  }

  @OnClick(R.id.sign_up)
  public void onSignUp(){
    startActivityForResult(new Intent(getContext(), SignUpActivity.class), 1003);
    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  @OnClick(R.id.sign_in)
  public void onSignIn(){
    startActivityForResult(new Intent(getContext(), SignInActivity.class), 1004);
    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  @OnClick(R.id.continue_as_guest)
  public void onContinueAsGuest(){
    // A first run shows the tour before home; its result (1031) clears the first-run flag.
    if (TAO.getInstance().isFirstRun()) {
      startActivityForResult(new Intent(getContext(), TourActivity.class), 1031);
    } else {
      navigate(HomeActivity.class, true);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));
    if (requestCode == 1003 || requestCode == 1004){
      enableControls(controls, true);
      if (resultCode == RESULT_OK) {
        // Request 1003 is sign-up and 1004 is sign-in, so the flag is true only for 1003. A result
        // code of 2 closes this screen instead.
        handleSignUpSignIn(requestCode == 1003 ? true : false);
      } else if (resultCode == 2) {
        finish();
        return;
      }
    } else if (requestCode == 1030){ // interests
      navigate(HomeActivity.class, true);
    } else if (requestCode == 1031){
      TAO.getInstance().setFirstRun(false);
      navigate(HomeActivity.class, true);
    } else if (requestCode == 1131) {
      // A profile update continues as a sign-in only when it returns RESULT_OK; otherwise the
      // screen stays as it is.
      if (resultCode == RESULT_OK) {
        handleSignUpSignIn(false);
      }
    } else {
      // Any other request code is handed to TAO as an SDK flow's result. Controls are disabled and
      // the spinner shown until the Facebook completion observer re-enables them.
      enableControls(controls, false);
      TAO.getInstance().handleActivityResult(requestCode ,resultCode, data);
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void handleSignUpSignIn(boolean isSignUp) {
    if (callback != null) {
      navigate(callback, true);
    } else {
      // After a sign-in, not a sign-up, a user whose interests report isBiltUser and who has no
      // first name on record goes to ProfileUpdateActivity first. Its OK result re-enters here as
      // a sign-in, so the check runs again.
      if (!isSignUp) {
        AccountInfo info = TAO.getInstance().getAccount();
        if (info.getInterests().isBiltUser() &&
          (info.getUserInfo() == null || info.getUserInfo().getContactInfo() == null || TextUtils.isEmpty(info.getUserInfo().getContactInfo().getFirstName()))) {
          startActivityForResult(new Intent(getContext(), ProfileUpdateActivity.class), 1131);
          return;
        }
      }

      // Interests not yet set lead to InterestsActivity under 1030; otherwise the user goes
      // straight home.
      if (!TAO.getInstance().getAccount().getInterests().isSet()) {
        startActivityForResult(new Intent(getContext(), InterestsActivity.class), 1030);
      } else {
        navigate(HomeActivity.class, true);
      }
    }
  }

  private void navigate(Class<?> activity, boolean finish) {
    if (finish) {
      // With finish set, this screen closes and the target starts in a new task without the slide
      // animation. Otherwise the target is pushed on top with the slide transition.
      finish();

      Intent intent = new Intent(new Intent(this, activity));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    } else {
      startActivity(new Intent(this, activity));
      overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
  }

  private void navigate(Intent intent, boolean finish) {
    if (finish) {
      finish();
      startActivity(intent);
    } else {
      startActivity(intent);
      overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
  }

  @Override
  protected void enableControls(View[] views, boolean enabled) {
    super.enableControls(views, enabled);
    // Disabling controls shows the spinner after a delay; enabling them hides it.
    if (!enabled) {
      spinner.displayDelayed();
    } else {
      spinner.hide();
    }
  }
}
