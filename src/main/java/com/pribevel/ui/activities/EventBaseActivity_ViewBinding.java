/*
 * Binds the base event screen's main content and three link buttons to EventBaseActivity. Each
 * button is required, cast to Button, stored in the activity, and given a debounced listener that
 * passes the tapped view to onButtonClick, which reads the view's tag. Each button view is also
 * kept so unbind can detach its listener. unbind clears the fields and listeners and may run only
 * once.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class EventBaseActivity_ViewBinding implements Unbinder {
  private EventBaseActivity target;

  private View button1View;

  private View button2View;

  private View button3View;

  public EventBaseActivity_ViewBinding(EventBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EventBaseActivity_ViewBinding(final EventBaseActivity target, View source) {
    this.target = target;

    View view;
    // Not required: if the layout has no main_content view, the field is null and no exception is
    // thrown.
    target.mainContent = source.findViewById(R.id.main_content);
    view = Utils.findRequiredView(source, R.id.button_1, "method 'onButtonClick'");
    // Throws if the view found is not a Button.
    target.button1 = Utils.castView(view, R.id.button_1, "field 'button1'", Button.class);
    button1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view on, because the activity chooses the link from that view's tag.
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_2, "method 'onButtonClick'");
    target.button2 = Utils.castView(view, R.id.button_2, "field 'button2'", Button.class);
    button2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_3, "method 'onButtonClick'");
    target.button3 = Utils.castView(view, R.id.button_3, "field 'button3'", Button.class);
    button3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EventBaseActivity target = this.target;
    // A second unbind throws. Subclass bindings reach this point through super.unbind after
    // clearing their own fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContent = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;

    button1View.setOnClickListener(null);
    button1View = null;
    button2View.setOnClickListener(null);
    button2View = null;
    button3View.setOnClickListener(null);
    button3View = null;
  }
}
