/*
 * Draws one gift card, or an add-card placeholder, inside a fixed layout. The mode comes from the
 * giftCardMode XML attribute or from setMode, and the data comes from setCard. Each of these calls
 * render, which picks the lower pane and, in CARD mode with a card, styles the card by its type
 * and fills in number, registration code, balance and expiry. A BAR card also gets a QR code drawn
 * at the QR view's measured size, deferred until layout if it has not been measured yet. A click
 * on manage passes the current card to an optional observer when the card allows managing.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.profile.tao.model.GiftCard;
import com.pribevel.ui.util.FormatHelper;
import com.pribevel.ui.util.UiHelper;

public class GiftCardWidget extends RelativeLayout {

    private static final String TAG = "GiftCardWidget";

    /**
     * Values match the giftCardMode attribute of R.styleable.GiftCardWidget.
     */
    public enum Mode {
        CARD(1),
        ADD_CARD(2);

        private int value;

        Mode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown values fall back to CARD; for example, parse(3) returns CARD.
         */
        public static Mode parse(int value) {
            for (Mode item : Mode.values()) {
                if (item.getValue() == value) {
                    return item;
                }
            }

            return CARD;
        }
    }

    @BindView(R.id.container)
    protected View container;
    @BindView(R.id.upper_pane)
    protected View upperPane;
    @BindView(R.id.lower_pane)
    protected View lowerPane;
    @BindView(R.id.top_decorator)
    protected View topDecorator;
    @BindView(R.id.bottom_decorator)
    protected View bottomDecorator;

    @BindView(R.id.logo)
    protected ImageView logo;
    @BindView(R.id.card_type)
    protected TextView cardType;
    @BindView(R.id.qr_code)
    protected ImageView qrCode;
    @BindView(R.id.number)
    protected TextView number;
    @BindView(R.id.code)
    protected TextView code;
    @BindView(R.id.balance)
    protected TextView balance;
    @BindView(R.id.expiration_date)
    protected TextView expiration;
    @BindView(R.id.lower_pane_card)
    protected View lowerPaneCard;
    @BindView(R.id.lower_pane_add_card)
    protected View lowerPaneAddCard;
    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;
    @BindView(R.id.manage)
    protected View manage;

    /**
     * Shared by render, updateQrCode and onManage; null means no card data is shown.
     */
    private GiftCard card;
    private Result.Observer<GiftCard> onManageObserver;

    /**
     * Every constructor sets this to CARD before init, and setMode refuses null, so it is never
     * null.
     */
    private Mode mode;

    /**
     * Passes null attributes, so init returns before render and the views keep their layout state
     * until setCard or setMode is called.
     */
    public GiftCardWidget(Context context) {
        super(context, null);
        mode = Mode.CARD;
        init(null);

    }

    public GiftCardWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mode = Mode.CARD;
        init(attrs);
    }

    public GiftCardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mode = Mode.CARD;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Load view layout resource
        LayoutInflater.from(getContext()).inflate(R.layout.gift_card_widget, this, true);

        // Inject view members (they're ready as soon we've loaded the view layout)
        ButterKnife.bind(this);

        if (attrs == null) {
            return;
        }

        // Read parameters from attributes
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.GiftCardWidget, 0, 0);

        try {
            Mode mode = Mode.CARD;
            // A missing attribute yields CARD's value 1, which parses back to CARD.
            mode = Mode.parse(a.getInteger(R.styleable.GiftCardWidget_giftCardMode, mode.getValue()));
            this.mode = mode;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        } finally {
            a.recycle();
        }

        render();
    }

    private void render() {
        switch (mode) {
            case CARD:
                lowerPaneCard.setVisibility(View.VISIBLE);
                lowerPaneAddCard.setVisibility(View.GONE);
                break;
            // Leaves the card fields as the previous render filled them.
            case ADD_CARD:
                lowerPaneCard.setVisibility(View.GONE);
                lowerPaneAddCard.setVisibility(View.VISIBLE);
                // The add-card pane shows no card details
                return;
        }

        // With no card, the three texts are emptied, but the type styling, heights and expiry text
        // from an earlier card remain.
        if (card != null) {
            switch (card.getType()) {
                case BAR:
                    upperPane.setBackground(getContext().getDrawable(R.drawable.gift_card_top_background_bar));
                    topDecorator.setBackgroundColor(getContext().getColor(R.color.content_background_light));
                    bottomDecorator.setBackgroundColor(getContext().getColor(R.color.content_background_light));
                    cardType.setTextColor(getContext().getColor(R.color.content_background_light));
                    cardType.setText(R.string.giftcards_card_type_gift);
                    logo.setImageResource(R.drawable.logo_black);
                    qrCode.setVisibility(View.VISIBLE);
                    // Only BAR cards show a QR code. It encodes the card number at the view's
                    // current measured size, or once the view has been laid out.
                    updateQrCode();
                    // BAR cards use their own container and lower pane heights, written directly
                    // into the existing layout params.
                    container.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.gift_card_height_bar_card);
                    lowerPane.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.gift_card_height_lower_pane_bar_card);
                    break;
                case GIFT:
                    upperPane.setBackground(getContext().getDrawable(R.drawable.gift_card_top_background_gift));
                    topDecorator.setBackgroundColor(getContext().getColor(R.color.content_background_light));
                    bottomDecorator.setBackgroundColor(getContext().getColor(R.color.content_background_light));
                    cardType.setTextColor(getContext().getColor(R.color.content_background_light));
                    cardType.setText(R.string.giftcards_card_type_gift);
                    logo.setImageResource(R.drawable.logo_black);
                    qrCode.setVisibility(View.GONE);
                    container.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.gift_card_height_general);
                    lowerPane.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.gift_card_height_lower_pane_general);
                    break;
                case COMP:
                    upperPane.setBackground(getContext().getDrawable(R.drawable.gift_card_top_background_comp));
                    topDecorator.setBackgroundColor(getContext().getColor(R.color.points_progress_foreground));
                    bottomDecorator.setBackgroundColor(getContext().getColor(R.color.points_progress_foreground));
                    cardType.setTextColor(getContext().getColor(R.color.points_progress_foreground));
                    cardType.setText(R.string.giftcards_card_type_comp);
                    logo.setImageResource(R.drawable.logo_champagne);
                    qrCode.setVisibility(View.GONE);
                    container.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.gift_card_height_general);
                    lowerPane.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.gift_card_height_lower_pane_general);
                    break;
            }

            number.setText(card.getFormattedNumber());
            code.setText(card.getRegCode());

            // While the balance is stale, the spinner appears after its delay and the balance is
            // INVISIBLE, so it keeps its space.
            if (card.isBalanceStale()) {
                spinner.displayDelayed();
                balance.setText(null);
                balance.setVisibility(INVISIBLE);
            } else {
                spinner.hide();
                // An empty formatted balance shows "..."; otherwise a dollar sign is prefixed, so
                // "25.00" becomes "$25.00".
                balance.setText(TextUtils.isEmpty(card.getFormattedBalance()) ? "..." : "$" + card.getFormattedBalance());
                balance.setVisibility(VISIBLE);
            }

            String expirationDate = FormatHelper.formatCompCardExpiryDate(card.getExpirationDate());

            // Expiry text appears only when formatting yields a non-empty string; otherwise the
            // field is blanked.
            if (!TextUtils.isEmpty(expirationDate)) {
                expiration.setText((String.format(getContext().getString(R.string.giftcards_expiration), expirationDate)));
            } else {
                expiration.setText("");
            }
        } else {
            number.setText("");
            code.setText("");
            balance.setText("");
        }
    }

    private void updateQrCode() {
        // Before the first measure pass the size is 0, so a one-shot layout listener retries once
        // layout has happened.
        if (qrCode.getMeasuredWidth() == 0 || qrCode.getMeasuredHeight() == 0) {
            qrCode.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removed first so each registration triggers at most one retry; the retry
                    // registers again if the size is still zero.
                    qrCode.removeOnLayoutChangeListener(this);
                    // Skips the retry if the card was cleared in the meantime.
                    if (card != null) {
                        updateQrCode();
                    }
                }
            });
            return;
        }
        // The bitmap is generated at exactly the measured size, for example 300 by 300 pixels, and
        // encodes card.getNumber().
        qrCode.setImageBitmap(UiHelper.generateQrCode(card.getNumber(), new Size(qrCode.getMeasuredWidth(), qrCode.getMeasuredHeight()),
                getContext().getColor(R.color.tao_container), getContext().getColor(R.color.tao_base_white)));
    }

    public GiftCard getCard() {
        return card;
    }

    public void setCard(GiftCard card) {
        this.card = card;
        render();
    }

    public void setOnManageObserver(Result.Observer<GiftCard> observer) {
        this.onManageObserver = observer;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Null or the current mode is ignored, so no redundant render happens.
     */
    public void setMode(Mode mode) {
        if (mode == null || this.mode.equals(mode)) {
            return;
        }

        this.mode = mode;
        render();
    }

    @OnClick(R.id.manage)
    protected void onManage() {
        // Clicks are ignored when there is no card or the card is not manageable.
        if (card == null || !card.isManagable()) {
            return;
        }

        if (onManageObserver != null) {
            onManageObserver.onComplete(new Result<>(true, card));
        }
    }
}
