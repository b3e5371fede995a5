/*
 * Collects a gift card number and registration code, checks both locally, then submits the card
 * through the TAO manager with the inputs disabled and a spinner shown. On success, a confirmation
 * dialog finishes the screen with RESULT_OK and the returned card as JSON under PARAM_CARD. On
 * failure, the error is shown and the inputs come back. The static addToIntent and getFromIntent
 * write and read that same JSON extra, so other screens can pass a GiftCard through an Intent. The
 * screen closes on resume when nobody is signed in.
 */
package com.pribevel.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.GsonBuilder;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Validator;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.profile.tao.model.GiftCard;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.util.UrlHelper;
import com.pribevel.ui.widgets.SpinnerWidget;

public class AddGiftCardActivity extends BaseActivity {
    /**
     * Intent extra key holding a GiftCard serialized with Gson; the activity result and both
     * static helpers use it.
     */
    public final static String PARAM_CARD = "card";

    @BindView(R.id.number)
    protected EditText number;
    @BindView(R.id.code)
    protected EditText code;
    @BindView(R.id.action)
    protected Button action;
    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    private final static String TAG = "AddGiftCardActivity";

    /**
     * Inputs and button are switched off together while a submission is pending.
     */
    private View[] controls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate: intent data: " + getIntent().getData());

        if (!isExecutable()) {
            return;
        }

        setContentView(R.layout.activity_add_gift_card);
        ButterKnife.bind(this);
        setupToolbar(ToolbarType.TEXT_ONLY, R.string.add_giftcard_title, ShowUpButton.BACK);

        controls = new View[]{number, code, action};
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TAO.getInstance().isSignedIn()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @OnClick(R.id.sub_headline)
    public void onSubHeadline() {
        UrlHelper.openUrl(getContext(), "https://vendor.example/giftcards", true);
    }

    @OnClick(R.id.action)
    public void onAction() {
        // Both fields are trimmed, so surrounding whitespace affects neither validation nor the
        // submitted card.
        GiftCard card = new GiftCard(number.getText().toString().trim(), code.getText().toString().trim());

        // The number is checked first, so when both fields are invalid only the number error
        // appears.
        if (!Validator.validateGiftCardNumber(card.getNumber())) {
            ErrorHandler.showError(getContext(), new Result("VALIDATION_GIFT_CARD_NUMBER", ""));
            return;

        } else if (!Validator.validateGiftCardRegCode(card.getRegCode())) {
            ErrorHandler.showError(getContext(), new Result("VALIDATION_GIFT_CARD_REG_CODE", ""));
            return;
        }
        // Disabling before the call stops repeat taps from sending the card twice while the
        // request is pending.
        enableControls(controls, false);

        TAO.getInstance().getTaoManager().addGiftCard(card, new Result.Observer<GiftCard>() {
            @Override
            public void onComplete(final Result<GiftCard> result) {
                // The controls are restored before the isActive check, so they come back even when
                // the dialog is skipped.
                enableControls(controls, true);

                // No dialog or error is shown once the activity is no longer active.
                if (!isActive()) return;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccess()) {
                            new AlertDialog.Builder(getContext())
                                    .setMessage(R.string.add_giftcard_action_completion_message)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            // If serialization fails, the error is logged and the
                                            // result is still OK, just without the card extra.
                                            try {
                                                intent.putExtra(PARAM_CARD, new GsonBuilder().create().toJson(result.getPayload()).toString());
                                            } catch (Exception e) {
                                                Log.w(TAG, e.getMessage(), e);
                                            }
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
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
    protected void enableControls(View[] controls, boolean yes) {
        super.enableControls(controls, yes);
        if (!yes)
            spinner.displayDelayed();
        else
            spinner.hide();
    }

    /**
     * Returns the same intent it was given, so the call can be chained.
     */
    public static Intent addToIntent(GiftCard card, Intent intent) {
        try {
            intent.putExtra(PARAM_CARD, new GsonBuilder().create().toJson(card).toString());
        } catch (Exception e) {
            Log.w(AddGiftCardActivity.TAG, e.getMessage(), e);
        }
        return intent;
    }

    /**
     * Returns null when the extra is missing or cannot be parsed, so callers must check for null.
     */
    public static GiftCard getFromIntent(Intent intent) {
        GiftCard result = null;
        try {
            result = new GsonBuilder().create().fromJson(intent.getStringExtra(PARAM_CARD), GiftCard.class);
        } catch (Exception e) {
            Log.w(AddGiftCardActivity.TAG, e.getMessage(), e);
        }

        return result;
    }
}
