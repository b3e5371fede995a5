/*
 * Binds GiftCardsActivity's annotated view fields by id and wires their click handlers, then
 * clears them again on unbind. The one-argument constructor uses the window's decor view as the
 * search root. The two-argument constructor looks up each view and assigns it to the target; for
 * clickable views it also installs a DebouncingOnClickListener that calls the handler. References
 * to the clickable views are kept separately, so their listeners can still be removed after the
 * target's fields are nulled.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;
import com.pribevel.ui.widgets.ViewPagerIndicator;

public class GiftCardsActivity_ViewBinding implements Unbinder {
  private GiftCardsActivity target;

  private View viewAddCardButton;

  private View viewAddCardPanel;

  private View viewAction;

  @UiThread
  public GiftCardsActivity_ViewBinding(GiftCardsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GiftCardsActivity_ViewBinding(final GiftCardsActivity target, View source) {
    this.target = target;

    View view;
    // Both the add button and the add panel call onAddCard, matching the two ids in its @OnClick.
    view = Utils.findRequiredView(source, R.id.add_card_button, "field 'addCardButton' and method 'onAddCard'");
    target.addCardButton = view;
    viewAddCardButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_card_panel, "field 'addCardPanel' and method 'onAddCard'");
    target.addCardPanel = view;
    viewAddCardPanel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCard();
      }
    });
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", ImageView.class);
    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", ViewPager.class);
    target.carouselIndicator = Utils.findRequiredViewAsType(source, R.id.carousel_indicator, "field 'carouselIndicator'", ViewPagerIndicator.class);
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onAction'");
    target.action = view;
    viewAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftCardsActivity target = this.target;
    // A second unbind throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addCardButton = null;
    target.addCardPanel = null;
    target.bannerView = null;
    target.carousel = null;
    target.carouselIndicator = null;
    target.action = null;
    target.spinner = null;

    // Listeners are detached from the saved views, so they stop calling into the activity.
    viewAddCardButton.setOnClickListener(null);
    viewAddCardButton = null;
    viewAddCardPanel.setOnClickListener(null);
    viewAddCardPanel = null;
    viewAction.setOnClickListener(null);
    viewAction = null;
  }
}
