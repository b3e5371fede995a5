/*
 * Shows a full-screen alert with a title, subtitle, action buttons in a FIRST and a SECOND slot
 * and an optional dismiss control, all supplied through intent extras built by createIntent.
 * Action taps do not act locally: each posts an AlertActionEvent through TAO carrying the tapped
 * Action and the caller's tag, and the caller replies with AlertModeRequestEvent to mark an action
 * busy or AlertDismissalRequestEvent to close the alert. Dismiss closes at once unless a DISMISSAL
 * action was supplied. The activity subscribes in onCreate, unsubscribes in onDestroy and then
 * posts AlertDismissalEvent; Action is Parcelable so a list of it can ride in the intent.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Display alerts in a non-standard form
 */
public class AlertActivity extends BaseActivity {

	private static final String TAG = "AlertActivity";

	/**
	 * createIntent omits title, subtitle, actions and tag when empty, and onCreate then falls back
	 * to null text, no actions and a null tag.
	 */
	private static final String PARAM_TITLE = "title";
	private static final String PARAM_SUBTITLE = "subtitle";
	private static final String PARAM_ACTIONS = "actions";
	private static final String PARAM_DISMISSAL_ALLOWED = "dismissal_allowed";
	private static final String PARAM_TAG = "tag";

	/**
	 * IDLE enables everything, while either busy mode disables the dismiss control and replaces
	 * that action's title with its spinner.
	 */
	public enum Mode {
		IDLE, FIRST_ACTION_BUSY, SECOND_ACTION_BUSY
	}


	@BindView(R.id.title) protected TextView title;
	@BindView(R.id.subtitle) protected TextView subtitle;
	@BindView(R.id.dismiss) protected View dismiss;
	@BindView(R.id.first_action_container) protected View firstActionContainer;
	@BindView(R.id.first_action_spinner) protected SpinnerWidget firstActionSpinner;
	@BindView(R.id.first_action) protected Button firstAction;
	@BindView(R.id.second_action_container) protected View secondActionContainer;
	@BindView(R.id.second_action_spinner) protected SpinnerWidget secondActionSpinner;
	@BindView(R.id.second_action) protected Button secondAction;
	@BindView(R.id.gradient) protected View gradient;

	private View[] controls;
	/**
	 * Keyed by position, so a later action in the intent list with the same position replaces an
	 * earlier one.
	 */
	private Map<Action.Position, Action> actions = new HashMap<>();
	/**
	 * Holds only FIRST and SECOND; DISMISSAL has no entry because it uses the dismiss view.
	 */
	private Map<Action.Position, ActionControls> actionControls = new HashMap<>();
	private Mode mode = Mode.IDLE;
	private String tag = null;
	/**
	 * Defaults to true, matching the default read from the intent; false hides the dismiss control
	 * entirely.
	 */
	private boolean dismissalAllowed = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!isExecutable()) return;
		setContentView(R.layout.activity_alert);
		ButterKnife.bind(this);
		controls = new View[]{dismiss, firstAction, secondAction};

		if(getIntent().hasExtra(PARAM_TITLE)) title.setText(getIntent().getStringExtra(PARAM_TITLE));
		else title.setText(null);

		if(getIntent().hasExtra(PARAM_SUBTITLE)) subtitle.setText(getIntent().getStringExtra(PARAM_SUBTITLE));
		else subtitle.setText(null);

		if(getIntent().hasExtra(PARAM_ACTIONS)) {
			// The null check covers an extra that is present but holds no list.
			List<Action> actionList = getIntent().getParcelableArrayListExtra(PARAM_ACTIONS);
			if(actionList != null) {
				for(Action action : actionList) actions.put(action.getPosition(), action);
			}
		}

		this.dismissalAllowed = getIntent().getBooleanExtra(PARAM_DISMISSAL_ALLOWED, true);

		if(getIntent().hasExtra(PARAM_TAG)) tag = getIntent().getStringExtra(PARAM_TAG);

		// Must be filled before setUpActionButtons, which looks the controls up by position.
		actionControls.put(Action.Position.FIRST, new ActionControls(firstActionContainer, firstAction, firstActionSpinner));
		actionControls.put(Action.Position.SECOND, new ActionControls(secondActionContainer, secondAction, secondActionSpinner));

		setUpActionButtons();

		// Subscribing last means mode and dismissal requests only arrive once views and actions
		// are set up.
		TAO.getInstance().subscribe(this);
	}


	@Override
	protected boolean isFullScreen() { return true; }


	@Override
	protected void onResume() {
		super.onResume();
		// The overlay fade replays on every resume, including a return from another screen.
		showOverlay();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		TAO.getInstance().unsubscribe(this);
		// Posted after unsubscribing, so listeners learn the alert is gone whichever path closed
		// it, including the back button.
		TAO.getInstance().post(new AlertDismissalEvent());
	}


	@OnClick(R.id.first_action)
	public void onFirstAction() {
		// The action is null when no FIRST action was given, but its container is then hidden, so
		// this button cannot be tapped.
		TAO.getInstance().post(new AlertActionEvent(getContext(), actions.get(Action.Position.FIRST), tag));
	}


	@OnClick(R.id.second_action)
	public void onSecondAction() {
		TAO.getInstance().post(new AlertActionEvent(getContext(), actions.get(Action.Position.SECOND), tag));
	}


	@OnClick(R.id.dismiss)
	public void onDismissAction() {
		// With a DISMISSAL action the caller decides what happens and may reply with
		// AlertDismissalRequestEvent; without one the alert closes at once.
		if(actions.get(Action.Position.DISMISSAL) != null) {
			TAO.getInstance().post(new AlertActionEvent(getContext(), actions.get(Action.Position.DISMISSAL), tag));
		} else {
			dismiss();
		}
	}


	/**
	 * Show background gradient
	 */
	private void showOverlay() {
		Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_alert_background);
		// The gradient stays invisible until the animation starts, so it is never drawn at full
		// opacity before the fade.
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) { gradient.setVisibility(View.VISIBLE); }
		});
		gradient.setVisibility(View.INVISIBLE);
		gradient.startAnimation(fadeInAnimation);
	}


	/**
	 * Hide background gradient
	 */
	private void hideOverlay() {
		gradient.setVisibility(View.INVISIBLE);
	}


	/**
	 * Dismiss the activity
	 */
	private void dismiss() {
		hideOverlay();
		finish();
		// No enter animation is given; the alert slides out toward the bottom.
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}


	/**
	 * Set activity UI mode
	 * @param mode mode
	 */
	private void setMode(Mode mode) {
		// A null mode is ignored and the current state stays.
		if(mode == null) return;
		this.mode = mode;
		setUpActionButtons();
	}


	/**
	 * Set up dismissal and action buttons
	 */
	private void setUpActionButtons() {
		// Dismiss is disabled while either action is busy, yet its visibility depends only on
		// dismissalAllowed.
		dismiss.setEnabled(mode == Mode.IDLE);
		dismiss.setVisibility(this.dismissalAllowed ? View.VISIBLE : View.GONE);
		setUpActionButton(actionControls.get(Action.Position.FIRST), actions.get(Action.Position.FIRST), mode == Mode.FIRST_ACTION_BUSY);
		setUpActionButton(actionControls.get(Action.Position.SECOND), actions.get(Action.Position.SECOND), mode == Mode.SECOND_ACTION_BUSY);
	}


	/**
	 * Set up action button
	 * @param controls action controls
	 * @param action action
	 * @param busy is the action running
	 */
	private void setUpActionButton(ActionControls controls, Action action, boolean busy) {
		// A missing action hides its whole container; a present one is styled by its Style and
		// shown, with the busy flag choosing spinner or title.
		if(action != null) {
			switch(action.getStyle()) {
				case NEUTRAL: UiHelper.applyStyle(UiHelper.ButtonStyle.GENERAL, controls.getButton());
				break;

				case DESTRUCTIVE: UiHelper.applyStyle(UiHelper.ButtonStyle.DESTRUCTIVE, controls.getButton());
				break;

				case POSITIVE: UiHelper.applyStyle(UiHelper.ButtonStyle.BRANDED, controls.getButton());
				break;
			}
			if(busy) {
				// While busy the spinner replaces the label, which is cleared, and the button is
				// disabled so it cannot fire again.
				controls.getSpinner().displayDelayed(0);
				controls.getButton().setEnabled(false);
				controls.button.setText(null);
			} else {
				controls.getSpinner().hide();
				controls.getButton().setEnabled(true);
				controls.button.setText(action.getTitle());
			}
			controls.container.setVisibility(View.VISIBLE);
		} else {
			controls.container.setVisibility(View.GONE);
		}
	}


	@Subscribe
	public void onEvent(AlertModeRequestEvent event) {
		// The view change is moved to the UI thread, so a request posted from another thread still
		// updates the views there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setMode(event.getMode());
			}
		});
	}


	@Subscribe
	public void onEvent(AlertDismissalRequestEvent event) {
		// Same as mode requests: the close runs on the UI thread, whatever thread posted the
		// request.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}


	/**
	 * Create alert intent
	 * @param context context
	 * @param title title
	 * @param subtitle subtitle
	 * @param actions actions
	 * @param tag tag
	 * @return intent
	 */
	public static Intent createIntent(Context context, String title, String subtitle, ArrayList<Action> actions, boolean dismissalAllowed, String tag) {
		Intent intent = new Intent(context, AlertActivity.class);
		// Empty strings are dropped like null, so onCreate sets no text for them.
		if(!TextUtils.isEmpty(title)) intent.putExtra(PARAM_TITLE, title);
		if(!TextUtils.isEmpty(subtitle)) intent.putExtra(PARAM_SUBTITLE, subtitle);
		// A null or empty list is omitted, which leaves both action containers hidden.
		if(!Util.isEmpty(actions)) intent.putParcelableArrayListExtra(PARAM_ACTIONS, actions);
		intent.putExtra(PARAM_DISMISSAL_ALLOWED, dismissalAllowed);
		if(!TextUtils.isEmpty(tag)) intent.putExtra(PARAM_TAG, tag);
		return intent;
	}


	/**
	 * Describes one button: the slot it fills, how it is styled and its label.
	 */
	public static class Action implements Parcelable {

		public enum Position {
			FIRST, SECOND, DISMISSAL
		}

		public enum Style {
			NEUTRAL, DESTRUCTIVE, POSITIVE
		}

		private Position position;
		private Style style;
		private String title;

		public Action(Position position, Style style, String title) {
			this.position = position;
			this.style = style;
			this.title = title;
		}

		public Position getPosition() { return position; }
		public Style getStyle() { return style; }
		public String getTitle() { return title; }

		@Override
		public String toString() {
			return "Action{" +
				"position=" + position +
				", style=" + style +
				", title='" + title + '\'' +
				'}';
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Fields must be read back in the same order they are written here (position, style,
		 * title); changing one side alone corrupts unpacking.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeSerializable(this.position);
			dest.writeSerializable(this.style);
			dest.writeString(this.title);
		}

		private Action(Parcel in) {
			this.position = (Position) in.readSerializable();
			this.style = (Style) in.readSerializable();
			this.title = in.readString();
		}

		public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
			public Action createFromParcel(Parcel source) {
				return new Action(source);
			}
			public Action[] newArray(int size) {
				return new Action[size];
			}
		};
	}


	/**
	 * Groups the container, button and spinner of one action slot so both slots share
	 * setUpActionButton.
	 */
	public static class ActionControls {
		private View container;
		private Button button;
		private SpinnerWidget spinner;
		public ActionControls(View container, Button button, SpinnerWidget spinner) {
			this.container = container;
			this.button = button;
			this.spinner = spinner;
		}
		public View getContainer() { return container; }
		public Button getButton() { return button; }
		public SpinnerWidget getSpinner() { return spinner; }
	}


	/**
	 * Posted by the caller to switch the alert's Mode; a null mode is ignored by setMode.
	 */
	public static class AlertModeRequestEvent {
		private Mode mode;

		public AlertModeRequestEvent(Mode mode) {
			this.mode = mode;
		}
		public Mode getMode() { return mode; }
	}

	public static class AlertDismissalRequestEvent {}


	/**
	 * Carries the tapped Action and the intent's tag so a listener can tell which alert and which
	 * button fired; the context is the alert activity itself.
	 */
	public static class AlertActionEvent {
		private Context context;
		private AlertActivity.Action action;
		private String tag;

		public AlertActionEvent(Context context, Action action, String tag) {
			this.context = context;
			this.action = action;
			this.tag = tag;
		}
		public Context getContext() { return context; }
		public Action getAction() { return action; }
		public String getTag() { return tag; }
	}


	/**
	 * Posted from onDestroy after the alert has unsubscribed.
	 */
	public static class AlertDismissalEvent {}

}
