/*
 * Fills a form from the stored account and saves edits through TAO.getInstance().updateProfile. On
 * save, the entered number is compared with the stored one by E.164 form. A different number goes
 * through PhoneVerificationActivity, and its RESULT_OK in onActivityResult calls save with the
 * returned token; an unchanged number saves with a null token. A chosen picture is uploaded right
 * away, and its URL waits in imageUrl for the next save. Network callbacks are moved to the UI
 * thread and dropped once the activity is no longer active.
 */
package com.pribevel.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.PhoneUtils;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.model.PhoneCountryCode;
import com.pribevel.sdk.model.PhoneNumber;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.paytronix.model.UserInfo;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.account.ImageSourceSelector;
import com.pribevel.ui.account.ImageSourceSelectorItem;
import com.pribevel.ui.account.UserProfilePictureWidget;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.widgets.PhoneCountryCodeWidget;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Edits the signed-in user's profile: picture, name, email and phone. A changed phone number is
 * verified by code before it is saved. Opened from the account screen, and by
 * PhoneVerificationManager with VERIFY_PHONE_NUMBER to verify the current number at once.
 */
public class ProfileActivity extends BaseActivity {
    private static final String TAG = ProfileActivity.class.getSimpleName();

    /**
     * createIntent always puts a StartupAction under this key; getStartupAction reads NONE when
     * the extra is absent.
     */
    public static final String PARAM_STARTUP_ACTION = "startup_action";

    /**
     * onActivityResult tells results apart by these four codes, so they must differ; any other
     * code is passed to super.
     */
    private static final int REQUEST_PHONE_VERIFICATION = 1120;
    private static final int REQUEST_PHONE_COUNTRY_CODE = 1130;
    private static final int REQUEST_GALLERY_IMAGE = 1140;
    private static final int REQUEST_CAMERA_IMAGE = 1141;

    /**
     * What the screen does once it opens.
     */
    public enum StartupAction {
        NONE,
        /**
         * Makes onCreate run onVerifyPhone on first creation, using the number render has just put
         * on the form.
         */
        VERIFY_PHONE_NUMBER
    }

    @BindView(R.id.picture)
    protected UserProfilePictureWidget picture;
    @BindView(R.id.image_source_selector)
    protected ImageSourceSelector imageSourceSelector;
    @BindView(R.id.fname)
    protected EditText fname;
    @BindView(R.id.lname)
    protected EditText lname;
    @BindView(R.id.email)
    protected EditText email;
    @BindView(R.id.phone_country_code)
    protected PhoneCountryCodeWidget phoneCountryCode;
    @BindView(R.id.phone)
    protected EditText phone;
    @BindView(R.id.phone_status)
    protected TextView phoneStatus;
    @BindView(R.id.verify_phone)
    protected View verifyPhone;
    @BindView(R.id.save)
    protected Button save;
    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    /**
     * Disabled and re-enabled together by setBusy; the image source selector is not in the list
     * and stays usable while busy.
     */
    private View[] controls;

    /**
     * The picture URL to save: the account's, or the one of a newly uploaded picture.
     */
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isExecutable()) return;

        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        setupToolbar(ToolbarType.TEXT_ONLY, R.string.profile_title, ShowUpButton.BACK);
        // Built after ButterKnife.bind, because before it the fields are still null.
        controls = new View[]{picture, fname, lname, email, phoneCountryCode, phone, verifyPhone, save};

        phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        imageSourceSelector.setVisibility(View.GONE);
        imageSourceSelector.setOnItemClickObserver(new Result.Observer<ImageSourceSelectorItem.Source>() {
            @Override
            public void onComplete(Result<ImageSourceSelectorItem.Source> result) {
                imageSourceSelector.setVisibility(View.GONE);
                // The payload may be null; pickImage ignores that case.
                pickImage(result.getPayload());
            }
        });

        // Checked before render, which reads the account from TAO.
        if (!TAO.getInstance().isSignedIn()) {
            finish();
            return;
        }

        render(TAO.getInstance().getAccount());

        // The startup action runs once, not again when the screen is recreated.
        if (savedInstanceState == null && StartupAction.VERIFY_PHONE_NUMBER.equals(getStartupAction())) {
            onVerifyPhone();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sign-out made elsewhere closes the screen.
        if (isExecutable() && !TAO.getInstance().isSignedIn()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    private StartupAction getStartupAction() {
        // getSerializableExtra returns null when the extra is missing; a null cast passes, and the
        // fallback below covers it.
        StartupAction action = (StartupAction) getIntent().getSerializableExtra(PARAM_STARTUP_ACTION);
        return action != null ? action : StartupAction.NONE;
    }

    /**
     * Also resets imageUrl to the account's picture URL, which drops an uploaded but unsaved
     * picture. Runs on create and again with the account returned by a successful save.
     */
    private void render(AccountInfo account) {
        UserInfo.ContactInfo contact = account.getUserInfo().getContactInfo();
        imageUrl = contact.getImageUrl();
        picture.setImageUrl(imageUrl);
        fname.setText(contact.getFirstName());
        lname.setText(contact.getLastName());
        email.setText(contact.getEmail());

        PhoneNumber current = contact.getInternationalPhone();
        // A number stored without a country code is treated like no number: US code and an empty
        // field.
        if (current != null && current.getCode() != null) {
            phoneCountryCode.setCode(current.getCode());
            phone.setText(current.getNumber());
        } else {
            phoneCountryCode.setCode(PhoneCountryCode.us());
            phone.setText("");
        }

        phoneStatus.setText(contact.isPhoneVerified() ? R.string.profile_phone_verified : R.string.profile_phone_not_verified);
        // The verify button shows only while the stored number is unverified.
        verifyPhone.setVisibility(contact.isPhoneVerified() ? View.GONE : View.VISIBLE);
    }

    private PhoneNumber getPhone() {
        // Built fresh from the widgets on every call, so it reflects any code picked or digits
        // typed since render.
        return new PhoneNumber(phoneCountryCode.getCode(), PhoneUtils.toNumeric(phone.getText().toString()));
    }

    /**
     * Each setBusy(true) here is paired with setBusy(false) in the matching callback. If the
     * activity is no longer active, that callback returns early and the pairing is skipped.
     */
    private void setBusy(boolean busy) {
        enableControls(controls, !busy);
        if (busy) {
            spinner.displayDelayed();
        } else {
            spinner.hide();
        }
    }

    @OnClick(R.id.picture)
    protected void onPictureTap() {
        imageSourceSelector.setVisibility(imageSourceSelector.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.phone_country_code)
    protected void onPhoneCountryCodeTap() {
        UiHelper.startNextActivityForResult(getActivity(),
                new Intent(getContext(), PhoneCountryCodeSelectorActivity.class), REQUEST_PHONE_COUNTRY_CODE);
    }

    @OnClick(R.id.verify_phone)
    protected void onVerifyPhone() {
        PhoneNumber phoneNumber = getPhone();
        // onSave also routes through here, so a changed but invalid number shows the validation
        // error and nothing is saved.
        if (!phoneNumber.isValid()) {
            ErrorHandler.showError(getContext(), new Result("VALIDATION_PHONE", ""));
            return;
        }
        UiHelper.startNextActivityForResult(this, PhoneVerificationActivity.createIntent(getContext(), phoneNumber), REQUEST_PHONE_VERIFICATION);
    }

    /**
     * A changed phone number is verified first; the verification result saves the profile.
     */
    @OnClick(R.id.save)
    protected void onSave() {
        PhoneNumber phoneNumber = getPhone();
        PhoneNumber current = TAO.getInstance().getAccount().getUserInfo().getContactInfo().getInternationalPhone();
        // A missing stored number counts as changed, so an account without a phone must verify
        // before any save, even one that only changes the name.
        boolean phoneChanged = current == null || !phoneNumber.getE164().equals(current.getE164());
        if (phoneChanged) {
            onVerifyPhone();
            return;
        }
        save(null);
    }

    private void save(String phoneVerificationToken) {
        UserInfo.ContactInfo contact = TAO.getInstance().getAccount().getUserInfo().getContactInfo();
        // Country and state are not on this form: they are copied from the stored contact, with US
        // used when no formatted country is stored.
        Country country = contact.getFormattedCountry() != null ? contact.getFormattedCountry() : Country.US;

        setBusy(true);
        // Birthday and newsletter choice are not edited here: null keeps them.
        TAO.getInstance().updateProfile(imageUrl,
                fname.getText().toString().trim(),
                lname.getText().toString().trim(),
                email.getText().toString().trim(),
                getPhone(),
                phoneVerificationToken,
                country,
                contact.getStateProvince(),
                null,
                null,
                new Result.Observer<AccountInfo>() {
                    @Override
                    public void onComplete(final Result<AccountInfo> result) {
                        // onSaved touches views, so the result is handed to the UI thread.
                        runOnUiThread(() -> onSaved(result));
                    }
                });
    }

    private void onSaved(Result<AccountInfo> result) {
        // When the screen closed during the request, the result is dropped and the controls are
        // left as they are.
        if (!isActive()) return;
        setBusy(false);

        if (!result.isSuccess()) {
            ErrorHandler.showError(getContext(), result);
            return;
        }

        // A changed email signs the user out: the app starts over from the intro.
        if (!TAO.getInstance().isSignedIn()) {
            Intent intent = new Intent(getContext(), IntroActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every activity in the task, so back cannot
            // return to screens opened while signed in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        // Re-rendering with the returned account keeps the form, the verify button and imageUrl in
        // step with what was stored.
        render(result.getPayload());
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.profile_changes_saved_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    // RESULT_OK is set only when the user confirms the dialog with OK.
                    setResult(RESULT_OK);
                    finish();
                })
                .show();
    }

    private void pickImage(ImageSourceSelectorItem.Source source) {
        if (source == null) return;
        if (ImageSourceSelectorItem.Source.CAMERA.equals(source)) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA_IMAGE);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY_IMAGE);
        }
    }

    /**
     * Uploads the picture; its URL is saved with the profile.
     */
    private void uploadImage(final Uri uri) {
        setBusy(true);
        TAO.getInstance().uploadImage(uri, new Result.Observer<String>() {
            @Override
            public void onComplete(final Result<String> result) {
                runOnUiThread(() -> {
                    if (!isActive()) return;
                    setBusy(false);
                    if (!result.isSuccess()) {
                        ErrorHandler.showError(getContext(), result);
                        return;
                    }
                    // imageUrl changes only after a successful upload; the profile itself keeps
                    // the old picture until Save runs.
                    imageUrl = result.getPayload();
                    // Shows the local image instead of loading the uploaded URL.
                    picture.setImageUri(uri);
                });
            }
        });
    }

    /**
     * The camera hands back a small bitmap; it is stored in the cache to be uploaded as a file.
     */
    private Uri saveCameraImage(Bitmap bitmap) {
        // The same cache file name is used every time, so each capture overwrites the previous
        // one.
        File file = new File(getCacheDir(), "profile_picture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            // Null makes onActivityResult skip the upload, so a failed write shows nothing to the
            // user.
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));
        switch (requestCode) {
            case REQUEST_PHONE_VERIFICATION:
                if (RESULT_OK == resultCode) {
                    // The verification token makes this save carry the newly verified number.
                    save(PhoneVerificationActivity.getTokenFromIntent(data));
                } else if (data != null && PhoneVerificationActivity.getFailureFromIntent(data)) {
                    ErrorHandler.show(getContext(), getString(R.string.error_generic_title),
                            PhoneVerificationActivity.getErrorFromIntent(data), null);
                }
                return;
            case REQUEST_PHONE_COUNTRY_CODE:
                if (RESULT_OK == resultCode) {
                    // Picking a code clears the typed number.
                    phoneCountryCode.setCode(PhoneCountryCodeSelectorActivity.getCodeFromIntent(data));
                    // Clearing stops a number typed for the old code from being read with the new
                    // one.
                    phone.setText("");
                }
                return;
            case REQUEST_GALLERY_IMAGE:
                if (RESULT_OK == resultCode && data != null && data.getData() != null) {
                    uploadImage(data.getData());
                }
                return;
            case REQUEST_CAMERA_IMAGE:
                // The camera's thumbnail arrives as a Bitmap under the data extra; any other
                // result, such as a cancel, is ignored.
                if (RESULT_OK == resultCode && data != null && data.getExtras() != null
                        && data.getExtras().get("data") instanceof Bitmap) {
                    Uri uri = saveCameraImage((Bitmap) data.getExtras().get("data"));
                    if (uri != null) {
                        uploadImage(uri);
                    }
                }
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static Intent createIntent(Context context, StartupAction startupAction) {
        Intent intent = new Intent(context, ProfileActivity.class);
        // A null action is stored as NONE, so the extra is always present for getStartupAction.
        intent.putExtra(PARAM_STARTUP_ACTION, startupAction != null ? startupAction : StartupAction.NONE);
        return intent;
    }
}
