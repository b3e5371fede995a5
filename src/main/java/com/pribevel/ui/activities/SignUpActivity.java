/*
 * Runs the sign-up screen: it collects profile fields, builds an AuthProfile from them, validates
 * it, and calls TAO.signUp to register the account. When the intent carries a serialized social
 * profile, the screen prefills from it, hides the password and sign-in link, and updates that same
 * profile object before submitting. When phone verification is on, a submit first opens
 * PhoneVerificationActivity, and onActivityResult calls signUp again with the returned token.
 * Selected Country and State objects are stored in the view tags, which signUp reads. The controls
 * array, socialProfile and phoneVerificationEnabled are shared between the setup code, the form
 * handlers and the asynchronous callbacks.
 */
package com.pribevel.ui.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.PhoneUtils;
import com.pribevel.sdk.common.Validator;
import com.pribevel.sdk.managers.EmailVerificationManager;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.model.PhoneCountryCode;
import com.pribevel.sdk.model.PhoneNumber;
import com.pribevel.sdk.model.State;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.config.Credentials;
import com.pribevel.sdk.services.profile.paytronix.model.AuthProfile;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.util.InternalLinkMovementMethod;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.util.UrlHelper;
import com.pribevel.ui.widgets.CountryPickerWidget;
import com.pribevel.ui.widgets.PhoneCountryCodeWidget;
import com.pribevel.ui.widgets.SpinnerWidget;
import com.pribevel.ui.widgets.StatePickerWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SignUpActivity extends BaseActivity {

    private static final String TAG = "SignUpActivity";

    public static final String PARAM_SOCIAL_PROFILE = "social_profile";
    /**
     * Custom result code, one above RESULT_FIRST_USER, so it cannot clash with RESULT_OK or
     * RESULT_CANCELED. It tells the caller that the email verification flow finished as verified
     * rather than the account being created.
     */
    public static final int RESULT_INITIATED_EMAIL_VERIFICATION = RESULT_FIRST_USER + 1;

    @BindView(R.id.fname)
    protected EditText fname;

    @BindView(R.id.lname)
    protected EditText lname;

    @BindView(R.id.email)
    protected EditText email;

    @BindView(R.id.phone_area)
    protected View phoneArea;

    @BindView(R.id.phone_country_code)
    protected PhoneCountryCodeWidget phoneCountryCode;

    @BindView(R.id.phone)
    protected EditText phone;

    @BindView(R.id.birthday)
    protected TextView birthday;

    @BindView(R.id.country)
    protected TextView country;

    @BindView(R.id.state)
    protected TextView state;

    @BindView(R.id.join_newsletter)
    protected CheckBox joinNewsletter;

    @BindView(R.id.sign_up)
    protected Button signUp;

    @BindView(R.id.password_area)
    protected View passwordArea;

    @BindView(R.id.password)
    protected EditText password;

    @BindView(R.id.password_instructions)
    protected View passwordInstructions;

    @BindView(R.id.referral_code)
    protected EditText referralCode;

    @BindView(R.id.reveal_referral_code)
    protected View revealReferralCode;

    @BindView(R.id.referral_code_area)
    protected View referralCodeArea;

    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    @BindView(R.id.password_toggle)
    protected ImageView passwordToggle;

    @BindView(R.id.sign_in)
    protected TextView signIn;

    @BindView(R.id.state_area)
    protected View stateArea;

    @BindView(R.id.disclaimer)
    protected TextView disclaimer;

    /**
     * Views that enableControls turns off together while a sign-up request or email verification
     * is running.
     */
    private View[] controls;

    // The social account profile to build on native signup.
    private AuthProfile socialProfile;

    // Flag indicating if phone verification is enabled.
    private boolean phoneVerificationEnabled = false;

    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isExecutable() is false the method stops before the layout is set or bound, so none
        // of the view fields are assigned.
        if (!isExecutable()) {
            return;
        }
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);

        setupToolbar(ToolbarType.TEXT_ONLY, 0, ShowUpButton.BACK);
        // The sign-in link and the disclaimer are included, so their links cannot be followed
        // while a request is in flight.
        controls = new View[]{
                this.fname,
                this.lname,
                this.email,
                this.phoneCountryCode,
                this.phone,
                this.birthday,
                this.country,
                this.state,
                this.password,
                revealReferralCode,
                this.referralCode,
                this.joinNewsletter,
                this.signUp,
                this.signIn,
                this.disclaimer
        };

        // Load phone country codes into memory.
        PhoneCountryCode.all(getContext());

        this.spinner.setOnVisibilityChangedObserver(result -> {
            // A true payload means the spinner became visible. INVISIBLE rather than GONE keeps
            // the button's space, so the layout does not shift while the spinner covers it.
            signUp.setVisibility((result.getPayload() ? View.INVISIBLE : View.VISIBLE));
        });

        // Observe the state of phone verification.
        TAO.getInstance().getConfig(result -> {
            if (result.isSuccess()) {
                // This result arrives asynchronously. Until it does, and whenever it fails, the
                // flag stays false, so a sign-up tapped in that window skips phone verification.
                phoneVerificationEnabled = result.getPayload().isPhoneVerificationEnabled();
            }
        });

        // Set up screen.
        revealReferralCode(false);
        setUpSignIn();
        setUpDisclaimer();

        // Check for the presence of a authenticated social profile.
        try {
            if (getIntent().hasExtra(PARAM_SOCIAL_PROFILE)) {
                // The social profile arrives as a JSON string. Any parse failure is caught below
                // and leaves socialProfile null, so the screen falls back to the normal password
                // sign-up.
                socialProfile = (new AuthProfile()).getSerializer().fromJson(getIntent().getStringExtra(PARAM_SOCIAL_PROFILE), AuthProfile.class);
                Log.d("SignUpActivity", "socialProfile: " + socialProfile);
            }
        } catch (Exception e) {
            Log.w("SignUpActivity", e.getMessage(), e);
            socialProfile = null;
        }

        // In social mode the password area is hidden, and the sign-in link is hidden too, because
        // the user already authenticated with the social account.
        if (socialProfile != null) {
            // Handle prefilled profile data from a social account.
            signIn.setVisibility(View.GONE);
            passwordArea.setVisibility(View.GONE);
            fname.setText(socialProfile.getFirstName());
            lname.setText(socialProfile.getLastName());
            email.setText(socialProfile.getEmail());
            phone.setText(socialProfile.getPhone().getE164());
            joinNewsletter.setChecked(socialProfile.isJoinNewsletter());
        } else {

            // Enable password instructions if the password is not valid as entered.
            password.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String pwd = s.toString().trim();
                    // An empty field hides the instructions, so they show only for non-empty text
                    // that fails Validator.validatePassword. Clearing the field hides them again.
                    if (!TextUtils.isEmpty(pwd) && !Validator.validatePassword(pwd)) {
                        passwordInstructions.setVisibility(View.VISIBLE);
                    } else {
                        passwordInstructions.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Format phone number entry.
        phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        referralCode.setFilters(new InputFilter[] {new InputFilter() {
            // Returning null keeps the typed or pasted text unchanged. Only input that contains
            // whitespace is replaced.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String newChar = source.toString();
                // For example, pasting "AB 12" inserts "AB12", so the referral code can never hold
                // spaces.
                return newChar.matches(".*\\s.*") ? newChar.replaceAll("\\s","") : null;
            }
        }});

        // Default country selection.
        Country usa = Country.US;
        // The tag holds the Country object that the country picker preselects and signUp reads.
        // The text only shows its name.
        country.setTag(usa);
        country.setText(usa.getName());
        // onCountryChanged resets the phone number and the newsletter checkbox, which overwrites
        // the social values set above.
        onCountryChanged(usa);
        // For that reason the social profile's phone and newsletter choice are applied again after
        // the reset.
        if (socialProfile != null) {
            phone.setText(socialProfile.getPhone().getE164());
            joinNewsletter.setChecked(socialProfile.isJoinNewsletter());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        // Slides this screen out to the right and the previous one in from the left.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    // User interface

    @OnFocusChange(R.id.birthday)
    public void onBirthdayFocusChanged(boolean hasFocus) {
        // Gaining focus opens the same picker as a tap. The dismiss listener clears focus, so
        // focusing the field later opens the picker again.
        if (!hasFocus) return;
        onBirthdayClicked();
    }

    @OnClick(R.id.birthday)
    protected void onBirthdayClicked() {
        UiHelper.hideKeyboard(birthday);

        Calendar maxDate = Calendar.getInstance();
        // The latest pickable birthday is today minus 18 years. For example, on any given day the
        // picker opens exactly 18 years earlier and blocks later days.
        maxDate.add(Calendar.YEAR, -18);

        DatePickerDialog picker = new DatePickerDialog(
                getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The calendar starts from now and only year, month and day are replaced.
                        // The month index is zero-based in both DatePicker and Calendar, so index
                        // 0 is formatted as "01".
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        birthday.setText(formatBirthdayDate(cal.getTime()));
                    }
                },
                maxDate.get(Calendar.YEAR),
                maxDate.get(Calendar.MONTH),
                maxDate.get(Calendar.DAY_OF_MONTH));

        // Together with the initial selection above, this keeps the picker from offering a date
        // that makes the user younger than 18.
        picker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

        // Runs on both confirm and cancel, so the field never keeps focus after the dialog closes.
        picker.setOnDismissListener(dialogInterface -> {
            UiHelper.hideKeyboard(birthday);
            birthday.clearFocus();
        });

        picker.show();
    }

    @OnClick(R.id.country)
    public void onCountryClicked() {
        // Hides the keyboard using the state view as its anchor before the bottom sheet opens.
        UiHelper.hideKeyboard(state);

        BottomSheetDialog sheet = new BottomSheetDialog(getContext());

        CountryPickerWidget countryPicker = new CountryPickerWidget(getContext());
        // Preselects the country currently stored in the tag.
        countryPicker.setCountry((Country)country.getTag());
        countryPicker.setOkObserver(result -> {
            sheet.dismiss();
            UiHelper.hideKeyboard(country);
            country.clearFocus();

            Country selectedCountry = countryPicker.getCountry();
            country.setText(selectedCountry.getName());
            country.setTag(selectedCountry);

            // Only a confirmed choice updates the tag and resets the dependent fields. Cancel just
            // closes the sheet.
            onCountryChanged(selectedCountry);
        });

        countryPicker.setCancelObserver(new Result.Observer<Void>() {

            @Override
            public void onComplete(Result<Void> result) {
                sheet.dismiss();
                UiHelper.hideKeyboard(country);
                country.clearFocus();
            }
        });

        sheet.setContentView(countryPicker);
        sheet.show();
    }

    @OnClick(R.id.phone_country_code)
    protected void onPhoneCountryCodeTap() {

        // Start the phone country code selection activity.
        UiHelper.startNextActivityForResult(getActivity(),
                new Intent(getContext(), PhoneCountryCodeSelectorActivity.class),
                1130);
    }

    @OnClick(R.id.reveal_referral_code)
    protected void onRevealReferralCodeTap() {
        revealReferralCode(true);
    }

    private void revealReferralCode(boolean reveal) {
        // The link and the field swap visibility, so exactly one of them shows. Once revealed,
        // nothing hides the field again.
        revealReferralCode.setVisibility(reveal ? View.GONE : View.VISIBLE);
        referralCodeArea.setVisibility(reveal ? View.VISIBLE : View.GONE);
    }

    private void onCountryChanged(Country country) {

        // Handle phone number field.
        phoneArea.setVisibility(View.VISIBLE);

        // Handle state of residence dropdown.
        stateArea.setVisibility((country.equals(Country.US) ? View.VISIBLE : View.GONE));
        // Only the tag is cleared, so signUp sends an empty state code until a state is picked
        // again.
        state.setTag(null);

        // Update phone number for country.
        this.phone.setText(country.getPhonePrefix());
        this.phone.clearFocus();
        // UK gets the UK dialing code, and every other country, US included, gets the US code.
        // resetNumber also empties the field that was just set to the prefix.
        switch (country) {
            case UK:
                this.resetNumber(PhoneCountryCode.uk());
                break;
            default:
                this.resetNumber(PhoneCountryCode.us());
        }

        boolean uk = country.equals(Country.UK);
        joinNewsletter.setText(uk ? R.string.signup_join_newsletter_uk : R.string.signup_join_newsletter);
        // The UK newsletter text needs twice the standard form item height.
        joinNewsletter.getLayoutParams().height = (int)getResources().getDimension(R.dimen.input_form_item_height) * (uk ? 2 : 1);
        // The newsletter box starts checked only for the US. Every other country starts unchecked.
        joinNewsletter.setChecked(country.equals(Country.US));
    }

    @OnClick(R.id.state)
    public void onStateClicked() {
        UiHelper.hideKeyboard(state);

        BottomSheetDialog sheet = new BottomSheetDialog(getContext());

        StatePickerWidget statePicker = new StatePickerWidget(getContext());
        // Passes the current selection, which is null when no state has been picked.
        statePicker.setState((State)state.getTag());
        statePicker.setOkObserver(result -> {
            sheet.dismiss();
            UiHelper.hideKeyboard(state);
            state.clearFocus();
            // The tag holds the State whose code signUp sends. The text is only for display.
            state.setText(statePicker.getState().getName());
            state.setTag(statePicker.getState());
        });

        statePicker.setCancelObserver(new Result.Observer<Void>() {

            @Override
            public void onComplete(Result<Void> result) {
                sheet.dismiss();
                UiHelper.hideKeyboard(state);
                state.clearFocus();
            }
        });

        sheet.setContentView(statePicker);
        sheet.show();
    }

    // SDK interactions

    @OnClick(R.id.sign_up)
    public void onSignUp() {
        // Passes true so that a first submit may start phone verification, and null because no
        // token exists yet.
        signUp(true, null);
    }

    /**
     * initPhoneVerification false skips the redirect to phone verification, and phoneToken is the
     * token returned by PhoneVerificationActivity, if any. Each call rebuilds the whole profile
     * from the current form.
     */
    private void signUp(boolean initPhoneVerification, String phoneToken) {

        // Extract profile data from the form.
        String fn = fname.getText().toString().trim();
        String ln = lname.getText().toString().trim();
        String em = email.getText().toString().trim();
        String pass = password.getText().toString().trim();
        String refCode = referralCode.getText().toString().trim();
        PhoneNumber phoneNumber = getPhone();
        // An empty or unparseable birthday gives null, which is passed into the profile as is.
        Date birthdayDate = parseBirthdayDate(birthday.getText().toString().trim());
        // Falls back to the US when no country tag is set.
        Country userCountry = (country.getTag() != null ? (Country)country.getTag() : Country.US);
        // An empty string when no state is selected, for example after a country change.
        String userState = (state.getTag() != null ? ((State)state.getTag()).getCode() : "");

        // Validate sign up form.
        AuthProfile profile = (new AuthProfile(
                socialProfile != null ? socialProfile.getProvider() : AuthProfile.Provider.TAO,
                em,
                phoneNumber,
                birthdayDate,
                userCountry,
                userState,
                fn,
                ln,
                new Credentials(em, pass),
                joinNewsletter.isChecked(),
                refCode));

        // Validation runs on a profile built from the form. It carries the social profile's
        // provider when there is one, so the hidden password area is not checked then.
        Result<Void> result = profile.validate();
        // Validation runs before any control is disabled, so on failure the form stays editable
        // with the error shown.
        if (!result.isSuccess()) {
            ErrorHandler.showError(getContext(), result);
            return;
        }

        // Verify the phone number first when phone verification is enabled and no token is present yet.
        if (initPhoneVerification && phoneVerificationEnabled && phoneToken == null) {
            // Returns here. The flow resumes in onActivityResult under request code 1120 with the
            // verification result.
            UiHelper.startNextActivityForResult(this, PhoneVerificationActivity.createIntent(getContext(), phoneNumber), 1120);
            return;
        }

        // Disable controls before user account registration attempt.
        enableControls(controls, false);

        // If the social account profile was given, carry on.
        // Otherwise, use the account registration form to set up the sign up profile.
        AuthProfile accountProfile = null;
        // In social mode the existing socialProfile object is updated in place, so its provider
        // and any other fields it holds are kept, and it is what gets submitted.
        if (socialProfile != null) {
            socialProfile.setFirstName(fn);
            socialProfile.setLastName(ln);
            socialProfile.setEmail(em);
            socialProfile.setPhone(phoneNumber);
            socialProfile.setJoinNewsletter(joinNewsletter.isChecked());
            socialProfile.setBirthday(birthdayDate);
            socialProfile.setCountry(userCountry);
            socialProfile.setState(userState);
            socialProfile.setReferralCode(refCode);
            accountProfile = socialProfile;
        } else {
            accountProfile = new AuthProfile(
                    AuthProfile.Provider.TAO,
                    em,
                    phoneNumber,
                    birthdayDate,
                    userCountry,
                    userState,
                    fn,
                    ln,
                    new Credentials(em, pass),
                    joinNewsletter.isChecked(),
                    refCode);
        }

        // Initiate a sign up.
        final AuthProfile finalAccountProfile = accountProfile;
        // The callback may arrive off the main thread. finalAccountProfile exists because the
        // lambda needs an effectively final reference.
        TAO.getInstance().signUp(accountProfile, phoneToken, this, null, result2 -> {
            // Drops the result once the activity is no longer active, so no view is touched after
            // the screen closes.
            if (!isActive()) return;

            // On the main thread, dismiss progress indicator and handle sign up result.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Controls are re-enabled on every outcome before the result is handled.
                    enableControls(controls, true);
                    if (result2.isSuccess()) {
                        // Return to calling activity, indicating success.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        String type = result2.getErrorType();
                        // For the "UNSUPPORTED_COUNTRY" error, email verification starts instead
                        // of showing an error. The manager's mode callback disables the form while
                        // its flow is active.
                        if ("UNSUPPORTED_COUNTRY".equals(type)) {
                            EmailVerificationManager emailVerificationManager
                                    = new EmailVerificationManager(
                                    getActivity(),
                                    TAO.getInstance().getSettingsStorage(),
                                    new EmailVerificationManager.Observer() {
                                        @Override
                                        public void onModeChanged(boolean active) {
                                            enableControls(controls, !active);
                                        }

                                        @Override
                                        public void onFinished(EmailVerificationManager sender, boolean verified) {
                                            if (verified) {
                                                // Only a verified outcome closes the screen. An
                                                // unverified finish leaves the user on the form.
                                                setResult(RESULT_INITIATED_EMAIL_VERIFICATION);
                                                finish();
                                            }
                                        }
                                    });
                            emailVerificationManager.initiateFlow(finalAccountProfile.getEmail());
                        } else {
                            ErrorHandler.showError(getContext(), result2);
                        }
                    }
                }
            });
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a sign-in finished elsewhere, for example in SignInActivity, this screen closes
        // itself with RESULT_OK.
        if (TAO.getInstance().isSignedIn()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick(R.id.password_toggle)
    public void onTogglePassword() {
        // Compares against the shared PasswordTransformationMethod instance: masked text becomes
        // visible, and anything else becomes masked again, with the icon following.
        if (password.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggle.setImageDrawable(getDrawable(R.drawable.conceal_password));
        } else {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggle.setImageDrawable(getDrawable(R.drawable.reveal_password));
        }
    }

    @OnClick(R.id.sign_in)
    public void onSignIn() {
        // The request code 1004 is handled in onActivityResult, which forwards the sign-in result.
        startActivityForResult(new Intent(getContext(), SignInActivity.class), 1004);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    protected void enableControls(View[] controls, boolean enabled) {
        super.enableControls(controls, enabled);
        if (enabled) {
            // Re-enabling hides the spinner right away. Disabling shows it through displayDelayed,
            // and its visibility observer then hides the sign-up button.
            spinner.hide();
        } else {
            spinner.displayDelayed();
        }
    }

    // Activities

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SignUpActivity", String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));
        switch (requestCode) {
            case 1004: {

                // Pass along the sign-in result.
                setResult(resultCode);
                finish();
                break;
            }
            case 1130: {
                if (RESULT_OK == resultCode) {

                    // Apply selected code to the phone number entry field.
                    PhoneCountryCode code = PhoneCountryCodeSelectorActivity.getCodeFromIntent(data);
                    Log.d("SignUpActivity", "code: " + code);
                    phoneCountryCode.setCode(code);
                    // resetNumber sets the same code again and empties the number, so a number
                    // typed for the old code is not kept.
                    resetNumber(code);
                }
                break;
            }
            case 1120: {
                if (resultCode == RESULT_OK) {
                    String token = PhoneVerificationActivity.getTokenFromIntent(data);
                    // Submits again with the token. Since the token is no longer null, signUp goes
                    // straight to registration.
                    signUp(true, token);
                } else if (resultCode == RESULT_CANCELED) {

                    // A valid non-US number may still sign up without verification.
                    PhoneNumber phoneNumber = getPhone();
                    // Only a valid number whose code differs from the US code may continue. For
                    // example, a valid UK number signs up unverified, while a US number leaves the
                    // user on the form.
                    if (phoneNumber != null && phoneNumber.isValid()
                            && !phoneNumber.getCode().getCountryCode().equals(PhoneCountryCode.us().getCountryCode())) {
                        String token = PhoneVerificationActivity.getTokenFromIntent(data);
                        // false keeps signUp from opening verification again. The token is
                        // whatever the cancelled result's intent carries.
                        signUp(false, token);
                    }
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private PhoneNumber getPhone() {
        // Built fresh on every call from the code widget and the field's current text, so it
        // always matches what is shown.
        return new PhoneNumber(
                this.phoneCountryCode.getCode(),
                PhoneUtils.toNumeric(this.phone.getText().toString()));
    }

    private void resetNumber(PhoneCountryCode code) {
        this.phoneCountryCode.setCode(code);
        // Sets the code widget as well, so the widget and the emptied field stay in step.
        this.phone.setText("");
    }

    private String formatBirthdayDate(Date date) {
        String str = null;
        try {
            if (date != null) {
                // Formatting and parsing share the "MM/dd/yyyy" pattern, so text written here
                // parses back to the same day.
                str = (new SimpleDateFormat("MM/dd/yyyy")).format(date);
            } else {
                Log.w("SignUpActivity", "no date provided");
            }
        } catch (Exception e) {
            Log.w("SignUpActivity", e.getMessage(), e);
        }
        return str;
    }

    private Date parseBirthdayDate(String date) {
        Date birthday = null;
        try {
            if (date != null) {
                // The caller always passes the trimmed field text, so an empty birthday reaches
                // parse(). The exception it raises is caught and logged, and null is returned.
                birthday = (new SimpleDateFormat("MM/dd/yyyy")).parse(date);
            } else {
                Log.w("SignUpActivity", "no date provided");
            }
        } catch (Exception e) {
            Log.w("SignUpActivity", e.getMessage(), e);
        }
        return birthday;
    }

    private void setUpSignIn() {
        String text = getString(R.string.signup_signin);
        String colored = getString(R.string.signup_signin_highlighted);
        SpannableString spannable = new SpannableString(text);

        // The highlighted string must occur inside the full text. Otherwise indexOf returns -1 and
        // the span range is invalid.
        spannable.setSpan(
                new ForegroundColorSpan(getColor(R.color.tao_accent_blue)),
                text.indexOf(colored),
                text.indexOf(colored) + colored.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        signIn.setText(spannable);
    }

    private void setUpDisclaimer() {
        String privacyPolicyUrl = TAO.getInstance().getConfiguration().getPrivacyPolicy();
        String termsAndConditionsUrl = TAO.getInstance().getConfiguration().getTermsAndConditions();
        String html = disclaimer.getText().toString();
        // The layout text holds {privacyPolicy} and {termsAndConditions} placeholders that are
        // replaced with the configured URLs. Because replaceAll is used, any '$' or '\' in a URL
        // is read as replacement syntax.
        html = html.replaceAll("\\{privacyPolicy\\}", privacyPolicyUrl);
        html = html.replaceAll("\\{termsAndConditions\\}", termsAndConditionsUrl);
        disclaimer.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        // Each tapped link opens through UrlHelper, and returning true marks the click as handled.
        disclaimer.setMovementMethod(new InternalLinkMovementMethod((url) -> {
            UrlHelper.openUrl(getContext(), url);
            return true;
        }));
    }
}
