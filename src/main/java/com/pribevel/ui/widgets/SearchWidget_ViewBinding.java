/*
 * Connects a SearchWidget to its child views. The constructor looks up the input field, the action
 * image and the clear view inside a source view, stores them in the widget's fields, and attaches
 * listeners that forward clicks and focus changes to the widget's handler methods. The two View
 * fields keep the views that have listeners so that unbind can detach them later. Unbind may run
 * only once, after the constructor.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class SearchWidget_ViewBinding implements Unbinder {
  private SearchWidget target;

  private View view7f0a01e6;

  private View view7f0a00cc;

  public SearchWidget_ViewBinding(SearchWidget target) {
    // Uses the widget itself as the root in which the child ids are searched.
    this(target, target);
  }

  public SearchWidget_ViewBinding(SearchWidget target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing, and the error message names the field and both
    // handlers.
    view = Utils.findRequiredView(source, R.id.input, "field 'input', method 'onInputClickChanged', and method 'onInputFocusChanged'");
    target.input = Utils.castView(view, R.id.input, "field 'input'", EditText.class);
    view7f0a01e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputClickChanged();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onInputFocusChanged(p1);
      }
    });
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'onClear'");
    target.clear = view;
    view7f0a00cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClear();
      }
    });
  }

  @Override
  public void unbind() {
    SearchWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes a second unbind call hit the exception above.
    this.target = null;

    target.input = null;
    target.action = null;
    target.clear = null;

    view7f0a01e6.setOnClickListener(null);
    view7f0a01e6.setOnFocusChangeListener(null);
    view7f0a01e6 = null;
    view7f0a00cc.setOnClickListener(null);
    view7f0a00cc = null;
  }
}
