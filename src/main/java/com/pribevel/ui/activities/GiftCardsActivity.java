/*
 * Shows the signed-in user's gift cards as a swipeable carousel with a page indicator, an optional
 * banner, and add and remove actions. onResume first adds any card passed in the launching intent,
 * then fetches the full list; render rebuilds the pager adapter from the cards field, and each
 * page selection fetches that card's balance when it is stale. While any service call runs,
 * enableControls sets busy, which blocks the add, store and delete actions. When the add-card
 * screen returns, onActivityResult appends the card locally and waitingForNewCard makes the next
 * onResume skip its refetch.
 */
package com.pribevel.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.AnalyticsLogger;
import com.pribevel.sdk.common.JsonSerializable;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.Wallet;
import com.pribevel.sdk.model.WalletAction;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Config;
import com.pribevel.sdk.services.contentful.vault.GiftCardsBanner;
import com.pribevel.sdk.services.profile.tao.model.GiftCard;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.util.ImageLoader;
import com.pribevel.ui.util.UrlHelper;
import com.pribevel.ui.widgets.GiftCardWidget;
import com.pribevel.ui.widgets.SpinnerWidget;
import com.pribevel.ui.widgets.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class GiftCardsActivity extends BaseActivity {

    /**
     * Intent extra keys shared by createIntent and extractFromIntentAndClear; the action travels
     * as a serializable WalletAction, the card as a JSON string.
     */
    public final static String PARAM_ACTION = "action";
    public final static String PARAM_CARD = "card";

    ///////////////////////////////////////////////////////////////////////////

    private final static String TAG = "GiftCardsActivity";

    /**
     * Set when the add-card screen is launched; onActivityResult runs before the following
     * onResume, so onResume consumes this flag and skips the fetch and re-render once.
     */
    private boolean waitingForNewCard = false;

    @BindView(R.id.add_card_button) protected View addCardButton;
    @BindView(R.id.add_card_panel) protected View addCardPanel;
    @BindView(R.id.banner) protected ImageView bannerView;
    @BindView(R.id.carousel) protected ViewPager carousel;
    @BindView(R.id.carousel_indicator) protected ViewPagerIndicator carouselIndicator;
    @BindView(R.id.action) protected View action;
    @BindView(R.id.spinner) protected SpinnerWidget spinner;

    /**
     * Follows the disabled state of controls through enableControls; checked by onAddCard,
     * onAction and the delete prompt.
     */
    private boolean busy = false;
    private List<GiftCard> cards;     //< accumulates the full card list
    private GiftCardsBanner banner;   //< the banner
    private GiftCard currentlyUpdatedCard = null;   //< card currently being loaded with a new balance
    private ViewPager.OnPageChangeListener pageChangeListener;   //< listener currently registered on the carousel

    /**
     * Keys are positions in cards, so setCards empties it whenever the list changes;
     * updateCardBalanceIfNeeded reads it to update an already built widget in place.
     */
    private Map<Integer, GiftCardWidget> pages = new HashMap<>(); //< index to item map

    /**
     * Views disabled together while a request runs; the spinner is not in this array because
     * enableControls toggles it separately.
     */
    private View[] controls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isExecutable())
            return;

        setContentView(R.layout.activity_giftcards);
        ButterKnife.bind(this);
        setupToolbar(ToolbarType.TEXT_ONLY, R.string.giftcards_title, ShowUpButton.BACK);

        this.controls = new View[] {
                bannerView,
                addCardButton,
                addCardPanel,
                carousel,
                action
        };

        // Initial state before any data arrives: banner, indicator and add panel stay hidden until
        // refresh and render decide. The add button is INVISIBLE rather than GONE, so it keeps its
        // layout space.
        spinner.hide();
        bannerView.setVisibility(View.GONE);
        carouselIndicator.setVisibility(View.GONE);
        addCardButton.setVisibility(View.INVISIBLE);
        addCardPanel.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaves the screen when the session has ended, before any gift-card request is made.
        if (!TAO.getInstance().isSignedIn()) {
            onBackPressed();
            return;
        }

        // Returning from the add-card screen: the card was already appended in onActivityResult,
        // or the user cancelled, so the flag is reset and the fetch is skipped this one time.
        if (waitingForNewCard) {
            waitingForNewCard = false;
            return;
        }
        AnalyticsLogger.logWalletView(getContext(), this.getClass(), Wallet.GIFT_CARD);

        // The intent's card is added first and the list is fetched only afterwards, so the list
        // includes that card. addCardIfNeeded completes with success when there is no card and
        // also after a failed add, so refresh always runs.
        addCardIfNeeded(extractFromIntentAndClear(getIntent()).getValue(), new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                refresh(true);
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////

    @OnClick({ R.id.add_card_button, R.id.add_card_panel })
    protected void onAddCard() {
        if (this.busy)
            return;

        // Set before launching so that the onResume following this screen's return skips its
        // refresh; 1050 is the request code onActivityResult checks for.
        waitingForNewCard = true;
        startActivityForResult(new Intent(getContext(), AddGiftCardActivity.class), 1050);
    }

    @OnClick(R.id.action)
    protected void onAction() {
        if (this.busy)
            return;

        UrlHelper.openUrl(getContext(), "https://store.example/store/recipient?locale=en-us", false);
    }

    ///////////////////////////////////////////////////////////////////////////

    private KeyValue<WalletAction, GiftCard> extractFromIntentAndClear(Intent intent) {
        // Reads the action and, only when it is ADD, deserialises the JSON card. A parse error is
        // logged and whatever was read so far is returned, e.g. a valid action with a null card.
        WalletAction action = null;
        GiftCard card = null;
        try {
            if (getIntent().hasExtra(PARAM_ACTION))
                action = (WalletAction) getIntent().getSerializableExtra(PARAM_ACTION);

            if (WalletAction.ADD.equals(action) && getIntent().hasExtra(PARAM_CARD))
                card = JsonSerializable.getDefaultJsonSerializer().fromJson(getIntent().getStringExtra(PARAM_CARD), GiftCard.class);

            Log.d(TAG, String.format("extractFromIntentAndClear: action: %s, card: %s", action, card));
        }
        catch (Exception ex) {
            Log.w(TAG, ex.getMessage(), ex);
        }
        finally {
            // Extras are removed in every case, so a later onResume of the same activity does not
            // add the same card a second time.
            getIntent().removeExtra(PARAM_CARD);
            getIntent().removeExtra(PARAM_ACTION);
        }
        return new KeyValue<>(action, card);
    }

    private void refresh(final boolean refreshBanner) {
        // Disables controls and shows the delayed spinner until the fetch answers; controls are
        // re-enabled on the UI thread before the result is examined.
        enableControls(controls, false);
        TAO.getInstance().getTaoManager().fetchGiftCards(new Result.Observer<List<GiftCard>>() {
            @Override
            public void onComplete(final Result<List<GiftCard>> result) {
                // The result is dropped when isActive reports false, so no views or dialogs are
                // touched.
                if (!isActive())
                    return;

                runOnUiThread(() -> {
                        enableControls(controls, true);
                        if (!result.isSuccess()) {
                            ErrorHandler.showError(getContext(), result, new Result.Observer<Void>() {
                                @Override
                                public void onComplete(Result<Void> ignored) {
                                    // A gift-card service error closes the screen once the user
                                    // dismisses the message. Any other error re-renders the cards
                                    // already held and reloads the banner, even when refreshBanner
                                    // was false.
                                    if ("GIFT_CARD_SERVICE_ERROR".equals(result.getErrorType())) {
                                        finish();
                                        return;
                                    }
                                    render();
                                    refreshBanner();
                                }
                            });
                            return;
                        }

                        // setCards also empties the page cache, because cached widgets were keyed
                        // by positions in the old list.
                        setCards(result.getPayload());
                        GiftCardsActivity.this.render();
                        if (refreshBanner)
                            refreshBanner();
                });
            }
        });
    }

    private void addCardIfNeeded(final GiftCard card, final Result.Observer<Void> observer) {
        // With no card there is nothing to add, so the observer is completed at once with success
        // and the caller goes straight on to its refresh.
        if (null == card) {
            if (null != observer)
                observer.onComplete(new Result<>(true));

            return;
        }

        enableControls(controls, false);
        TAO.getInstance().getTaoManager().addGiftCard(card, new Result.Observer<GiftCard>() {
            @Override
            public void onComplete(final Result<GiftCard> result) {
                enableControls(controls, true);
                if (!isActive())
                    return;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccess()) {
                            // we reached next level of success: add then refresh
                            // but we don't care about refresh result, just notify caller
                            if (null != observer)
                                observer.onComplete(new Result<>(true));

                            // notify the user
                            new AlertDialog.Builder(getContext())
                                    .setMessage(R.string.add_giftcard_action_completion_message)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                            return;
                        }

                        // On failure the caller still gets a success result, but only after the
                        // error dialog is dismissed, so the list refresh waits for the user.
                        ErrorHandler.showError(getContext(), result, new Result.Observer<Void>() {
                            @Override
                            public void onComplete(Result<Void> ignored) {
                                if (observer != null)
                                    observer.onComplete(new Result<>(true));
                            }
                        });
                    }
                });
            }
        });
    }

    private void setCards(List<GiftCard> cards) {
        // Keeps the given list object itself as cards and empties the position-to-widget cache.
        this.cards = cards;
        this.pages.clear();
    }

    private void refreshBanner() {
        // Hidden first, so a banner that was removed or deactivated in the config disappears. It
        // is shown again only when the config call succeeds, the banner is active and its URL is
        // non-empty.
        bannerView.setVisibility(View.GONE);
        TAO.getInstance().getConfig(new Result.Observer<Config>() {
            @Override
            public void onComplete(Result<Config> result) {
                runOnUiThread(() -> {
                    if (!result.isSuccess())
                        return;

                    final GiftCardsBanner banner = result.getPayload().getGiftCardsBanner();
                    if (null == banner || !banner.isActive() || TextUtils.isEmpty(banner.getUrl()))
                        return;

                    GiftCardsActivity.this.banner = banner;
                    bannerView.setVisibility(View.VISIBLE);
                    // The image is loaded on the first pre-draw after the view turns visible, once
                    // it has been laid out. The listener removes itself so the load happens once,
                    // and returning true lets that frame draw.
                    bannerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            bannerView.getViewTreeObserver().removeOnPreDrawListener(this);
                            ImageLoader.load(bannerView, banner.getImage().url(), null, null, ImageView.ScaleType.CENTER_INSIDE);
                            return true;
                        }
                    });
                });
            }
        });
    }

    private void removeCard(final GiftCard card) {
        enableControls(controls, false);
        TAO.getInstance().getTaoManager().removeGiftCard(card, new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                runOnUiThread(() -> {
                    enableControls(controls, true);
                    if (!result.isSuccess()) {
                        ErrorHandler.showError(getContext(), result, new Result.Observer<Void>() {
                            @Override
                            public void onComplete(Result<Void> result) {
                                render();
                            }
                        });
                        return;
                    }

                    // Removes the card from the held list by equals; setCards then empties the
                    // widget cache and render rebuilds the carousel from the first card. On
                    // failure the carousel is rebuilt unchanged.
                    cards.remove(card);
                    setCards(cards);    //will flush widget array/cache
                    render();
                });

            }
        });

    }

    ///////////////////////////////////////////////////////////////////////////

    private void render() {
        // The old adapter is detached first, so pages built from the previous list are destroyed
        // before the new visibility and adapter are applied.
        carousel.setAdapter(null);

        // An empty or null list shows the large add panel in place of the carousel; the small add
        // button goes INVISIBLE and keeps its space.
        if (Util.isEmpty(cards)) {
            carouselIndicator.setVisibility(View.GONE);
            carousel.setVisibility(View.GONE);
            addCardButton.setVisibility(View.INVISIBLE);
            addCardPanel.setVisibility(View.VISIBLE);
            return;
        }

        addCardButton.setVisibility(View.VISIBLE);
        addCardPanel.setVisibility(View.GONE);
        // The indicator is shown only for two or more cards: with 3 cards it is shown with count
        // 3, with 1 card it is hidden although its count is still set.
        carouselIndicator.setVisibility(cards.size() > 1 ? View.VISIBLE : View.GONE);
        carouselIndicator.setCount(cards.size());

        carousel.setVisibility(View.VISIBLE);
        carousel.setAdapter(new PagerAdapter() {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a new widget bound to cards.get(position) and recorded in pages
                // under that position, which is how balance updates find it later.
                GiftCardWidget widget = new GiftCardWidget(getContext());
                widget.setMode(GiftCardWidget.Mode.CARD);
                widget.setCard(cards.get(position));
                widget.setOnManageObserver(new Result.Observer<GiftCard>() {
                    @Override
                    public void onComplete(Result<GiftCard> result) {
                        // Delete requests are ignored while another request runs; otherwise the
                        // user confirms before removeCard gets the card the widget reports.
                        if (busy)
                            return;

                        new AlertDialog.Builder(getContext())
                                .setMessage(R.string.giftcards_deletion_confirmation_message)
                                .setPositiveButton(R.string.giftcards_deletion_confirmation_yes, (dialog, which) -> {
                                    dialog.dismiss();
                                    removeCard(result.getPayload());
                                })
                                .setNegativeButton(R.string.giftcards_deletion_confirmation_no, (dialog, which) -> {
                                    dialog.dismiss();
                                }).show();
                    }
                });

                container.addView(widget);
                pages.put(position, widget);
                return widget;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
                // Only the view is removed; the entry for this position in pages stays until
                // setCards clears the map.
                container.removeView((View) view);
            }

            @Override
            public int getCount() {
                return cards != null ? cards.size() : 0;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are the widgets themselves, so an identity comparison matches a view to
                // its key.
                return view == object;
            }
        });

        // Every render registers a new listener, so the previous one is removed first; otherwise
        // several listeners would each start a balance fetch on a single swipe.
        if (null != pageChangeListener)
            carousel.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.d(TAG, String.format("onPageSelected(%d)", i));
                carouselIndicator.setSelected(i);
                updateCardBalanceIfNeeded(cards.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        carousel.addOnPageChangeListener(pageChangeListener);

        // The indicator and the balance of the first card are handled directly, because selecting
        // the page that is already current does not dispatch onPageSelected.
        carousel.setCurrentItem(0);
        carouselIndicator.setSelected(0);
        updateCardBalanceIfNeeded(cards.get(0));
    }

    /// Will fetch the card balance/expiration date asynchronously if and only if needed (i.e. cached data is outdated).
    private void updateCardBalanceIfNeeded(GiftCard card) {
        // Skips a null card, a card whose fetch is already in flight, and a card whose cached
        // balance is still fresh. Only one in-flight card is tracked, so starting a fetch for
        // another card replaces it.
        if (null == card || card.equals(currentlyUpdatedCard) || !card.isBalanceStale())
            return;

        Log.d(TAG, String.format("refreshing stale balance for %s", card));
        currentlyUpdatedCard = card;
        TAO.getInstance().getTaoManager().fetchGiftCardBalance(card, new Result.Observer<GiftCard>() {
            @Override
            public void onComplete(final Result<GiftCard> result) {
                // Cleared as soon as the callback arrives, before the UI update is queued.
                currentlyUpdatedCard = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!result.isSuccess()) {
                            ErrorHandler.showError(getContext(), result);
                            // On failure the balance is set to null. On success the balance and
                            // expiration date are copied from the fetched card into the held
                            // instance, so the list and the widget see the same object.
                            card.setRawBalance(null, true);
                        }
                        else {
                            card.setRawBalance(result.getPayload().getRawBalance(), true);
                            card.setExpirationDate(result.getPayload().getExpirationDate());
                        }

                        // The position is looked up again because the list may have changed during
                        // the fetch; a widget is updated only if one is cached for that position.
                        int index = cards.indexOf(card);
                        if (index < 0)
                            return;     // means it was removed from the list by user meanwhile

                        GiftCardWidget widget = pages.get(index);
                        if (null != widget)
                            widget.setCard(card);   // refresh current view
                    }
                });
            }
        });
    }

    @Override
    protected void enableControls(View[] controls, boolean toggle) {
        super.enableControls(controls, toggle);
        // Disabling hides the store action and shows the spinner after a delay; enabling reverses
        // both, and busy is always the inverse of toggle.
        if (!toggle) {
            action.setVisibility(View.INVISIBLE);
            spinner.displayDelayed();
        }
        else {
            spinner.hide();
            action.setVisibility(View.VISIBLE);
        }

        busy = !toggle;
    }

    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));

        // Only the add-card request (1050, see onAddCard) is handled here; other codes go to the
        // base class.
        if (requestCode != 1050) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // On RESULT_OK the returned card is appended locally instead of being refetched, and the
        // carousel is rebuilt. The pager then jumps without animation to the new last page, e.g.
        // index 2 of 3 cards, which fires onPageSelected and so the balance check.
        if (Activity.RESULT_OK == resultCode) {
            GiftCard card = AddGiftCardActivity.getFromIntent(data);
            // A null list means no fetch has completed yet, so a new list is started with just
            // this card.
            if (null == cards)
                cards = new ArrayList<>();
            cards.add(card);
            setCards(cards);
            render();
            carousel.setCurrentItem(cards.size() - 1, false);
        }
    }

    /**
     * Creates an intent for this activity.
     * @return new intent instance
     */
    public static Intent createIntent(Context context, WalletAction action, GiftCard card) {
        Intent intent = new Intent(context, GiftCardsActivity.class);
        // A null action defaults to SHOW; the card is sent as JSON and is read back only when the
        // action is ADD.
        intent.putExtra(PARAM_ACTION, null == action ? WalletAction.SHOW : action);
        if (null != card)
            intent.putExtra(PARAM_CARD, JsonSerializable.getDefaultJsonSerializer().toJson(card));

        return intent;
    }

}
