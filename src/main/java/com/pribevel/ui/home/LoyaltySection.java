/*
 * Shows a loyalty account's points and dollar balances as text, and shows progress toward a fixed
 * 200-point reward as a progress bar. On construction it inflates its layout into itself and binds
 * the child views. Callers supply data with setBalances and the display context with setLocation.
 * Each setter stores its value and re-renders, and rendering does nothing until balances are set.
 * The location changes only the reward name label, and only when the currency is not GBP.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;

public class LoyaltySection extends LinearLayout {

  /**
   * Each constant carries an int value so a location can travel as a number and be turned back
   * into a constant by parse.
   */
  public enum Location {
    HOME_TAB(1),
    LOYALTY_TAB(2);

    private int value;

    Location(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    /**
     * Returns the constant whose value equals id, or null when none matches. For example, parse(2)
     * gives LOYALTY_TAB and parse(3) gives null.
     */
    public static Location parse(int id) {
      Location location = null; // Default
      for (Location item : Location.values()) {
        if (item.getValue() == id) {
          location = item;
          break;
        }
      }
      return location;
    }
  }

  /**
   * Holds the three inputs render reads. render dereferences points, dollars and currency with no
   * null checks, so all three must be non-null once passed to setBalances.
   */
  public static class Balances {
    private AccountInfo.Balance points;
    private AccountInfo.Balance dollars;
    private City.Currency currency;

    public Balances(AccountInfo.Balance points, AccountInfo.Balance dollars, City.Currency currency) {
      this.points = points;
      this.dollars = dollars;
      this.currency = currency;
    }

    public AccountInfo.Balance getPoints() {
      return points;
    }
    public AccountInfo.Balance getDollars() {
      return dollars;
    }
    public City.Currency getCurrency() {
      return currency;
    }

    @Override
    public String toString() {
      return "Balances{" +
          "points=" + points +
          ", dollars=" + dollars +
          ", currency=" + currency +
          '}';
    }
  }

  @BindView(R.id.points_balance)
  protected TextView pointsBalance;
  @BindView(R.id.points_max)
  protected TextView pointsMax;
  @BindView(R.id.points_to_reward)
  protected TextView pointsToReward;
  @BindView(R.id.progress_indicator)
  protected ProgressBar progressIndicator;
  @BindView(R.id.progress_min)
  protected TextView progressMin;
  @BindView(R.id.progress_max)
  protected TextView progressMax;
  @BindView(R.id.dollars_balance)
  protected TextView dollarsBalance;
  @BindView(R.id.reward_currency_symbol)
  protected TextView rewardCurrencySymbol;
  @BindView(R.id.reward_currency_name)
  protected TextView rewardCurrencyName;
  @BindView(R.id.points_to_reward_info)
  protected TextView pointsToRewardInfo;

  /**
   * Defaults to HOME_TAB, so a section that is never given a location gets the home-tab dollars
   * label.
   */
  private Location location = Location.HOME_TAB;
  /**
   * Stays null until setBalances is called. render returns early while it is null.
   */
  private Balances balances = null;

  public LoyaltySection(Context context) {
    super(context);
    init();
  }

  public LoyaltySection(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    init();
  }

  public LoyaltySection(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    init();
  }

  public LoyaltySection(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    super(context, attributeSet, defStyleAttr, defStyleRes);
    init();
  }

  /**
   * Inflating with attachToRoot true makes the layout's views children of this LinearLayout.
   * Binding must come afterwards, because the bound ids exist only once inflation has added them.
   * All four constructors call this method.
   */
  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.loyalty_section, this, true);
    ButterKnife.bind(this);
  }

  private void render() {
    if (balances == null) {
      return;
    }

    // Balances are truncated to int. For example, 137.9 points shows "137", the remaining count
    // shows 200 - 137 = 63, and the bar is set to 137 of 200.
    pointsBalance.setText(String.valueOf((int) balances.getPoints().getBalance()));
    pointsMax.setText(String.valueOf(200));
    pointsToReward.setText(
        String.valueOf(200 - (int) balances.getPoints().getBalance()));
    // The format string receives the currency's value as its only argument.
    pointsToRewardInfo.setText(
        String.format(
          getContext().getString(R.string.rewards_points_to_next_reward),
          balances.getCurrency().getValue())
    );
    // The maximum goes first, or the progress is clamped to the default maximum of 100.
    progressIndicator.setMax(200);
    progressIndicator.setProgress((int) balances.getPoints().getBalance());
    progressMin.setText(String.valueOf(0));
    progressMax.setText(String.valueOf(200));
    rewardCurrencySymbol.setText(balances.getCurrency().getValue());
    dollarsBalance.setText(String.valueOf((int) balances.getDollars().getBalance()));

    // GBP always uses the pounds label, whatever the location. Any other currency picks its label
    // by location; for example, a non-GBP currency with LOYALTY_TAB gives
    // rewards_reward_dollars_loyalty.
    int rewardName;
    if (City.Currency.GBP.equals(balances.getCurrency())) {
      rewardName = R.string.rewards_reward_pounds;
    } else {
      switch (location) {
        case HOME_TAB:
          rewardName = R.string.rewards_reward_dollars_home;
          break;

        case LOYALTY_TAB:
          rewardName = R.string.rewards_reward_dollars_loyalty;
          break;

        // Reached only if Location gains constants beyond the two shown.
        default:
          rewardName = R.string.rewards_reward_dollars;
          break;
      }
    }
    rewardCurrencyName.setText(rewardName);
  }

  /**
   * Passing null leaves the views showing their previous values, since render returns early.
   */
  public void setBalances(Balances balances) {
    this.balances = balances;

    render();
  }

  public Location getLocation() {
    return location;
  }

  /**
   * If balances are not yet set, this only stores the value. Otherwise it re-renders at once,
   * which changes only the reward label.
   */
  public void setLocation(Location location) {
    this.location = location;

    render();
  }
}
