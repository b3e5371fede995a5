/*
 * Shows the support screen, whose underlined action text starts an email through UrlHelper using
 * two string resources. The back action also plays a slide-out transition.
 */
package com.pribevel.ui.activities;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.ui.util.UrlHelper;

public class SupportActivity extends BaseActivity {

    private static final String TAG = "SupportActivity";

    @BindView(R.id.action)
    protected TextView action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isExecutable returns false, setup stops before the layout and binding, so action is
        // never assigned.
        if (!isExecutable()) return;

        setContentView(R.layout.activity_support);
        ButterKnife.bind(this);

        setupToolbar(ToolbarType.TEXT_ONLY,
                R.string.support_title, ShowUpButton.BACK);

        //underline the action text
        action.setPaintFlags(action.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the closing transition slides in from the left
        // and out to the right.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @OnClick(R.id.action)
    protected void onAction() {
        UrlHelper.email(getContext(), getString(R.string.support_action), getString(R.string.support_send_email));
    }
}
