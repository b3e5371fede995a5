/*
 * A tappable card that shows a sign-up bonus banner. On construction it inflates its layout, binds
 * its views, reads an optional `bonusMode` XML attribute and installs a click handler. `setBanner`
 * stores the banner and calls `render`, which fills the headline, the sub-headline with an
 * optional expiry date, and the mode-dependent rows. Taps report to whichever observer is set at
 * the time of the tap.
 */
package com.pribevel.ui.loyalty;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.RewardsBanner;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignUpBonusWidget extends FrameLayout {
    private static final String TAG = "SignUpBonusWidget";

    /**
     * The int values match the `bonusMode` attribute values read in `init`.
     */
    public enum Mode {
        HOME(1),
        LOYALTY(2);

        private int value;

        Mode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown values fall back to HOME, so `parse(2)` gives LOYALTY while `parse(7)` gives
         * HOME.
         */
        public static Mode parse(int value) {
            for (Mode mode : values()) {
                if (mode.getValue() == value) {
                    return mode;
                }
            }

            return HOME;
        }
    };

    @BindView(R.id.reward)
    protected TextView reward;

    @BindView(R.id.asterisk)
    protected TextView asterisk;

    @BindView(R.id.info)
    protected TextView info;

    @BindView(R.id.second_row)
    protected View secondRow;

    private Mode mode = Mode.HOME;
    private RewardsBanner banner;
    private Result.Observer<Void> actionObserver;

    public SignUpBonusWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SignUpBonusWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public SignUpBonusWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        // Inflation attaches the layout to this view first, so the views bound next can be found
        // by id.
        LayoutInflater.from(getContext()).inflate(R.layout.signup_bonus_widget, this, true);
        ButterKnife.bind(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no observer is set; the observer is read on each tap, so
                // a later `setActionObserver` takes effect at once.
                if (actionObserver == null) {
                    return;
                }

                actionObserver.onComplete(new Result<>(true));
            }
        });

        // With no attributes, the mode stays at its field default of HOME.
        if (attrs != null) {
            // Mode stays HOME if reading fails. The TypedArray is recycled in finally, even on
            // error.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SignUpBonusWidget, 0, 0);
            try {
                this.mode = Mode.parse(a.getInteger(R.styleable.SignUpBonusWidget_bonusMode, Mode.HOME.getValue()));
            }
            catch(Exception e) {
                Log.w(TAG, e.getMessage(), e);
            }
            finally {
                a.recycle();
            }
        }

        // No banner has been set yet, so `render` returns without touching the views.
        render();
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Null is ignored. The new mode is not rendered here; it appears on the next `setBanner` call.
     */
    public void setMode(Mode mode) {
        if (mode == null) {
            return;
        }

        this.mode = mode;
    }

    public RewardsBanner getBanner() {
        return banner;
    }

    /**
     * A null banner is stored, but `render` then returns early, so the views keep the previous
     * banner's text.
     */
    public void setBanner(RewardsBanner banner) {
        this.banner = banner;
        render();
    }

    public Result.Observer<Void> getActionObserver() {
        return actionObserver;
    }

    public void setActionObserver(Result.Observer<Void> actionObserver) {
        this.actionObserver = actionObserver;
    }

    private void render() {
        if (banner == null) {
            return;
        }

        this.reward.setText(banner.getHeadline());

        Date expiration = banner.getExpiration();
        if (expiration != null) {
            // With an expiry date, the sub-headline and a two-digit month/day/year date fill the
            // format string; without one, the sub-headline is shown alone.
            this.info.setText(
                    String.format(getContext().getString(R.string.signup_bonus_subheadline_with_expiry),
                            banner.getSubHeadline(),
                            new SimpleDateFormat("MM/dd/yy").format(banner.getExpiration())
                    )
            );
        }
        else {
            this.info.setText(banner.getSubHeadline());
        }

        // HOME shows the asterisk and hides the second row; LOYALTY does the reverse.
        switch (mode) {
            case HOME:
                asterisk.setVisibility(View.VISIBLE);
                secondRow.setVisibility(View.GONE);
                break;

            case LOYALTY:
                asterisk.setVisibility(View.GONE);
                secondRow.setVisibility(View.VISIBLE);
                break;
        }
    }
}
