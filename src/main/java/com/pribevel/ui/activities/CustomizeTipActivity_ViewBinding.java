/*
 * Wires the tip screen's views to the activity: it finds the amount field and the confirm button,
 * assigns them to the activity's fields, and forwards text changes to onTipChanged and clicks to
 * onConfirm. The views and the watcher are kept in fields so that unbind can detach exactly what
 * was attached and then clear the activity's references.
 */
package com.pribevel.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class CustomizeTipActivity_ViewBinding implements Unbinder {
    private CustomizeTipActivity target;

    private View amountView;
    private TextWatcher amountTextWatcher;
    private View confirmView;

    public CustomizeTipActivity_ViewBinding(CustomizeTipActivity target) {
        // The one-argument form searches the window's decor view, so the activity's content must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public CustomizeTipActivity_ViewBinding(final CustomizeTipActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.amount, "field 'amount' and method 'onTipChanged'");
        target.amount = Utils.castView(view, R.id.amount, "field 'amount'", EditText.class);
        amountView = view;
        // Only onTextChanged forwards to the activity; the before and after callbacks do nothing.
        amountTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTipChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(amountTextWatcher);
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onConfirm'");
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
        confirmView = view;
        // The debouncing listener filters out rapid repeated taps, so onConfirm is not run several
        // times for one burst of clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onConfirm();
            }
        });
    }

    @Override
    public void unbind() {
        CustomizeTipActivity target = this.target;
        // target is cleared right after this check, so a second unbind fails here instead of
        // touching views that are already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.amount = null;
        target.confirm = null;

        ((TextView) amountView).removeTextChangedListener(amountTextWatcher);
        amountTextWatcher = null;
        amountView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
