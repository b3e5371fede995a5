/*
 * Shows a check-in code for one venue. On every resume it loads the venue named by the
 * PARAM_VENUE_ID extra, asks TAO to check in there, and puts the returned short card number into
 * the code view. Both callbacks switch to the UI thread with runOnUiThread before touching views.
 * A signed-out user, a failed venue lookup or a failed check-in all leave the screen through
 * onBackPressed, which also plays the slide-out animation.
 */
package com.pribevel.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.profile.paytronix.model.CheckInCode;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.widgets.SpinnerWidget;

public class EarnOnlyActivity extends BaseActivity {
   private static final String TAG = "CheckInActivity";
   /**
    * The {@link Venue} ID.
    */
   public static final String PARAM_VENUE_ID = "venue_id";
   @BindView(R.id.spinner) protected SpinnerWidget spinner;
   @BindView(R.id.code) protected TextView code;
   @BindView(R.id.action) protected View action;
   private View[] controls;

   @Override protected void onCreate(Bundle savedInstance) {
      super.onCreate(savedInstance);
      // When the base class reports the activity cannot run, layout and binding are skipped, so
      // every bound view stays null.
      if (!isExecutable())
         return;
      setContentView(R.layout.activity_earn_only);
      ButterKnife.bind(this);
      // The action button is the only control disabled while a check-in request is in flight.
      controls = new View[]{action};
   }

   @Override protected void onResume() {
      super.onResume();
      if (!TAO.getInstance().isSignedIn()) {
         onBackPressed();
         return;
      }
      // This runs on each resume, so coming back to the screen repeats both the venue lookup and
      // the check-in.
      render();
      TAO.getInstance().getContentByUniqueId(Venue.class, getIntent().getStringExtra(PARAM_VENUE_ID), result -> runOnUiThread(() -> {
         if (!result.isSuccess()) {
            onBackPressed();
            return;
         }
         fetchCode(result.getPayload());
      }));
   }

   @Override public void onBackPressed() {
      super.onBackPressed();
      overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
   }

   @OnClick(R.id.action) public void onDone() {
      onBackPressed();

   }
   private void render() {
      setupToolbar(ToolbarType.TEXT_ONLY, R.string.check_in_title, ShowUpButton.BACK);
   }

   private void fetchCode(Venue venue) {
      // The controls stay disabled until the check-in callback re-enables them, on success and on
      // failure alike.
      enableControls(controls, false);
      spinner.displayDelayed();
      TAO.getInstance().checkIn(venue, new Result.Observer<CheckInCode>() {
         @Override public void onComplete(final Result<CheckInCode> result) {
            runOnUiThread(new Runnable() {
               @Override public void run() {
                  enableControls(controls, true);
                  spinner.hide();
                  if (!result.isSuccess()) {
                     // The error is shown first, and the screen closes only when the error dialog
                     // reports completion.
                     ErrorHandler.showError(getContext(), result, new Result.Observer<Void>() {
                        @Override public void onComplete(Result<Void> result) {
                           onBackPressed();
                        }
                     });
                     return;
                  }
                  code.setText(result.getPayload().getShortCardNumber());
               }
            });
         }
      });
   }
}
