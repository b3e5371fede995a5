/*
 * A RelativeLayout widget that shows one ticket, either as an event ticket or as a bar card, or an
 * empty placeholder pane. Callers feed it through setInfo, setMode and setCached, and each of
 * these re-runs render. render picks the lower pane and then dispatches on the Info mode to
 * renderTicket or renderCard. setAnimated starts a 100 ms Timer whose ticks are posted through a
 * Handler to regenerate and rotate the QR code, refresh the concealer and update the timestamp.
 * Refresh taps, transfer taps and long presses on the ticket are forwarded to observers the caller
 * sets.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.RoundedTransformation;
import com.pribevel.sdk.model.Ticket;
import com.pribevel.sdk.model.TicketCategory;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.tao.model.GiftCard;
import com.pribevel.sdk.services.profile.tao.model.TicketBarCard;
import com.pribevel.ui.util.ImageLoader;
import com.pribevel.ui.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TicketWidget extends RelativeLayout {

  private static final String TAG = "TicketWidget";

  /**
   * Chooses between the ticket pane and the empty pane, independent of Info.Mode, which chooses
   * the ticket or bar-card layout inside the ticket pane.
   */
  public enum Mode {
    TICKET(0x01), EMPTY(0x02);

    private int value;

    Mode(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    /**
     * Linear scan over the constants; any unmatched integer, e.g. 0x03, falls back to TICKET
     * rather than failing.
     */
    public static Mode parse(int value) {
      for (Mode mode : Mode.values()) {
        if (mode.getValue() == value) {
          return mode;
        }
      }

      return Mode.TICKET;
    }
  }

  @BindView(R.id.tab)
  protected View tab;
  @BindView(R.id.header)
  protected ImageView header;
  @BindView(R.id.redeemed)
  protected View redeemedMark;
  @BindView(R.id.ticket_type)
  protected TextView ticketType;
  @BindView(R.id.buyer_name)
  protected TextView buyerName;
  @BindView(R.id.timestamp)
  protected TextView timestamp;
  @BindView(R.id.category)
  protected TextView category;

  @BindView(R.id.transfer_ticket)
  protected View transfer;

  @BindView(R.id.lower_pane_ticket)
  protected View lowerPaneTicket;
  @BindView(R.id.lower_pane_empty)
  protected View lowerPaneEmpty;

  @BindView(R.id.qr_code)
  protected ImageView qrCode;
  @BindView(R.id.ticket_number)
  protected TextView ticketNumber;

  @BindView(R.id.qr_code_concealer)
  protected View qrCodeConcealer;

  @BindView(R.id.qr_code_concealer_image)
  protected ImageView qrCodeConcealerImage;

  @BindView(R.id.qr_code_concealer_message)
  protected TextView qrCodeConcealerMessage;

  @BindView(R.id.event_name)
  protected TextView eventName;
  @BindView(R.id.event_start_date)
  protected TextView eventStartDate;
  @BindView(R.id.venue_name)
  protected TextView venueName;
  @BindView(R.id.address)
  protected TextView address;
  @BindView(R.id.address_2)
  protected TextView address2;
  @BindView(R.id.city)
  protected TextView city;
  @BindView(R.id.las_vegas_party_pass_info)
  protected TextView lasVegasPartyPassInfo;
  @BindView(R.id.guest_list_info)
  protected TextView guestListInfo;
  @BindView(R.id.spinner)
  protected SpinnerWidget cardBalanceSpinner;
  @BindView(R.id.card_event_start_date)
  protected TextView cardEventStartDate;
  @BindView(R.id.bar_card_mode_container)
  protected View cardModeContainer;
  @BindView(R.id.ticket_mode_container)
  protected View ticketModeContainer;
  @BindView(R.id.card_pre_activated)
  protected TextView cardPreActivated;
  @BindView(R.id.card_number)
  protected TextView cardNumber;
  @BindView(R.id.card_reg_code)
  protected TextView cardRegCode;
  @BindView(R.id.card_balance)
  protected TextView cardBalance;
  @BindView(R.id.card_venue_name)
  protected TextView cardVenueName;
  @BindView(R.id.promoter_name)
  protected TextView promoterName;
  @BindView(R.id.card_balance_description)
  protected TextView cardBalanceDescription;


  /**
   * Null until setInfo is called; while null, render shows the ticket pane but fills in nothing,
   * and the timer ticks do nothing.
   */
  private Info info;
  private Mode mode = Mode.TICKET;
  private Result.Observer<Void> onRefreshObserver;
  private Result.Observer<Ticket> onTransferObserver;
  private Result.Observer<Ticket> onManageObserver;
  /**
   * When true, renderTicket hides the transfer button whatever the ticket allows.
   */
  private boolean cached = false;
  private Timer animationTimer;
  /**
   * A Handler built with no Looper argument binds to the thread that constructs the widget; timer
   * ticks are posted here so the views are touched on that thread, not on the Timer thread.
   */
  private Handler handler = new Handler();
  /**
   * Counts 100 ms timer ticks; it paces QR rotation (every 8 ticks) and concealer refresh (every
   * 30 ticks), and stopAnimationTimer resets it to 0.
   */
  private int animationTimerTicks;
  private boolean animated = false;
  /**
   * These formatters use the default locale; the single S prints milliseconds without padding.
   */
  private SimpleDateFormat timestampFormatter = new SimpleDateFormat("MMM d h:mm:ss.S a");
  private SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE, MMM d, yyyy");
  private SimpleDateFormat timeFormatter = new SimpleDateFormat("h:mma");

  /**
   * With null attrs, init returns right after binding and never calls render, so both lower panes
   * keep their layout defaults until setInfo, setMode or setCached runs.
   */
  public TicketWidget(Context context) {
    super(context, null);
    init(null);
  }

  public TicketWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public TicketWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  /**
   * Inflation must come before ButterKnife.bind, because binding looks up the view IDs among the
   * children just inflated into this layout.
   */
  private void init(AttributeSet attrs) {
    /*
     * Inflate the UI
     */
    LayoutInflater.from(getContext()).inflate(R.layout.ticket_widget, this, true);

    /*
     * Inject views and event handlers
     */
    ButterKnife.bind(this);

    if (attrs == null) {
      return;
    }

    // The defStyleAttr from the three-argument constructor is not passed here; 0 is used for both
    // default style arguments.
    TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TicketWidget, 0, 0);

    try {
      // Unknown values fall back to TICKET through Mode.parse.
      mode = TicketWidget.Mode.parse(typedArray.getInteger(R.styleable.TicketWidget_ticketMode, TicketWidget.Mode.TICKET.getValue()));
    } catch (Exception e) {
      // On a read failure the mode keeps its TICKET default and the finally block still recycles
      // the TypedArray.
      Log.w(TAG, e.getMessage(), e);
    } finally {
      typedArray.recycle();
    }

    render();
  }

  /**
   * Rebuilds the whole visible state from mode, info and cached, so any of the setters can call it
   * again at any time.
   */
  private void render() {
    switch (mode) {
      case TICKET:
        //
        // make sure the lower pane is displayed
        //
        this.lowerPaneTicket.setVisibility(View.VISIBLE);
        this.lowerPaneEmpty.setVisibility(View.GONE);

        // With no info the previous contents stay in place; only pane visibility changes.
        if (this.info == null) {
          return;
        } else {
          // Runs before the per-mode renderer, so the QR view's visibility is settled even when
          // its bitmap is deferred to the first pre-draw.
          renderQrCode();

          this.ticketNumber.setText(String.format(getContext().getString(R.string.tickets_ticket_number), this.info.getTicket().getNumber()));

          switch (this.info.getMode()) {
            case TICKET:
              renderTicket();
              break;
            case BAR_CARD:
              renderCard();
              break;
          }

          TicketCategory category = this.info.getTicket().getTicketCategory();

          // render tab
          if (category.isTabVisible()) {
            // The tab label comes from getTabLabel, which uses a fixed string for bar cards and
            // the category's own label for tickets.
            this.tab.setBackgroundColor(category.getTabColor());
            this.category.setText(getTabLabel(category));
            this.tab.setVisibility(View.VISIBLE);
          } else {
            this.tab.setVisibility(View.INVISIBLE);
          }
        }

        break;
      case EMPTY:
        this.lowerPaneTicket.setVisibility(View.GONE);
        this.lowerPaneEmpty.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the empty pane does not reserve space for the tab.
        this.tab.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Fills the ticket-mode container and hides the card one; the header image is rounded on the top
   * corners only.
   */
  private void renderTicket() {
    //
    // Header, tab, mark, ticket type
    //
    renderImage(this.header, this.info.getTicket().getHeaderImageUrl(), getResources().getDimension(R.dimen.ticket_corner_radius), true);

    this.ticketModeContainer.setVisibility(View.VISIBLE);
    this.cardModeContainer.setVisibility(View.GONE);
    this.cardPreActivated.setVisibility(View.GONE);
    this.redeemedMark.setVisibility(this.info.getTicket().isRedeemed() ? View.VISIBLE : View.GONE);
    this.ticketType.setText(this.info.getTicket().getTicketTypeName());

    //
    // QR code concealer
    //
    renderQrCodeConcealer();

    // owner name
    String buyerDisplayName = this.info.getTicket().getFullName();

    // Reads the signed-in account; with no account or contact info, the buyer's own full name is
    // shown unchanged.
    AccountInfo accountInfo = TAO.getInstance().getAccount();

    // show the owner's name with respect to account holder
    if (accountInfo != null && accountInfo.getUserInfo() != null && accountInfo.getUserInfo().getContactInfo() != null) {
      // When the ticket's owner check fails for the account email, the name is formatted as the
      // account holder "via" the buyer, using the tickets_via_name template.
      if (!this.info.getTicket().isOwner(accountInfo.getUserInfo().getContactInfo().getEmail())) {
        String accountHolderName = accountInfo.getUserInfo().getContactInfo().getFullName();

        buyerDisplayName = String.format(getContext().getString(R.string.tickets_via_name), accountHolderName, buyerDisplayName);
      }
    }

    this.buyerName.setText(buyerDisplayName);

    // generate QR concealment message
    boolean isGuestList = this.info.getTicket().getTicketCategory().isGuestList();

    // Guest-list tickets use the guest-list obscuration threshold, the same choice
    // renderQrCodeConcealer makes, so the message names the hours actually applied.
    if (isGuestList) {
      this.qrCodeConcealerMessage.setText(String.format(getContext().getString(R.string.tickets_qr_concealment_message), this.info.getTicket().getQrCodeGuestListObscurationThreshold()));

      if (TextUtils.isEmpty(this.info.getTicket().getPromoterName())) {
        this.promoterName.setVisibility(View.GONE);
      } else {
        this.promoterName.setText(String.format(getContext().getString(R.string.tickets_promoter_name), this.info.getTicket().getPromoterName()));
        this.promoterName.setVisibility(View.VISIBLE);
      }
    } else {
      this.qrCodeConcealerMessage.setText(String.format(getContext().getString(R.string.tickets_qr_concealment_message), this.info.getTicket().getQrCodeObscurationThreshold()));
      this.promoterName.setVisibility(View.GONE);
    }

    // Party passes hide every event-detail field and show a live timestamp instead, which the
    // animation timer refreshes each tick.
    if (this.info.getTicket().getTicketCategory().isPartyPass()) {
      this.lasVegasPartyPassInfo.setVisibility(View.VISIBLE);

      // An empty disclaimer leaves whatever text the view already holds.
      if (!TextUtils.isEmpty(this.info.getTicket().getPartyPassDisclaimer())) {
        this.lasVegasPartyPassInfo.setText(this.info.getTicket().getPartyPassDisclaimer());
      }

      this.guestListInfo.setVisibility(View.GONE);

      this.eventName.setVisibility(View.GONE);
      this.eventStartDate.setVisibility(View.GONE);
      this.venueName.setVisibility(View.GONE);
      this.address.setVisibility(View.GONE);
      this.address2.setVisibility(View.GONE);
      this.city.setVisibility(View.GONE);
      this.timestamp.setVisibility(View.VISIBLE);

      renderTimestamp();
    } else {
      // Guest-list info appears only for guest-list categories in this non-party-pass branch.
      this.guestListInfo.setVisibility(this.info.getTicket().getTicketCategory().isGuestList() ? View.VISIBLE : View.GONE);
      this.lasVegasPartyPassInfo.setVisibility(View.GONE);

      this.eventName.setVisibility(View.VISIBLE);
      this.eventStartDate.setVisibility(View.VISIBLE);
      this.venueName.setVisibility(View.VISIBLE);
      this.address.setVisibility(View.VISIBLE);
      this.city.setVisibility(View.VISIBLE);
      this.timestamp.setVisibility(View.GONE);

      //
      // event details
      //
      this.eventName.setText(this.info.getTicket().getEventName());
      this.eventStartDate.setText(formatEventStartDateTime());
      this.venueName.setText(this.info.getTicket().getVenueName());
      this.address.setText(this.info.getTicket().getAddress());
      this.address2.setText(this.info.getTicket().getAddress2());
      // Second address line is shown only when non-empty; it is the one detail field not forced
      // visible above.
      this.address2.setVisibility(!TextUtils.isEmpty(this.info.getTicket().getAddress2()) ? View.VISIBLE : View.GONE);
      this.city.setText(this.info.getTicket().getCityStatePostalCode());
    }

    //
    // options
    //
    if (!this.info.getTicket().isTransferEnabled() || this.cached) {
      this.transfer.setVisibility(View.INVISIBLE);
    } else {
      this.transfer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Bar-card layout; the card branch is taken only when the bar card and its issued GiftCard both
   * exist, otherwise a pre-activation state is shown.
   */
  private void renderCard() {
    //
    // Header, tab, mark, ticket type
    //
    renderImage(this.header, this.info.getTicket().getBarCardTicketHeaderImageUrl(), getResources().getDimension(R.dimen.ticket_corner_radius), true);
    this.ticketModeContainer.setVisibility(View.GONE);
    this.cardModeContainer.setVisibility(View.VISIBLE);
    this.redeemedMark.setVisibility(View.GONE);

    TicketBarCard barCard = this.info.getTicket().getBarCard();

    if (barCard != null && this.info.getTicket().getBarCard().getCard() != null) {
      GiftCard barCardInfo = this.info.getTicket().getBarCard().getCard();

      this.cardPreActivated.setVisibility(View.GONE);

      // A stale balance shows the delayed spinner and blanks the balance; INVISIBLE keeps its
      // space so nothing jumps when the balance arrives.
      if (barCardInfo.isBalanceStale()) {
        this.cardBalanceSpinner.displayDelayed();

        this.cardBalance.setText(null);
        this.cardBalance.setVisibility(View.INVISIBLE);
      } else {
        this.cardBalanceSpinner.hide();

        // An empty formatted balance shows "..." instead of a bare "$".
        this.cardBalance.setText(!TextUtils.isEmpty(barCardInfo.getFormattedBalance()) ? "$" + barCardInfo.getFormattedBalance() : "...");
        this.cardBalance.setVisibility(View.VISIBLE);
      }

      this.cardBalanceDescription.setText(R.string.tickets_card_current_balance);

      this.cardNumber.setText(this.info.getTicket().getBarCard().getCard().getFormattedNumber());
      this.cardRegCode.setText(this.info.getTicket().getBarCard().getCard().getRegCode());

      this.cardNumber.setVisibility(View.VISIBLE);
      this.cardRegCode.setVisibility(View.VISIBLE);
    } else {
      // May be null; a null value always selects the pre-activated message below.
      Integer hoursTillStart = this.info.getTicket().getHoursTillStart();

      // generate message
      if (hoursTillStart != null && hoursTillStart <= this.info.getTicket().getBarCardActivationTimeThreshold()) {
        this.cardPreActivated.setText(getContext().getString(R.string.tickets_card_activating_message));
      } else {
        this.cardPreActivated.setText(String.format(getContext().getString(R.string.tickets_card_pre_activated_message),
            this.info.getTicket().getBarCardActivationTimeThreshold()));
      }

      this.cardPreActivated.setVisibility(View.VISIBLE);
      this.cardNumber.setVisibility(View.GONE);
      this.cardRegCode.setVisibility(View.GONE);

      this.cardBalanceSpinner.hide();

      // The future balance is formatted through GiftCard.formatBalance as a float; null shows
      // "...".
      this.cardBalance.setText(this.info.getTicket().getBarCardFutureBalance() != null ? "$" + GiftCard.formatBalance(this.info.getTicket().getBarCardFutureBalance().floatValue()) : "...");
      this.cardBalance.setVisibility(View.VISIBLE);

      this.cardBalanceDescription.setText(R.string.tickets_card_future_balance);
    }

    this.cardVenueName.setText(this.info.getTicket().getVenueName());
    this.cardEventStartDate.setText(formatEventStartDateTime());

    //
    // options
    //
    this.transfer.setVisibility(View.GONE);
  }

  /**
   * Shows the concealer image over the QR code while the event is further away than the
   * obscuration threshold.
   */
  private void renderQrCodeConcealer() {
    // Only guest-list tickets or tickets with obscuration enabled can be concealed; the rest hide
    // the concealer and return.
    if (!this.info.getTicket().getTicketCategory().isGuestList() && !this.info.getTicket().getQrCodeObscurationEnabled()) {
      this.qrCodeConcealer.setVisibility(View.GONE);
      return;
    }

    double hoursTillStart = this.info.getTicket().getHoursTillStartDecimal();

    Log.d(TAG, String.format("event %s,QR concealer url: %s", this.info.getTicket().getEventName(), this.info.getTicket().getQrCodeObscurationImageUrl()));

    int threshold = this.info.getTicket().getTicketCategory().isGuestList() ? this.info.getTicket().getQrCodeGuestListObscurationThreshold() : this.info.getTicket().getQrCodeObscurationThreshold();

    // A negative threshold disables concealment. With threshold 2, 5.5 hours to start shows the
    // concealer and 1.5 hours hides it; exactly 2.0 hours hides it, because the comparison is
    // strict.
    if (threshold >= 0 && threshold < hoursTillStart) {
      this.qrCodeConcealer.setVisibility(View.VISIBLE);

      // render concealer image
      renderImage(this.qrCodeConcealerImage, this.info.getTicket().getQrCodeObscurationImageUrl(), getResources().getDimension(R.dimen.image_corner_radius), false);
    } else {
      this.qrCodeConcealer.setVisibility(View.GONE);
    }
  }

  private void renderTimestamp() {
    // Stamped with the current time; the animation timer calls this every tick, so it advances in
    // 100 ms steps.
    this.timestamp.setText(String.format(getContext().getString(R.string.tickets_timestamp), formatTimestamp(new Date())));
  }

  /**
   * The encoded value is the ticket id in TICKET mode or the card number in BAR_CARD mode; a
   * missing card or empty value hides the QR view.
   */
  private void renderQrCode() {
    String value = null;

    switch (this.info.getMode()) {
      case TICKET:
        value = this.info.getTicket().getId();
        break;
      case BAR_CARD:
        if (this.info.getTicket().getBarCard() != null && this.info.getTicket().getBarCard().getCard() != null) {
          value = this.info.getTicket().getBarCard().getCard().getNumber();
        }

        break;
    }

    if (TextUtils.isEmpty(value)) {
      this.qrCode.setVisibility(View.GONE);
    } else {
      this.qrCode.setVisibility(View.VISIBLE);

      // An unchanging copy is needed because the lambda below cannot capture value, which is
      // reassigned above.
      String qrCode = value;

      Runnable runnable = () -> {
        // The bitmap is sized to the view's measured size, which is why generation waits until the
        // view has been measured.
        Bitmap bitmap = UiHelper.generateQrCode(qrCode, new Size(this.qrCode.getMeasuredWidth(), this.qrCode.getMeasuredHeight()));

        // Rotation applies only while animated and only to ticket mode; bar-card QR codes and
        // non-animated tickets are shown upright.
        if (this.animated && Info.Mode.TICKET.equals(this.info.getMode())) {
          // render 90/180/270 rotations
          if (this.animationTimerTicks % 8 == 0) {
            int n = this.animationTimerTicks / 8;
            n = n > 3 ? (n % 4) : n;

            float angle = n * 90.0f;
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);

            // The rotated copy is created with filtering enabled and is the one that gets
            // displayed.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            this.qrCode.setImageBitmap(rotatedBitmap);
          }
        } else {
          this.qrCode.setImageBitmap(bitmap);
        }
      };

      // If the view is already measured it draws now; otherwise it defers to the next pre-draw.
      if (this.qrCode.getMeasuredWidth() > 0 && this.qrCode.getMeasuredHeight() > 0) {
        runnable.run();
      } else {
        this.qrCode.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            // One-shot listener: it removes itself first, so the QR code is generated once per
            // call even if later frames redraw.
            TicketWidget.this.qrCode.getViewTreeObserver().removeOnPreDrawListener(this);
            runnable.run();

            return true;
          }
        });
      }
    }
  }

  /**
   * Returns null without info; BAR_CARD always uses the fixed bar-card label, and every other mode
   * uses the category's label.
   */
  private String getTabLabel(TicketCategory category) {
    if (this.info == null) {
      return null;
    }

    switch (this.info.getMode()) {
      default:
      case TICKET:
        return category.getTabLabel();
      case BAR_CARD:
        return getContext().getString(R.string.ticket_tab_bar_card);
    }
  }

  public Info getInfo() {
    return info;
  }

  /**
   * Re-renders immediately; passing null leaves the previously drawn content, because render
   * returns early.
   */
  public void setInfo(Info info) {
    this.info = info;
    render();
  }

  public void setOnManageObserver(Result.Observer<Ticket> onManageObserver) {
    this.onManageObserver = onManageObserver;
  }

  public void setOnTransferObserver(Result.Observer<Ticket> onTransferObserver) {
    this.onTransferObserver = onTransferObserver;
  }

  public void setOnRefreshObserver(Result.Observer<Void> onRefreshObserver) {
    this.onRefreshObserver = onRefreshObserver;
  }

  public Mode getMode() {
    return mode;
  }

  /**
   * Null or an unchanged mode is ignored, which avoids a redundant re-render.
   */
  public void setMode(Mode mode) {
    if (mode == null || this.mode.equals(mode)) {
      return;
    }

    this.mode = mode;
    render();
  }

  /**
   * Any formatting failure, such as a missing start date, is logged and yields null, which leaves
   * the target TextView empty.
   */
  private String formatEventStartDateTime() {
    try {
      return String.format(getContext().getString(R.string.tickets_event_start_datetime),
          this.dateFormatter.format(this.info.getTicket().getStart()),
          this.timeFormatter.format(this.info.getTicket().getStart()));
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
      return null;
    }
  }

  private String formatTimestamp(Date timestamp) {
    try {
      return this.timestampFormatter.format(timestamp);
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
      return null;
    }
  }

  /**
   * Sends a success result with no value; the observer decides what to refresh.
   */
  @OnClick(R.id.refresh_card)
  protected void onRefreshTap() {
    if (this.onRefreshObserver != null) {
      this.onRefreshObserver.onComplete(new Result<>(true));
    }
  }

  @OnClick(R.id.transfer_ticket)
  protected void onTransferTap() {
    // Does nothing without an observer or before info is set; otherwise it hands over the current
    // ticket.
    if (this.onTransferObserver != null && this.info != null) {
      this.onTransferObserver.onComplete(new Result<>(true, this.info.getTicket()));
    }
  }

  /**
   * A long press on the ticket hands the current ticket to the manage observer under the same
   * conditions as transfer.
   */
  @OnLongClick(R.id.ticket)
  protected void onTicketLongTap() {
    if (this.onManageObserver != null && this.info != null) {
      this.onManageObserver.onComplete(new Result<>(true, this.info.getTicket()));
    }
  }

  /**
   * Cancels any running timer first, so at most one timer posts ticks. It starts with no delay and
   * a 100 ms period, giving 10 ticks per second: a rotation step every 0.8 s and a concealer
   * refresh every 3 s.
   */
  private void startAnimationTimer() {
    stopAnimationTimer();

    Log.d(TAG, "startAnimationTimer");

    this.animationTimer = new Timer();
    this.animationTimer.schedule(new TimerTask() {

      @Override
      public void run() {
        handler.post(new Runnable() {
          public void run() {
            // perform QR-Code image animation, and timestamp's update

            animationTimerTicks++;

            // Guards against integer overflow after very long runs by wrapping the counter back to
            // 0.
            if (animationTimerTicks < 0) {
              animationTimerTicks = 0;
            }

            // Without info there is no QR code, concealer or timestamp to refresh.
            if (info == null) {
              return;
            }

            // generate QR-Code
            renderQrCode();

            // occasionally refresh concealer
            if (animationTimerTicks % 30 == 0) {
              // 30 ticks of 100 ms each means the concealer re-checks the threshold against the
              // current hours-to-start every 3 seconds.
              renderQrCodeConcealer();
            }

            // update timestamp
            renderTimestamp();
          }
        });
      }
    }, 0, 100);
  }

  /**
   * Resetting the tick count means the next start shows the QR code upright again.
   */
  private void stopAnimationTimer() {
    if (this.animationTimer != null) {
      Log.d(TAG, "stopAnimationTimer");

      this.animationTimer.cancel();
      this.animationTimer = null;
      this.animationTimerTicks = 0;
    }
  }

  public boolean isAnimated() {
    return animated;
  }

  /**
   * Repeated calls with the same value only log; the flag also gates rotation inside renderQrCode.
   */
  public void setAnimated(boolean animated) {
    if (this.animated == animated) {
      Log.d(TAG, String.format("setAnimated(%s), already: %s", animated, this.animated));
      return;
    }

    this.animated = animated;

    if (this.animated) {
      startAnimationTimer();
    } else {
      stopAnimationTimer();
    }
  }

  /**
   * Re-renders so the transfer button's visibility reflects the new cached flag.
   */
  public void setCached(boolean cached) {
    this.cached = cached;
    render();
  }

  /**
   * An empty URL does nothing, leaving any image already in the holder. The radius is truncated to
   * an int for RoundedTransformation.
   */
  private void renderImage(ImageView holder, String url, float cornerRadius, boolean roundedCornerTopOnly) {
    if (!TextUtils.isEmpty(url)) {
      Runnable runnable = new Runnable() {

        @Override
        public void run() {
          // @formatter:off
          ImageLoader.load(holder , url, null, new RoundedTransformation((int) cornerRadius, 0, roundedCornerTopOnly));
          // @formatter:on
        }
      };

      if (holder.getMeasuredWidth() > 0 && holder.getMeasuredHeight() > 0) {
        runnable.run();
      } else {
        // Unlike the QR code listener, this one stays registered until the holder has a nonzero
        // size, then removes itself and loads exactly once.
        holder.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            Log.d(TAG, String.format("image size: %dx%d, url: %s", holder.getMeasuredWidth(), holder.getMeasuredHeight(), url));

            if (holder.getMeasuredWidth() > 0 && holder.getMeasuredHeight() > 0) {
              holder.getViewTreeObserver().removeOnPreDrawListener(this);
              runnable.run();
            }

            return true;
          }
        });
      }
    }
  }

  /**
   * Pairs a ticket with its display mode. Its setters do not re-render, so changes show only after
   * the widget is given the Info again through setInfo.
   */
  public static class Info {
    public enum Mode {
      TICKET, BAR_CARD
    }

    private Mode mode;
    private Ticket ticket;

    public Info(Mode mode, Ticket ticket) {
      this.mode = mode;
      this.ticket = ticket;
    }

    public Mode getMode() {
      return mode;
    }

    public void setMode(Mode mode) {
      this.mode = mode;
    }

    public Ticket getTicket() {
      return ticket;
    }

    public void setTicket(Ticket ticket) {
      this.ticket = ticket;
    }

    @Override
    public String toString() {
      return "Info{" + "mode=" + mode + ", ticket=" + ticket + '}';
    }
  }
}
