/*
 * Pre-fills fname and lname from the stored contact. On save, it either saves at once with the
 * account's phone number or first starts PhoneEntryActivity and saves with the number that comes
 * back. Every other profile value is sent as stored, with no verification token. Controls are
 * disabled and the spinner shown until the request answers, and success closes the screen with
 * RESULT_OK.
 */
package com.pribevel.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.model.PhoneCountryCode;
import com.pribevel.sdk.model.PhoneNumber;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.paytronix.model.UserInfo;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.widgets.SpinnerWidget;

/**
 * Asks a freshly signed-in user whose profile lacks a name for the missing fields, and for a phone
 * number through PhoneEntryActivity when the account has no valid one. Answers RESULT_OK once the
 * profile is saved, RESULT_CANCELED when the user goes back.
 */
public class ProfileUpdateActivity extends BaseActivity {
    private static final String TAG = ProfileUpdateActivity.class.getSimpleName();

    /**
     * Its own request code, so the phone entry result can be told apart in onActivityResult.
     */
    private static final int REQUEST_PHONE_ENTRY = 1132;

    @BindView(R.id.fname)
    protected EditText fname;
    @BindView(R.id.lname)
    protected EditText lname;
    @BindView(R.id.save)
    protected Button save;
    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    /**
     * Only these three are disabled while saving; the spinner stays outside the list.
     */
    private View[] controls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isExecutable()) return;

        setContentView(R.layout.activity_profile_update);
        ButterKnife.bind(this);

        setupToolbar(ToolbarType.TEXT_ONLY, R.string.profile_update_title, ShowUpButton.BACK);
        controls = new View[]{fname, lname, save};

        // A signed-out start answers RESULT_CANCELED, the same result as going back.
        if (!TAO.getInstance().isSignedIn()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        UserInfo.ContactInfo contact = getContact();
        fname.setText(contact.getFirstName());
        lname.setText(contact.getLastName());
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private UserInfo.ContactInfo getContact() {
        // Read again on each call, so a save after phone entry sees the account as it is at that
        // moment.
        return TAO.getInstance().getAccount().getUserInfo().getContactInfo();
    }

    /**
     * Without a valid phone number on the account, the number is asked for first.
     */
    @OnClick(R.id.save)
    protected void onSave() {
        PhoneNumber phone = getContact().getInternationalPhone();
        // A missing or invalid stored number sends the user to phone entry first; the bottom
        // slide-in is applied right after that screen starts.
        if (phone == null || !phone.isValid()) {
            startActivityForResult(PhoneEntryActivity.createIntent(getContext()), REQUEST_PHONE_ENTRY);
            overridePendingTransition(R.anim.slide_in_from_bottom, 0);
            return;
        }
        save(phone);
    }

    private void save(PhoneNumber phone) {
        UserInfo.ContactInfo contact = getContact();
        Country country = contact.getFormattedCountry() != null ? contact.getFormattedCountry() : Country.US;

        enableControls(controls, false);
        spinner.displayDelayed();
        // Picture URL, email, country and state come from the stored contact; only the names and
        // the phone come from this screen.
        TAO.getInstance().updateProfile(contact.getImageUrl(),
                fname.getText().toString().trim(),
                lname.getText().toString().trim(),
                contact.getEmail(),
                phone,
                null,
                country,
                contact.getStateProvince(),
                null,
                null,
                new Result.Observer<AccountInfo>() {
                    @Override
                    public void onComplete(final Result<AccountInfo> result) {
                        runOnUiThread(() -> {
                            // An inactive screen ignores the result and leaves its controls
                            // disabled.
                            if (!isActive()) return;
                            spinner.hide();
                            enableControls(controls, true);
                            if (!result.isSuccess()) {
                                ErrorHandler.showError(getContext(), result);
                                return;
                            }
                            setResult(RESULT_OK);
                            finish();
                        });
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));
        if (REQUEST_PHONE_ENTRY == requestCode) {
            // A cancel from phone entry leaves this screen open with nothing saved. On success,
            // only a stored UK country picks the UK code; every other country, or none, gets the
            // US code.
            if (RESULT_OK == resultCode) {
                // PhoneEntryActivity returns the digits only; they are read in the member's country.
                save(new PhoneNumber(Country.UK.equals(getContact().getFormattedCountry()) ? PhoneCountryCode.uk() : PhoneCountryCode.us(),
                        PhoneEntryActivity.getPhoneFromIntent(data)));
            }
            return;
        }
        // Any other request code goes to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
