/*
 * Toolbar for a delivery screen that inflates its own layout into itself, binds the up and share
 * icons, and shows the share icon only when the given Event has a non-empty share link. The up
 * icon passes a HomeMenuItem to the hosting Activity's onOptionsItemSelected, so the Activity's
 * own home handling decides where to go. Sharing sends a plain-text ACTION_SEND intent with the
 * event name as subject and the share link as text, and it reads the delivery stored by
 * setDelivery at click time.
 */
package com.pribevel.ui.deliveries;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.ui.widgets.HomeMenuItem;

public class DeliveryToolbar extends Toolbar
{
    private static final String TAG = "DeliveryToolbar";

    @BindView(R.id.up)
    protected ImageView back;
    @BindView(R.id.share)
    protected ImageView share;
    private Event delivery;

    public DeliveryToolbar(Context context)
    {
        super(context);
        init();
    }

    public DeliveryToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DeliveryToolbar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // Inflating with attachToRoot set to true adds the layout's views as children of this
        // toolbar; binding has to come after it because it looks up R.id.up and R.id.share among
        // those children.
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_delivery, this, true);
        ButterKnife.bind(this);
    }

    /**
     * The cast requires the toolbar to be created with an Activity context; any other context
     * makes the click throw ClassCastException.
     */
    @OnClick(R.id.up)
    protected void onUpButton()
    {
        ((Activity)getContext()).onOptionsItemSelected(new HomeMenuItem());
    }

    public void setDelivery(Event delivery)
    {
        this.delivery = delivery;
        // Sharing is offered only for a non-null delivery with a non-empty share link; passing
        // null hides the icon and removes its listener.
        boolean useShare = delivery != null && !TextUtils.isEmpty(delivery.getShareLink());
        share.setOnClickListener(useShare ? new View.OnClickListener() { @Override public void onClick(View v) {
            shareDelivery();
        }} : null);
        // INVISIBLE rather than GONE keeps the icon's space, so the toolbar layout does not shift
        // when sharing becomes available.
        share.setVisibility(useShare ? View.VISIBLE : View.INVISIBLE);
    }

    private void shareDelivery()
    {
        // The field is read at click time, so it is checked again here rather than relying on the
        // state when the listener was attached.
        if(delivery == null || TextUtils.isEmpty(delivery.getShareLink()))
            return;

        try
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, delivery.getName());
            sendIntent.putExtra(Intent.EXTRA_TEXT, delivery.getShareLink());
            getContext().startActivity(sendIntent);
        }
        catch (Exception ex)
        {
            // Any failure while starting the share activity, such as no app handling ACTION_SEND,
            // is logged and swallowed so the click cannot crash the screen.
            Log.w(TAG, ex.getMessage(), ex);
        }
    }
}
