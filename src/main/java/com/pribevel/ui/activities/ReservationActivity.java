/*
 * Shows a restaurant reservation for one venue and either books it or cancels it, depending on the
 * mode in the launch intent. onCreate validates the extras, loads the venue asynchronously and,
 * once it arrives, calls render to fill the screen. When booking needs a credit card, onCreate
 * also opens a payment screen whose result supplies the card token and last four digits. A tap on
 * the action button goes through onAction to makeReservation or cancelReservation. Both do nothing
 * until the venue has loaded, disable the controls during the request and end with a confirmation
 * dialog that leads back. The two static factories build the intents for each mode.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.text.HtmlCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservationResponse;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.reservations.ReservationAttributeWidget;
import com.pribevel.ui.reservations.ReservationToolbar;
import com.pribevel.ui.util.FormatHelper;
import com.pribevel.ui.util.ImageLoader;
import com.pribevel.ui.util.InternalLinkMovementMethod;
import com.pribevel.ui.util.UrlHelper;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.Date;

public class ReservationActivity extends BaseActivity {

  private static final String TAG = "ReservationActivity";

  /**
   * Extra keys written by the two factory methods; mode, venue id, party size and date-time are
   * required, while the card flag and the confirmation code depend on the mode.
   */
  public static final String PARAM_MODE = "mode";
  public static final String PARAM_VENUE_ID = "venue_id";
  public static final String PARAM_PARTY_SIZE = "party_size";
  public static final String PARAM_DATETIME = "datetime";
  public static final String PARAM_CREDIT_CARD_REQUIRED = "cc_required";
  public static final String PARAM_CONFIRMATION_CODE = "confirmation_code";


  public enum Mode {
    MAKE_RESERVATION,
    CANCEL_RESERVATION
  }

  private Mode mode;
  private Venue venue;
  private int partySize;
  private Date dateTime;
  private boolean isCreditCardRequired;
  /**
   * Stays 0 when the intent carries none, which is the case for intents from
   * createMakeReservationIntent.
   */
  private int confirmationCode;

  // data from the payment form.
  private String last4;
  /**
   * Filled only from a RESULT_OK of the payment screen; both stay null when no card is required
   * and are then passed as null to makeRestaurantReservation.
   */
  private String token;


  @BindView(R.id.image) protected ImageView image;
  @BindView(R.id.name) protected TextView name;
  @BindView(R.id.location) protected TextView location;
  @BindView(R.id.party_size) protected ReservationAttributeWidget partySizeAttribute;
  @BindView(R.id.date) protected ReservationAttributeWidget dateAttribute;
  @BindView(R.id.time) protected ReservationAttributeWidget timeAttribute;
  @BindView(R.id.extra) protected EditText extra;
  @BindView(R.id.email_opt_in_area) protected View emailOptInArea;
  @BindView(R.id.email_opt_in) protected SwitchCompat emailOptIn;
  @BindView(R.id.cancellation_spacer) protected View cancellationSpacer;
  @BindView(R.id.disclaimer) protected TextView disclaimer;
  @BindView(R.id.action) protected Button action;
  @BindView(R.id.spinner) protected SpinnerWidget spinner;

  private View[] controls;

  @Override
  protected boolean isFullScreen() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (!isExecutable())
      return;

    // Views are bound before the extras are checked, so an invalid launch still inflates the
    // layout before it finishes.
    setContentView(R.layout.activity_reservation);
    ButterKnife.bind(this);

    // A missing required extra, or no signed-in user, closes the screen before any state is read.
    if (!TAO.getInstance().isSignedIn() ||
            !getIntent().hasExtra(PARAM_MODE) ||
            !getIntent().hasExtra(PARAM_VENUE_ID) ||
            !getIntent().hasExtra(PARAM_PARTY_SIZE) ||
            !getIntent().hasExtra(PARAM_DATETIME)) {
      finish();
      return;
    }

    controls = new View[] {
            extra,
            action
    };

    mode = (Mode) getIntent().getSerializableExtra(PARAM_MODE);
    partySize = getIntent().getIntExtra(PARAM_PARTY_SIZE, 0);
    dateTime = (Date) getIntent().getSerializableExtra(PARAM_DATETIME);
    isCreditCardRequired = getIntent().getBooleanExtra(PARAM_CREDIT_CARD_REQUIRED, false);

    if (getIntent().hasExtra(PARAM_CONFIRMATION_CODE))
      confirmationCode = getIntent().getIntExtra(PARAM_CONFIRMATION_CODE, 0);

    // The venue arrives through a callback, and render runs only after it is here; until then the
    // screen shows the bare layout and both action methods return early.
    TAO.getInstance().getContentByUniqueId(Venue.class,
            getIntent().getStringExtra(PARAM_VENUE_ID),
            new Result.Observer<Venue>() {
      @Override
      public void onComplete(final Result<Venue> result) {

        handler.post(new Runnable() {
          @Override
          public void run() {

            // A failed venue lookup closes the screen, since nothing can be shown or sent without
            // it.
            if (!result.isSuccess()) {
              finish();
              return;
            }

            venue = result.getPayload();
            render();

          }
      });

      }
    });

    // The payment screen is started at once, while the venue is still loading; its result comes
    // back in onActivityResult, and the request code 1020 must match the case there.
    if (mode == Mode.MAKE_RESERVATION && isCreditCardRequired) {
      last4 = null;
      token = null;

      Intent intent = CollectReservationPaymentActivity.createIntent(
              getContext(),
              getIntent().getStringExtra(PARAM_VENUE_ID));
      // request code of the payment collection screen
      startActivityForResult(intent, 1020);
    }

  }

  @Override
  public void onBackPressed() {

    super.onBackPressed();
    // The slide transition is applied after super.onBackPressed has begun leaving, so every exit
    // through here, including the confirmation dialogs, animates out to the right.
    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

  }

  @Override
  protected void onResume() {
    super.onResume();

    // Checking again on resume closes the screen if the user signed out while it was in the
    // background.
    if (!TAO.getInstance().isSignedIn()) {
      finish();
      return;
    }

  }

  @OnClick(R.id.action)
  protected void onAction() {

    switch (mode) {
      case MAKE_RESERVATION:
        makeReservation();
        break;
      case CANCEL_RESERVATION:
        cancelReservation();
        break;
    }

  }


  /**
   * Returns without feedback while the venue is still loading. The note text is trimmed before
   * sending, and token and last4 are null unless the payment screen returned them.
   */
  private void makeReservation() {

    if (venue == null)
      return;

    enableControls(controls, false);

    TAO.getInstance().makeRestaurantReservation(
            venue.getOpenTableVenueId(),
            partySize,
            dateTime,
            extra.getText().toString().trim(),
            emailOptIn.isChecked(),
            token,
            last4,
            new Result.Observer<RestaurantReservationResponse>() {
      @Override
      public void onComplete(final Result<RestaurantReservationResponse> result) {

        runOnUiThread(new Runnable() {
          @Override
          public void run() {

            // The isActive check comes first in the UI-thread block, so controls are re-enabled
            // and dialogs shown only while the screen is still active.
            if (!isActive())
              return;

            enableControls(controls, true);

            if (result.isSuccess()) {

              new AlertDialog.Builder(getContext())
                .setTitle(R.string.reservation_confirmation_title)
                .setMessage(R.string.reservation_reservation_confirmation)
                .setPositiveButton(R.string.reservation_continue, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Continue leaves through onBackPressed with its slide animation; no result
                    // code is set for the caller.
                    onBackPressed();
                  }
                })
                .show();

            } else {
              ErrorHandler.showError(getContext(), result);
            }

          }
      });

      }
    });

  }

  /**
   * Cancels by the venue's getOpenTableVenueId and the confirmation code from the intent, which is
   * 0 if none was given; it has the same early return and dialog flow as makeReservation.
   */
  private void cancelReservation() {

    if (venue == null)
      return;

    enableControls(controls, false);

    TAO.getInstance().cancelRestaurantReservation(
            venue.getOpenTableVenueId(),
            confirmationCode,
            new Result.Observer<Void>() {
      @Override
      public void onComplete(final Result<Void> result) {

        runOnUiThread(new Runnable() {
          @Override
          public void run() {

            if (!isActive())
              return;

            enableControls(controls, true);

            if (result.isSuccess()) {

              new AlertDialog.Builder(getContext())
                .setTitle(R.string.reservation_confirmation_title)
                .setMessage(R.string.reservation_cancellation_confirmation)
                .setPositiveButton(R.string.reservation_continue, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onBackPressed();
                  }
                })
                .show();

            } else {
              ErrorHandler.showError(getContext(), result);
            }

          }
      });

      }
    });

  }

  @Override
  protected void enableControls(View[] views, boolean enabled) {
    super.enableControls(views, enabled);

    // Disabling the controls shows the spinner after a delay, and enabling them hides it again.
    if (!enabled)
      spinner.displayDelayed();
    else
      spinner.hide();
  }

  /**
   * Maps the venue type to a label by using its enum ordinal as an index into the
   * venues_venue_type string array; ordinal 2, for example, picks the array's third entry. A
   * missing venue or type, or an index past the end of the array, gives null, which leaves the
   * location text empty.
   */
  private String getVenueTypeName() {
    if ((venue == null) || (venue.getType() == null))
      return null;

    try {
      String[] venueTypes = getContext().getResources().getStringArray(R.array.venues_venue_type);
      return venueTypes[venue.getType().ordinal()];
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
      return null;
    }

  }

  private void render() {

    ((ReservationToolbar) getToolbar()).setMode(mode);

    if (venue == null)
      return;

    // Only the first gallery image is shown; it is loaded 50 ms later through getHandler rather
    // than during this render pass.
    if (!Util.isEmpty(venue.getGallery())) {

      // load the first gallery image after a short delay
      getHandler().postDelayed(new Runnable() {
        @Override
        public void run() {
          ImageLoader.load(image, venue.getGallery().get(0).url());
        }
      }, 50);
    }

    name.setText(venue.getName());
    location.setText(getVenueTypeName());

    // Booking shows the note field and the email opt-in. Cancelling hides them and the disclaimer
    // and shows a spacer instead. Booking does not touch the disclaimer's visibility, so it keeps
    // the layout's setting.
    switch (mode) {
      case MAKE_RESERVATION:
        action.setText(R.string.reservation_action_reserve);
        extra.setVisibility(View.VISIBLE);
        emailOptInArea.setVisibility(View.VISIBLE);
        cancellationSpacer.setVisibility(View.GONE);
        break;
      case CANCEL_RESERVATION:
        action.setText(R.string.reservation_action_cancel);
        extra.setVisibility(View.GONE);
        emailOptInArea.setVisibility(View.GONE);
        cancellationSpacer.setVisibility(View.VISIBLE);
        disclaimer.setVisibility(View.GONE);
        break;
    }

    // A partySize of 4 shows "4 " followed by the localized people string.
    partySizeAttribute.setValue(partySize + " " + getString(R.string.reservation_people));
    dateAttribute.setValue(FormatHelper.formatReservationDate(dateTime));
    timeAttribute.setValue(FormatHelper.formatReservationTime(dateTime));

    // The {privacyPolicy} and {termsAndConditions} placeholders in the layout's disclaimer text
    // are swapped for the policy and terms URLs, and the result is parsed as HTML so the links can
    // be tapped.
    String disclaimerText = disclaimer.getText().toString();
    disclaimerText = disclaimerText.replaceAll("\\{privacyPolicy\\}", "https://www.opentable.com/legal/privacy-policy");
    disclaimerText = disclaimerText.replaceAll("\\{termsAndConditions\\}", "https://www.opentable.com/legal/terms-and-conditions");
    disclaimer.setText(HtmlCompat.fromHtml(disclaimerText, HtmlCompat.FROM_HTML_MODE_LEGACY));
    // A link tap opens the URL through UrlHelper and returns true to mark the click as handled.
    disclaimer.setMovementMethod(new InternalLinkMovementMethod(new InternalLinkMovementMethod.OnLinkClickedListener() {
      @Override
      public boolean onLinkClicked(String url) {

        UrlHelper.openUrl(getContext(), url);
        return true;
      }
    }));

  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Only the payment request code is handled here; other codes go to the superclass. RESULT_OK
    // stores the card token and last four digits for makeReservation, RESULT_CANCELED finishes
    // this screen too, and any other result code leaves token and last4 unchanged.
    switch (requestCode) {
      case 1020:

        switch (resultCode) {
          case RESULT_OK:

            token = data.getStringExtra("payment_method_token");
            last4 = data.getStringExtra("payment_method_last4");
            Log.d(TAG, String.format("cc info: %s", last4));

            break;
          case RESULT_CANCELED:

            finish();
            break;
        }

        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  /**
   * Carries no confirmation code, so confirmationCode stays 0 in this mode.
   */
  public static Intent createMakeReservationIntent(Context context,
                                                   String venueId,
                                                   int partySize,
                                                   Date dateAndTime,
                                                   boolean isCreditCardRequired) {
    Intent intent = new Intent(context, ReservationActivity.class);
    intent.putExtra(PARAM_MODE, Mode.MAKE_RESERVATION);
    intent.putExtra(PARAM_VENUE_ID, venueId);
    intent.putExtra(PARAM_PARTY_SIZE, partySize);
    intent.putExtra(PARAM_DATETIME, dateAndTime);
    intent.putExtra(PARAM_CREDIT_CARD_REQUIRED, isCreditCardRequired);
    return intent;
  }

  /**
   * Carries no card flag, so isCreditCardRequired reads false and no payment screen opens when
   * cancelling.
   */
  public static Intent createCancelReservationIntent(Context context,
                                                     String venueId,
                                                     int partySize,
                                                     Date dateAndTime,
                                                     int confirmationCode) {
    Intent intent = new Intent(context, ReservationActivity.class);
    intent.putExtra(PARAM_MODE, Mode.CANCEL_RESERVATION);
    intent.putExtra(PARAM_VENUE_ID, venueId);
    intent.putExtra(PARAM_PARTY_SIZE, partySize);
    intent.putExtra(PARAM_DATETIME, dateAndTime);
    intent.putExtra(PARAM_CONFIRMATION_CODE, confirmationCode);
    return intent;
  }

}
