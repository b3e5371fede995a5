/*
 * Butter Knife binding for EditableLabelWidget. It looks up the input and label views inside
 * source, assigns them to the widget's fields, and routes label clicks through a debouncing
 * listener to onLabel. unbind reverses all of this once.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class EditableLabelWidget_ViewBinding implements Unbinder {
  private EditableLabelWidget target;

  private View labelClickView;

  public EditableLabelWidget_ViewBinding(EditableLabelWidget target) {
    this(target, target);
  }

  public EditableLabelWidget_ViewBinding(final EditableLabelWidget target, View source) {
    this.target = target;

    View view;
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    // The label is both a bound field and a click target, so the view is also kept in
    // labelClickView for unbind.
    view = Utils.findRequiredView(source, R.id.label, "field 'label' and method 'onLabel'");
    target.label = Utils.castView(view, R.id.label, "field 'label'", TextView.class);
    labelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLabel();
      }
    });
  }

  @Override
  public void unbind() {
    EditableLabelWidget target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input = null;
    target.label = null;

    labelClickView.setOnClickListener(null);
    labelClickView = null;
  }
}
