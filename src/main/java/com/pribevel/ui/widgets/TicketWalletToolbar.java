package com.pribevel.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.ui.activities.BaseActivity;

/**
 * Toolbar with an up button, a refresh button and a cancel transfer button.
 */
public class TicketWalletToolbar extends Toolbar {

    @BindView(R.id.up)
    protected ImageView up;

    @BindView(R.id.refresh)
    protected View refresh;

    @BindView(R.id.cancel_transfer)
    protected View cancelTransfer;

    @BindView(R.id.actions)
    protected View actions;

    /**
     * Only used to pick the up icon. Until setShowUpButton runs, the icon is whatever the layout
     * sets.
     */
    private BaseActivity.ShowUpButton showUpButton = BaseActivity.ShowUpButton.BACK;

    public TicketWalletToolbar(Context context) {
        super(context);
        init();
    }

    public TicketWalletToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TicketWalletToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout must supply up, refresh, cancel_transfer and actions, or binding throws.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_ticket_wallet, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Show or hide the actions view.
     * @param show  true to show the actions view, otherwise false
     */
    public void showActions(boolean show) {
        // INVISIBLE keeps the space the actions take, so the toolbar does not reflow. The buttons
        // below use GONE and collapse instead.
        actions.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setRefreshOnClickListener(View.OnClickListener onClickListener) {
        // Passing null removes the current refresh handler.
        refresh.setOnClickListener(onClickListener);
    }

    /**
     * Show or hide the refresh button.
     * @param show  true to show the refresh button, otherwise false
     */
    public void showRefreshButton(boolean show) {
        refresh.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCancelTransferOnClickListener(OnClickListener onClickListener) {
        cancelTransfer.setOnClickListener(onClickListener);
    }

    /**
     * Show or hide the cancel transfer button.
     * @param show  true to show the cancel transfer button, otherwise false
     */
    public void showCancelTransferButton(boolean show) {
        cancelTransfer.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowUpButton(BaseActivity.ShowUpButton showUpButton) {
        this.showUpButton = showUpButton;
        // Values other than BACK and CLOSE leave the icon unchanged. A null value throws from the
        // switch.
        switch (showUpButton) {
            case BACK:
                up.setImageResource(R.drawable.arrow_up);
                break;

            case CLOSE:
                up.setImageResource(R.drawable.close);
                break;
        }
    }

    /**
     * Forwards the up button to the activity's options item handling.
     */
    @OnClick(R.id.up)
    protected void onUpButton() {
        ((Activity) getContext()).onOptionsItemSelected(new HomeMenuItem());
    }
}
