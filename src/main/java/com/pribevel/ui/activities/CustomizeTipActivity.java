/*
 * Lets the user type a tip for a tab that arrives as JSON, then returns the updated tab as JSON in
 * the activity result. onCreate decodes the tab from the intent, and onResume checks sign-in again
 * and focuses the amount field. onTipChanged reformats the text while the user types. onConfirm
 * converts the amount to cents and a percentage, stores both on the tab and closes the screen with
 * RESULT_OK. createIntent builds the launch intent under the same extra key that the result uses.
 */
package com.pribevel.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Locale;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.Gson;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.tab.model.Tab;

public class CustomizeTipActivity extends BaseActivity {

    /**
     * The same extra key carries the tab JSON in and the updated tab JSON back out.
     */
    public static final String PARAM_CHECK = "check";
    private static final String TAG = "CustomizeTipActivity";
    @BindView(R.id.confirm)
    protected Button confirm;
    @BindView(R.id.amount)
    protected EditText amount;
    private Tab tab;
    private View[] controls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isExecutable()) return;

        setContentView(R.layout.activity_customize_tip);
        ButterKnife.bind(this);

        // Without this extra there is no tab to edit, so the screen closes before anything is
        // bound to the tab.
        if (!getIntent().hasExtra(PARAM_CHECK)) {
            finish();
            return;
        }

        tab = new Gson().fromJson(getIntent().getStringExtra(PARAM_CHECK), Tab.class);

        if (!TAO.getInstance().isSignedIn()) {
            finish();
            return;
        }

        amount.setText("");
        controls = new View[]{amount, confirm};
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!TAO.getInstance().isSignedIn()) {
            finish();
            return;
        }

        render();
    }

    private void render() {
        setupToolbar(ToolbarType.TEXT_ONLY, R.string.customize_tip_title, ShowUpButton.BACK);
        setActionBarColor(getColor(R.color.content_background));
        setSystemStatusBarColor(getColor(R.color.content_background));

        amount.requestFocus();
        // Selects the whole current text so that the first keystroke replaces it.
        amount.setSelection(0, amount.getText().toString().length());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @OnClick(R.id.confirm)
    protected void onConfirm() {
        try {
            float a = Float.parseFloat(amount.getText().toString().trim());
            // A negative amount does nothing and leaves the screen open; text that cannot be
            // parsed throws and is only logged in the catch.
            if (a < 0) return;

            // The amount is rounded to the nearest cent, so 0.53 gives 53 cents.
            tab.setTipAmountInCents(Math.round(a * 100f));
            // The percentage is cents times 100 divided by the subtotal, truncated by the int
            // cast: 250 cents on a subtotal of 2000 gives 12.5, stored as 12. Because the division
            // is in float, a zero subtotal gives Infinity, which the cast turns into
            // Integer.MAX_VALUE.
            tab.setTipPercentage((int) (tab.getTipAmountInCents() * 100f / tab.getTotals().getSubtotal()));
            Intent data = new Intent();
            data.putExtra(PARAM_CHECK, new Gson().toJson(tab));

            setResult(Activity.RESULT_OK, data);
            // Calls the superclass directly, so this class's onBackPressed does not replace the
            // RESULT_OK just set with RESULT_CANCELED.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    @OnTextChanged(R.id.amount)
    protected void onTipChanged() {
        try {
            String tmp = this.amount.getText().toString().trim();
            // Empty or partial input such as "." throws here, and the empty catch leaves the text
            // as typed.
            double a = Double.parseDouble(tmp);

            // Reformat when more than two decimals were typed
            int i = tmp.indexOf(".");
            // Fires when more than two characters follow the point: "1.234" has the point at 1 and
            // length 5, and 5 - 1 = 4 > 3. setText fires this listener again, and the cursor is
            // then moved to the end of the new text.
            if (i >= 0 && tmp.length() - i > 3) {
                amount.setText(String.format(Locale.US, getString(R.string.customize_tip_amount), a));
                amount.setSelection(amount.getText().toString().length());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Serializes the tab with Gson under PARAM_CHECK, which onCreate expects to find.
     */
    public static Intent createIntent(Context context, Tab tab) {
        Intent intent = new Intent(context, CustomizeTipActivity.class);
        intent.putExtra(PARAM_CHECK, new Gson().toJson(tab));
        return intent;
    }
}
