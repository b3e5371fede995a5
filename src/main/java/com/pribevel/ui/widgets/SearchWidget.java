/*
 * A search bar made of a text input, an optional action icon and a clear button, inflated into
 * itself. Text changes and the keyboard search action both push the trimmed input to
 * inputObserver. Focus changes and clicks on the input go to their own observers. The action icon
 * becomes visible only when the widgetIcon attribute names a resource, and setActionObserver
 * attaches a handler only to a visible icon. The observer setters return the widget so calls can
 * be chained.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.util.UiHelper;

public class SearchWidget extends RelativeLayout {

  private static final String TAG = "SearchWidget";

  @BindView(R.id.input) protected EditText input;
  @BindView(R.id.action) protected ImageView action;
  @BindView(R.id.clear) protected View clear;

  private Result.Observer<String>  inputObserver;
  private Result.Observer<Boolean> inputFocusObserver;
  private Result.Observer<Void>    inputClickObserver;

  public SearchWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public SearchWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    final LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.search_widget, this, true);
    ButterKnife.bind(this);
    // In the layout editor the clear view keeps its layout visibility.
    if (!isInEditMode()) {
      // Hide clear input on load
      clear.setVisibility(GONE);
    }
    // Fires on every edit, including setInput and onClear, so programmatic changes also reach
    // inputObserver.
    input.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        Log.d(TAG, "afterTextChanged: " + getInput());
        if (inputObserver != null) {
          inputObserver.onComplete(new Result<>(true, getInput()));
        }
      }
    });
    input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // Search sends the same trimmed text again. Returning false leaves the action
          // unconsumed, so default editor handling still runs.
          if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (inputObserver != null) {
              inputObserver.onComplete(new Result<>(true, getInput()));
            }
          }
          return false;
        }
    });
    // With no attributes, the hint and the action's visibility stay as the layout sets them.
    if (attrs == null) {
      return;
    }
    final TypedArray a = getContext()
            .getTheme()
            .obtainStyledAttributes(attrs, R.styleable.SearchWidget, 0, 0);
    try {
      // Set input hint
      final String hint = a.getString(R.styleable.SearchWidget_searchHint);
      input.setHint(hint);

      // -1 marks a missing icon attribute; any real resource id hides nothing.
      final int actionIconId = a.getResourceId(R.styleable.SearchWidget_widgetIcon, -1);
      if (actionIconId != -1) {
        // Show action
        action.setImageResource(actionIconId);
        action.setVisibility(VISIBLE);
      } else {
        // Hide action
        action.setVisibility(GONE);
      }
    } catch (Exception e) {
      // Failures while applying the attributes are only logged, and the widget stays usable.
      Log.w(TAG, e.getMessage(), e);
    } finally {
      a.recycle();
    }
  }

  @OnFocusChange(R.id.input)
  protected void onInputFocusChanged(boolean hasFocus) {
    Log.d(TAG, "onInputFocusChanged: " + hasFocus);
    if (inputFocusObserver != null) {
      // The focus state is wrapped as a Boolean payload of a successful Result.
      inputFocusObserver.onComplete(new Result<>(true, new Boolean(hasFocus)));
    }
  }

  @OnClick(R.id.clear)
  protected void onClear() {
    // Setting empty text triggers afterTextChanged, so inputObserver receives an empty string.
    this.input.setText("");
  }

  @OnClick(R.id.input)
  protected void onInputClickChanged() {
    Log.d(TAG, "onInputClickChanged");
    if (inputClickObserver != null) {
      inputClickObserver.onComplete(new Result<>(true));
    }
  }

  /**
   * Each setter replaces the previous observer; passing null turns that notification off.
   */
  public SearchWidget setInputObserver(Result.Observer<String> observer) {
    this.inputObserver = observer;
    return this;
  }

  public SearchWidget setInputFocusObserver(Result.Observer<Boolean> observer) {
    this.inputFocusObserver = observer;
    return this;
  }

  public SearchWidget setInputClickObserver(Result.Observer<Void> observer) {
    this.inputClickObserver = observer;
    return this;
  }

  public SearchWidget setActionObserver(final Result.Observer<Void> observer) {
    // A hidden action keeps no listener, so the given observer is silently dropped. Call this only
    // after the attributes have made the action visible.
    if (action.getVisibility() != VISIBLE) {
      return this;
    }
    action.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        if (observer != null) {
          observer.onComplete(new Result<>(true));
        }
      }
    });
    return this;
  }

  public String getInput() {
    // Leading and trailing spaces are removed, so "  pizza " is reported as "pizza" and
    // whitespace-only input as an empty string.
    return input.getText().toString().trim();
  }

  public void setInput(String filter) {
    input.setText(filter);
  }

  public void hideKeyboard() {
    UiHelper.hideKeyboard(input);
  }

}
