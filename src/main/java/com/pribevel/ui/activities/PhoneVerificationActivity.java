/*
 * Runs a phone-number verification screen. It reads a PhoneNumber from the launching intent and
 * asks Firebase phone auth to send a code to "+" plus its E.164 digits. It then signs in, either
 * when Firebase completes verification by itself or with the code the user types. After a
 * successful sign-in it force-refreshes the user's ID token and returns it under the "token" extra
 * with RESULT_OK. A user dismissal, or closing after an error, returns RESULT_CANCELED, with
 * "failure" and "error" extras only when an error was recorded. The busy flag gates input while
 * Firebase requests run, and the error field carries the last failure from the callbacks to the
 * dismiss path.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.pribevel.R;
import com.pribevel.sdk.common.Validator;
import com.pribevel.sdk.common.WebLogger;
import com.pribevel.sdk.model.PhoneNumber;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.concurrent.TimeUnit;

public class PhoneVerificationActivity extends BaseActivity {

    private static final String TAG = "PhoneVerificationActivity";
    /**
     * Extra keys shared by createIntent, the dismissal paths and the static getters below, so the
     * caller reads results with the same keys this screen writes.
     */
    private static final String PARAM_PHONE    = "phone";
    private static final String PARAM_TOKEN    = "token";
    private static final String PARAM_ERROR    = "error";
    private static final String PARAM_FAILURE  = "failure";

    @BindView(R.id.content)                 protected View         content;
    @BindView(R.id.gradient)                protected View         gradient;
    @BindView(R.id.title)                   protected TextView     title;
    @BindView(R.id.subtitle)                protected TextView     subtitle;
    @BindView(R.id.code)                    protected EditText     code;
    @BindView(R.id.dismiss)                 protected View         dismiss;
    @BindView(R.id.action)                  protected Button       action;
    @BindView(R.id.spinner)                 protected SpinnerWidget spinner;

    private FirebaseAuth                              auth;
    /**
     * Set on the UI thread in onCodeSent; act pairs it with the typed code in getCredential.
     */
    private String                                    verificationId;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    private PhoneNumber                               phone;
    /**
     * True while a Firebase request is in flight; render disables the code field and action button
     * while it is set.
     */
    private boolean                                   isBusy   =  false;
    /**
     * Last failure from verification, sign-in or token fetch; signInWithPhoneAuthCredential clears
     * it at each attempt, and onDismissAction turns it into the failure extras.
     */
    private Exception error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When isExecutable returns false nothing below runs, so no layout is set and no
        // verification starts.
        if ( isExecutable() ) {
            setContentView(R.layout.activity_phone_verification);
            ButterKnife.bind(this);
            // Enables input and hides the spinner right after binding, before any Firebase
            // request.
            setBusy(false);
            // phone is assigned inside the condition; without a non-null PhoneNumber extra, no
            // callbacks are built and no verification starts, leaving the screen idle.
            if (getIntent().hasExtra(PARAM_PHONE) &&
                    (phone = getIntent().getParcelableExtra(PARAM_PHONE)) != null ) {
                Log.d(TAG, "onCreate: " + phone.getE164());
                auth       = FirebaseAuth.getInstance();
                callbacks  = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                        error = null;
                        Log.d(TAG, "onVerificationCompleted:" + phoneAuthCredential);
                        signInWithPhoneAuthCredential(phoneAuthCredential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // Stored so that the dismissal after the error dialog (dismiss=true)
                        // reports failure to the caller.
                        error = e;
                        Log.w(TAG, "onVerificationFailed", e);
                        WebLogger.log("phone-validation",
                                String.format("%s invocation error: %s for %s",
                                        TAG,
                                        e.getMessage(),
                                        "+" + (phone != null ? phone.getE164() : "")
                                ), WebLogger.Severity.ERROR, phone);
                        setBusy(false);
                        showError(String.format(getString(R.string.phone_verification_prompt_error), e.getMessage()), true);
                    }

                    @Override
                    public void onCodeSent(final String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        Log.d(TAG, String.format("onCodeSent, verificationId: %s", verificationId));
                        // Logs at most the first 10 characters of the id; Math.min keeps substring
                        // in range, so a 6-character id is logged whole.
                        WebLogger.log("phone-validation",
                                String.format("%s verificationID: %s... for %s",
                                        TAG,
                                        verificationId.substring(0, Math.min(10, verificationId.length())),
                                        "+" + (phone != null ? phone.getE164() : "")
                                ), WebLogger.Severity.DEBUG, phone);
                        // The views are touched and verificationId is stored on the UI thread, so
                        // act, which runs from a click, reads the value set here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setBusy(false);
                                code.requestFocus();
                                UiHelper.showKeyboard(code);
                                PhoneVerificationActivity.this.verificationId = verificationId;
                            }
                        });
                    }

                };

                // start verification
                try {
                    // phone is non-null here because of the check above. The subtitle shows the
                    // last four digits, so "4915112345678" shows "5678". Any exception in this
                    // block, such as substring on a value shorter than four characters, is only
                    // logged by the catch, and verification does not start.
                    String nationalPhone = phone != null ? phone.getE164() : "";
                    subtitle.setText(String.format(getString(R.string.phone_verification_subtitle), nationalPhone.substring(nationalPhone.length() - 4)));

                    // Firebase may try to finish verification without the code within the
                    // 60-second timeout; setActivity ties the flow to this activity, and the
                    // callbacks above receive the outcome.
                    PhoneAuthOptions options =
                            PhoneAuthOptions.newBuilder(auth)
                                    .setPhoneNumber("+" + nationalPhone)
                                    .setTimeout(60L, TimeUnit.SECONDS)
                                    .setActivity(this)
                                    .setCallbacks(callbacks)
                                    .build();
                    // Input is disabled until onCodeSent or onVerificationFailed clears the busy
                    // flag.
                    setBusy(true);
                    PhoneAuthProvider.verifyPhoneNumber(options);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage(), e);
                }

            }
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fades the backdrop in on every resume and, once the animation ends, focuses the code
        // field and shows the keyboard.
        showOverlay(result -> {
            code.requestFocus();
            UiHelper.showKeyboard(code);
        });
    }

    @OnClick(R.id.action) protected void onAction() {
        this.act();
    }

    /**
     * Tapping either the gradient backdrop or the dismiss view cancels the screen.
     */
    @OnClick({R.id.gradient, R.id.dismiss}) protected void onDismissAction() {
        Intent intent = new Intent();
        // Failure extras are added only when an error was recorded; otherwise the caller sees a
        // plain cancel, and getFailureFromIntent returns false.
        if ( error != null ) {
            intent.putExtra(PARAM_FAILURE, true);
            intent.putExtra(PARAM_ERROR, error.getMessage());
        }
        dismiss(RESULT_CANCELED, intent);
    }

    /**
     * The gradient starts invisible, becomes visible when the fade-in starts, and the observer, if
     * not null, gets Result(true) when the fade-in ends.
     */
    private void showOverlay( final com.pribevel.sdk.services.Result.Observer<Void> completionObserver) {
        Animation alphaFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_alert_background);
        alphaFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                gradient.setVisibility( View.VISIBLE );
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if ( completionObserver == null )
                    return;
                completionObserver.onComplete( new com.pribevel.sdk.services.Result<>(true) );
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

        });
        gradient.setVisibility(View.INVISIBLE );
        gradient.startAnimation(alphaFadeInAnimation);
    }

    private void hideOverlay() {
        gradient.setVisibility(View.INVISIBLE );
    }

    /**
     * Trims the typed code and checks it with Validator. An invalid code shows a validation error
     * and keeps the screen open; a valid one is combined with verificationId into a credential for
     * sign-in.
     */
    private void act() {
        String codeText = code.getText().toString().trim();
        Log.d(TAG, "code entered, length: " + codeText.length());
        if (!Validator.validatePhoneSecurityCode(codeText)) {
            ErrorHandler.showError(getContext(), new Result("VALIDATION_PHONE_VERIFICATION_SECURITY_CODE", ""));
            return;
        }
        PhoneAuthCredential phoneAuthCredential =
                PhoneAuthProvider.getCredential(verificationId, codeText);
        signInWithPhoneAuthCredential(phoneAuthCredential);
    }

    /**
     * The result is set before finish so the caller receives it; the exit animation slides the
     * screen out to the bottom.
     */
    private void dismiss(int result, Intent intent ) {
        setResult(result, intent );
        hideOverlay();
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * Besides updating input state via render, shows the spinner through displayDelayed while busy
     * and hides it otherwise.
     */
    private void setBusy(boolean busy) {
        isBusy = busy;
        render();
        if ( isBusy ) {
            spinner.displayDelayed();
        } else {
            spinner.hide();
        }
    }

    private void render() {
        code.setEnabled(!isBusy);
        action.setEnabled(!isBusy);
        if ( !isBusy )
            spinner.hide();
    }

    /**
     * Sign-in runs with input disabled. The completion listener is tied to this activity, so
     * Firebase Tasks removes it when the activity stops.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        setBusy(true);
        error = null;
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // Busy is cleared as soon as sign-in completes, before the token fetch, so
                        // input is enabled again while the token is requested.
                        setBusy(false);
                        if (task.isSuccessful()) {
                            // Sign in success, fetch the user's ID token
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = task.getResult().getUser();
                            error = null;
                            // Passing true forces a fresh token from the server instead of a
                            // cached one.
                            user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                @Override
                                public void onComplete(Task<GetTokenResult> task) {
                                    if (task.isSuccessful()) {
                                        String token = task.getResult().getToken();
                                        Log.d(TAG, "success, token received");
                                        WebLogger.log("phone-validation",
                                                String.format("%s fetched ID token: %s... for %s",
                                                        TAG,
                                                        token.substring(0, Math.min(10, token.length())),
                                                        "+" + (phone != null ? phone.getE164() : "")
                                                ), WebLogger.Severity.DEBUG, phone);
                                        Intent intent = new Intent();
                                        intent.putExtra(PARAM_TOKEN, token);
                                        // The token goes back to the caller, which reads it
                                        // through getTokenFromIntent.
                                        dismiss(RESULT_OK, intent);
                                    } else {
                                        // failure
                                        error = task.getException();
                                        Log.w(TAG, "getIdToken:failure", task.getException());
                                        WebLogger.log("phone-validation",
                                                String.format("%s ID token fetch error: %s for %s",
                                                        TAG,
                                                        task.getException().getMessage(),
                                                        "+" + (phone != null ? phone.getE164() : "")
                                                ), WebLogger.Severity.ERROR, phone);
                                        showError(task.getException().getMessage(), true);
                                    }
                                }
                            });
                        } else {
                            // Sign in failed, display a message and update the UI
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            error = task.getException();
                            WebLogger.log("phone-validation",
                                    String.format("%s verification error: %s for %s",
                                            TAG,
                                            task.getException().getMessage(),
                                            "+" + (phone != null ? phone.getE164() : "")
                                    ), WebLogger.Severity.ERROR, phone);
                            // A wrong code (invalid credentials) shows the error with
                            // dismiss=false so the user can retry; any other failure closes the
                            // screen after the dialog.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                showError(task.getException().getMessage(), false);
                            } else {
                                showError(task.getException().getMessage(), true);
                            }
                        }
                    }
                });
    }

    /**
     * Busy is cleared first in every case. When isActive returns false, no dialog is shown and
     * dismiss is ignored. Otherwise onDismissAction runs after the dialog completes, but only when
     * dismiss is true.
     */
    private void showError(String errorText, final boolean dismiss ) {
        setBusy(false);
        if( !isActive() ) {
            return;
        }
        ErrorHandler.showError(getContext(), new Result("PHONE_VERIFICATION", errorText), new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                if ( dismiss ) {
                    onDismissAction();
                }
            }
        });
    }

    /**
     * onCreate starts verification only when this PhoneNumber extra is present and non-null.
     */
    public static Intent createIntent(Context context, PhoneNumber phone ) {
        Intent intent = new Intent(context, PhoneVerificationActivity.class);
        intent.putExtra(PARAM_PHONE, phone );
        return intent;
    }

    /**
     * Returns null when the extra is absent or when reading throws; for example, a null intent
     * raises NullPointerException, which is caught and logged.
     */
    public static String getTokenFromIntent(Intent intent) {
        try {
            return intent.getStringExtra(PARAM_TOKEN);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        return null;
    }

    public static String getErrorFromIntent(Intent intent) {
        try {
            return intent.getStringExtra(PARAM_ERROR);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Defaults to false when the extra is absent or when reading throws, so a plain cancel reads
     * as no failure.
     */
    public static boolean getFailureFromIntent(Intent intent) {
        try {
            return intent.getBooleanExtra(PARAM_FAILURE, false);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        return false;
    }

}
