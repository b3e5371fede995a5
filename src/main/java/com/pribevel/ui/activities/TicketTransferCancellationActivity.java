/*
 * Lets the user enter an email address and asks the SDK's manager to undo every ticket transfer
 * for it, then reports how many tickets came back. onCreate binds the views and groups the email
 * field and action button into controls. onAction disables those controls (which shows the
 * spinner), sends the request and, in the callback, re-enables them before handing the result to
 * the UI thread. There a failure goes to ErrorHandler, and a success shows a dialog whose OK
 * button leaves the screen.
 */
package com.pribevel.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.widgets.SpinnerWidget;

public class TicketTransferCancellationActivity extends BaseActivity {
    private static final String TAG = TicketTransferCancellationActivity.class.getSimpleName();

    @BindView(R.id.email) public EditText email;
    @BindView(R.id.action) public Button action;
    @BindView(R.id.spinner) protected SpinnerWidget spinner;

    /**
     * Views disabled together while the request is in flight. The array is built in onCreate after
     * binding, so it is null until then.
     */
    private View[] controls;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When isExecutable() is false the method stops before the layout is set, so the bound
        // fields and controls stay null.
        if (!isExecutable()) return;

        setContentView(R.layout.activity_ticket_transfer_cancellation);
        ButterKnife.bind(this);

        setupToolbar(ToolbarType.TEXT_ONLY, 0, ShowUpButton.BACK);

        // Built after ButterKnife.bind so the array holds the bound views rather than nulls.
        controls = new View[]{
                email,
                action
        };
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @OnClick(R.id.action) public void onAction() {
        final String email = this.email.getText().toString().trim();

        enableControls(controls, false);
        TAO.getInstance().getTaoManager().untransferAllTickets(email, new Result.Observer<Integer>() {
            @Override public void onComplete(final Result<Integer> result) {
                enableControls(controls, true);

                // Skips every dialog once the activity is no longer active. The controls have
                // already been re-enabled by then.
                if (!isActive()) return;

                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if (!result.isSuccess()) {
                            ErrorHandler.showError(getContext(), result);
                            return;
                        }

                        int count = result.getPayload();
                        String message = count > 0? String.format("Un-transferred %d ticket(s) for %s.", count, email)
                                : String.format("No tickets to un-transfer for %s.", email);

                        new AlertDialog.Builder(getContext())
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, (di, i) -> {
                                    di.dismiss();
                                    // Leaving through onBackPressed also plays the slide-back
                                    // animation defined above.
                                    onBackPressed();
                                })
                                .show();
                    }
                });
            }
        });
    }

    /**
     * Ties the spinner to the controls' state: disabling shows it after a delay and enabling hides
     * it, so each call to enableControls keeps both in step.
     */
    @Override protected void enableControls(View[] controls, boolean enable) {
        super.enableControls(controls, enable);

        if (!enable) this.spinner.displayDelayed();
        else this.spinner.hide();
    }
}
