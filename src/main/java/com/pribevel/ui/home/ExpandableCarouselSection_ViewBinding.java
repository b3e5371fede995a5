/*
 * Binds ExpandableCarouselSection's views. The title, the view-all link and the no-results text
 * are required views, and the link gets a click listener that calls onViewAll(). The link view is
 * also kept here so that unbind() can remove that listener after clearing the target's fields.
 * EventsSection's binding calls this constructor first and this unbind() last.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class ExpandableCarouselSection_ViewBinding implements Unbinder {
  private ExpandableCarouselSection target;

  private View viewAllView;

  @UiThread
  public ExpandableCarouselSection_ViewBinding(ExpandableCarouselSection target) {
    this(target, target);
  }

  @UiThread
  public ExpandableCarouselSection_ViewBinding(final ExpandableCarouselSection target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.view_all, "field 'viewAll' and method 'onViewAll'");
    target.viewAll = Utils.castView(view, R.id.view_all, "field 'viewAll'", TextView.class);
    viewAllView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so a fast
    // double tap runs onViewAll() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewAll();
      }
    });
    target.noResults = Utils.findRequiredViewAsType(source, R.id.no_results, "field 'noResults'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ExpandableCarouselSection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.viewAll = null;
    target.noResults = null;

    // Removing the listener drops its hold on the target, which it captured through the final
    // constructor parameter.
    viewAllView.setOnClickListener(null);
    viewAllView = null;
  }
}
