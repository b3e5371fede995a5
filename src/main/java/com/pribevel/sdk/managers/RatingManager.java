/*
 * Decides when to ask the user to rate the app or leave feedback, using persisted counters of
 * ticket wallet displays, rewards flow completions and past propositions, plus a stored earliest
 * next display time. The two public handle methods bump a counter and then either open a general
 * alert or report NONE to the observer. Alerts are AlertActivity screens opened after a 300 ms
 * delay, and their button taps come back over the TAO event bus. handleAlertAction routes each tap
 * by the alert's tag, either to a follow-up rating or feedback alert or to the observer, which may
 * then call act to open the rating UI or a feedback form.
 */
package com.pribevel.sdk.managers;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.AnalyticsLogger;
import com.pribevel.sdk.model.RatingSettings;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.storage.SettingsStorage;
import com.pribevel.ui.activities.AlertActivity;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.util.UrlHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RatingManager {
  private static final String TAG = "RatingManager";

  // Proposing rating or feedback once a year only
  private static final int DAYS_TILL_NEXT_YEAR = 365;
  // Proposing rating or feedback again after 14 days if skipped or dismissed
  private static final int DAYS_TILL_NEXT_TIME = 14;
  // Propsing rating or feedback no more than 3 times a year
  private static final int PROPOSITIONS_PER_YEAR = 3;

  /**
   * Must be an Activity rather than a plain Context, because alerts are started from it and
   * overridePendingTransition is called on it.
   */
  private Activity context;
  private SettingsStorage storage;
  /**
   * May be null; every callback below checks it before use.
   */
  private Observer observer;

  public enum RequiredAction {
    NONE,
    RATING,
    FEEDBACK
  }

  public interface Observer {
    void onFinished(RatingManager ratingManager, RequiredAction action);
  }

  /**
   * Kept in a field so that the same instance that was subscribed to the bus can later be
   * unsubscribed.
   */
  private Object alertActionObserver = new Object() {
    @Subscribe
    public void onEvent(AlertActivity.AlertActionEvent event) {
      handleAlertAction(event.getContext(), event.getAction(), event.getTag());
    }
  };

  private Object alertDismissalObserver = new Object() {
    @Subscribe
    public void onEvent(AlertActivity.AlertDismissalEvent event) {
      handleAlertDismissal();
    }
  };

  public RatingManager(Activity context, SettingsStorage storage, Observer observer) {
    this.context = context;
    this.storage = storage;
    this.observer = observer;
  }

  /**
   * Called just before each alert is launched; both subscriptions are removed only when an
   * AlertDismissalEvent arrives.
   */
  private void subscribeForAlertEvents() {
    TAO.getInstance().subscribe(alertDismissalObserver);
    TAO.getInstance().subscribe(alertActionObserver);

    Log.d(TAG, "subscribeForAlertEvents");
  }

  private void unsubscribeFromAlertEvents() {
    TAO.getInstance().unsubscribe(alertDismissalObserver);
    TAO.getInstance().unsubscribe(alertActionObserver);

    Log.d(TAG, "unsubscribeFromAlertEvents");
  }

  /**
   * The value is passed to AlertActivity as the alert's tag and parsed back when a tap arrives, so
   * each reply can be routed to the alert it came from.
   */
  private enum Mode {
    GENERAL("general"),
    RATING("rating"),
    FEEDBACK("feedback");


    private String value;

    private Mode(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    /**
     * The match ignores case; an unknown or null tag gives null, and handleAlertAction then takes
     * no branch.
     */
    public static Mode parse(String value) {
      for (Mode mode : values()) {
        if (mode.getValue().equalsIgnoreCase(value)) {
          return mode;
        }
      }

      return null;
    }
  }

  private void handleAlertAction(Context context, AlertActivity.Action action, String tag) {
    Mode mode = Mode.parse(tag);

    Log.d(TAG, String.format("handleAlertAction: %s, tag: %s, mode: %s",
        action, tag, mode));

    // On the general alert, FIRST ("yes") moves on to the rating alert and SECOND ("no") moves on
    // to the feedback alert; any other position is ignored.
    if (Mode.GENERAL.equals(mode)) {
      switch (action.getPosition()) {
        case FIRST:
          proposeRating();
          break;
        case SECOND:
          proposeFeedback();
          break;
      }
    } else if (Mode.RATING.equals(mode)) {
      switch (action.getPosition()) {
        // Counters are not reset here, because act(RATING) resets them once the rating UI is
        // opened.
        case FIRST:
          dismissAlert();
          if (observer != null) {
            observer.onFinished(this, RequiredAction.RATING);
          }
          break;
        case SECOND:
        case DISMISSAL:
          dismissAlert();
          // After 3 propositions this waits 365 days, which also clears the counters; after 1
          // proposition it waits 14 days and keeps the counters, so the proposition count can
          // still reach the limit.
          resetCounters(
              storage.getRatingSettings().getRatingPropositionDisplayCounter() >= PROPOSITIONS_PER_YEAR
                  ? DAYS_TILL_NEXT_YEAR
                  : DAYS_TILL_NEXT_TIME);
          if (observer != null) {
            observer.onFinished(this, RequiredAction.NONE);
          }
          break;
      }
    } else if (Mode.FEEDBACK.equals(mode)) {
      switch (action.getPosition()) {
        case FIRST:
          dismissAlert();
          // The reset happens before the observer is told, and act(FEEDBACK) later overwrites it
          // with a 3650-day wait.
          resetCounters(
              storage.getRatingSettings().getRatingPropositionDisplayCounter() >= PROPOSITIONS_PER_YEAR
                  ? DAYS_TILL_NEXT_YEAR
                  : DAYS_TILL_NEXT_TIME);
          if (observer != null) {
            observer.onFinished(this, RequiredAction.FEEDBACK);
          }
          break;
        case SECOND:
          dismissAlert();
          resetCounters(
              storage.getRatingSettings().getRatingPropositionDisplayCounter() >= PROPOSITIONS_PER_YEAR
                  ? DAYS_TILL_NEXT_YEAR
                  : DAYS_TILL_NEXT_TIME);
          if (observer != null) {
            observer.onFinished(this, RequiredAction.NONE);
          }
          break;
      }
    }
  }

  /**
   * Stops this manager from receiving taps that belong to alerts it no longer tracks.
   */
  private void handleAlertDismissal() {
    Log.d(TAG, "handleAlertDismissal");

    unsubscribeFromAlertEvents();
  }

  private void dismissAlert() {
    Log.d(TAG, "dismissAlert");

    // Asks the AlertActivity on screen to close itself; the resulting dismissal event triggers
    // handleAlertDismissal.
    TAO.getInstance().post(new AlertActivity.AlertDismissalRequestEvent());
  }

  // Tickets wallet was displayed.
  public void handleTicketWalletDisplay(int count) {
    Log.d(TAG, String.format("handleTicketWalletDisplay, ticketsCount: %d", count));

    // An empty wallet does not count as a display, so the counters stay unchanged and the observer
    // is told at once.
    if (count == 0) {
      Log.d(TAG, "skipping ticket wallet handling, no tickets");

      if (observer != null) {
        observer.onFinished(this, RequiredAction.NONE);
      }

      return;
    }

    // Saved before the check, because shouldRatingBeProposed reads the settings back from storage.
    RatingSettings settings = storage.getRatingSettings();
    settings.incrementTicketWalletDisplayCounter();
    storage.setRatingSettings(settings);

    if (shouldRatingBeProposed()) {
      initiateFlow();
    } else {
      if (observer != null) {
        observer.onFinished(this, RequiredAction.NONE);
      }
    }
  }

  // Rewards flow completed.
  public void handleRewardsFlowCompletion() {
    RatingSettings settings = storage.getRatingSettings();
    settings.incrementRewardsFlowCompletionCounter();
    storage.setRatingSettings(settings);

    if (shouldRatingBeProposed()) {
      initiateFlow();
    } else {
      if (observer != null) {
        observer.onFinished(this, RequiredAction.NONE);
      }
    }
  }

  // Proposed action approved by the user from external application side.
  public void act(RequiredAction action) {
    Log.d(TAG, "act: " + action);

    switch (action) {
      case NONE:
        break;
      case RATING:
        // The value returned by the rating UI call is passed on as the source for the analytics
        // event.
        String source = UiHelper.invokeRatingUI(context);
        AnalyticsLogger.logRatingView(context, source);
        // 10 × 365 = 3650 days, which is at least 365, so all counters are cleared as well.
        resetCounters(10 * DAYS_TILL_NEXT_YEAR);
        break;
      case FEEDBACK:
        Uri uri = null;

        try {
          uri = Uri.parse("https://forms.example/feedback-form");
        } catch (Exception e) {
          Log.w(TAG, e.getMessage(), e);
        }

        // If no URI is available, this returns without opening anything and without resetting the
        // counters.
        if (uri == null) {
          return;
        }

        // Used unchanged when no account contact info is stored, so the form then opens without
        // prefilled fields.
        String url = uri.buildUpon().toString();

        AccountInfo account = storage.getAccount();

        // The query parameters are added only when the account, its user info and its contact info
        // are all non-null.
        if (account != null && account.getUserInfo() != null && account.getUserInfo().getContactInfo() != null) {
          Uri.Builder builder = uri.buildUpon();

          builder.appendQueryParameter("name[first]", account.getUserInfo().getContactInfo().getFirstName())
              .appendQueryParameter("name[last]", account.getUserInfo().getContactInfo().getLastName())
              .appendQueryParameter("email", account.getUserInfo().getContactInfo().getEmail())
              .appendQueryParameter("deviceVersion", "Android,2.99.1");

          url = builder.build().toString();
        }

        UrlHelper.openUrl(context, url, false);
        resetCounters(10 * DAYS_TILL_NEXT_YEAR);

        break;
    }
  }

  /**
   * The checks run in order: a future next display time blocks a proposition, then 3 or more past
   * propositions block it, then the flow counters must show at least 1 rewards completion or at
   * least 2 wallet displays. A null display time means there is no wait.
   */
  private boolean shouldRatingBeProposed() {
    RatingSettings settings = storage.getRatingSettings();

    if (settings.getNextSoonestDisplayTime() != null
        && settings.getNextSoonestDisplayTime().after(new Date())) {

      Log.d(TAG, "did not meet soonest time proposal condition: " + settings.getNextSoonestDisplayTime());

      return false;
    }

    if (settings.getRatingPropositionDisplayCounter() >= PROPOSITIONS_PER_YEAR) {
      Log.d(TAG, String.format("already proposed %d times",
          settings.getRatingPropositionDisplayCounter()));

      return false;
    }

    // For example, rewards 0 with wallet 1 returns false, while rewards 0 with wallet 2 returns
    // true.
    if (settings.getRewardsFlowCompletionCounter() < 1
        && settings.getTicketWalletDisplayCounter() < 2) {

      Log.d(TAG, "did not meet proposal conditions (flows counters)");
      return false;
    }

    return true;
  }

  // Resets counters and establishes next soonest proposal time as the date after numDays days from today.
  private void resetCounters(int numDays) {
    RatingSettings settings = storage.getRatingSettings();
    Calendar calendar = Calendar.getInstance();
    // The day count is multiplied in int before the multiply by 1000L widens it to long; 3650 ×
    // 86400 = 315,360,000 still fits in an int. For 14 days the offset is 1,209,600,000 ms.
    calendar.setTimeInMillis(new Date().getTime() + numDays * 86400 * 1000L);
    settings.setNextSoonestDisplayTime(calendar.getTime());

    Log.d(TAG, String.format("resetCounters: %d, nextSoonestTime: %s",
        numDays, settings.getNextSoonestDisplayTime()));

    // Only waits of a year or longer clear the counters; a 14-day postponement keeps them.
    if (numDays >= DAYS_TILL_NEXT_YEAR) {
      settings.setRatingPropositionDisplayCounter(0);
      settings.setRewardsFlowCompletionCounter(0);
      settings.setTicketWalletDisplayCounter(0);
    }

    storage.setRatingSettings(settings);
  }

  /**
   * Shows the general yes/no alert tagged "general"; its taps are handled by handleAlertAction.
   */
  private void initiateFlow() {
    Log.d(TAG, "initiateFlow");

    final ArrayList<AlertActivity.Action> actions = new ArrayList<>();
    actions.add(new AlertActivity.Action(AlertActivity.Action.Position.FIRST, AlertActivity.Action.Style.POSITIVE, context.getString(R.string.rating_action_yes)));
    actions.add(new AlertActivity.Action(AlertActivity.Action.Position.SECOND, AlertActivity.Action.Style.NEUTRAL, context.getString(R.string.rating_action_no)));

    postDelayed(new Runnable() {
      @Override
      public void run() {
        subscribeForAlertEvents();

        context.startActivity(AlertActivity.createIntent(
            context,
            context.getString(R.string.rating_general_popup_message),
            "",
            actions,
            false,
            Mode.GENERAL.getValue()));

        context.overridePendingTransition(R.anim.slide_in_from_bottom, 0);

        // The proposition counter counts general alerts that were actually launched, not the
        // follow-up rating or feedback alerts.
        RatingSettings settings = storage.getRatingSettings();
        settings.incrementRatingPropositionDisplayCounter();
        storage.setRatingSettings(settings);
      }
    });
  }

  private void proposeRating() {
    Log.d(TAG, "proposeRating");

    // The general alert is closed first, and the 300 ms delay gives it time to go before the
    // rating alert opens.
    dismissAlert();
    postDelayed(new Runnable() {
      @Override
      public void run() {
        final ArrayList<AlertActivity.Action> actions = new ArrayList<>();
        actions.add(new AlertActivity.Action(AlertActivity.Action.Position.FIRST, AlertActivity.Action.Style.POSITIVE, context.getString(R.string.rating_action_yes)));
        actions.add(new AlertActivity.Action(AlertActivity.Action.Position.SECOND, AlertActivity.Action.Style.NEUTRAL, context.getString(R.string.rating_action_maybelater)));
        // The DISMISSAL entry has no label; a tap routed to it is handled the same way as "maybe
        // later".
        actions.add(new AlertActivity.Action(AlertActivity.Action.Position.DISMISSAL, AlertActivity.Action.Style.POSITIVE, ""));

        subscribeForAlertEvents();

        context.startActivity(AlertActivity.createIntent(
            context,
            context.getString(R.string.rating_rating_popup_title),
            context.getString(R.string.rating_rating_popup_message),
            actions,
            true,
            Mode.RATING.getValue()));

        context.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
      }
    });
  }

  private void proposeFeedback() {
    Log.d(TAG, "proposeFeedback");

    // Replaces the general alert with the feedback alert in the same way proposeRating does.
    dismissAlert();
    postDelayed(new Runnable() {
      @Override
      public void run() {
        final ArrayList<AlertActivity.Action> actions = new ArrayList<>();
        actions.add(new AlertActivity.Action(AlertActivity.Action.Position.FIRST, AlertActivity.Action.Style.POSITIVE, context.getString(R.string.rating_action_yes)));
        actions.add(new AlertActivity.Action(AlertActivity.Action.Position.SECOND, AlertActivity.Action.Style.NEUTRAL, context.getString(R.string.rating_action_no)));

        subscribeForAlertEvents();

        context.startActivity(AlertActivity.createIntent(
            context,
            context.getString(R.string.rating_feedback_popup_title),
            context.getString(R.string.rating_feedback_popup_message),
            actions,
            false,
            Mode.FEEDBACK.getValue()));

        context.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
      }
    });
  }

  /**
   * The no-argument Handler binds to the calling thread's Looper, so callers must be on a thread
   * that has one, such as the main thread; the action runs 300 ms later.
   */
  private void postDelayed(Runnable action) {
    new Handler().postDelayed(action, 300);
  }
}
