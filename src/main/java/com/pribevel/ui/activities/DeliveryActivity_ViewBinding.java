/*
 * Extends the base event binding: super binds the base activity's views first, and then this class
 * binds the delivery views and the click handlers for call and website. unbind clears this class's
 * fields and listeners and calls super.unbind last, the reverse of the construction order.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.AddressWidget;
import com.pribevel.ui.widgets.StaticMapWidget;

public class DeliveryActivity_ViewBinding extends EventBaseActivity_ViewBinding {
    private DeliveryActivity target;

    private View callView;
    private View websiteView;

    public DeliveryActivity_ViewBinding(DeliveryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeliveryActivity_ViewBinding(final DeliveryActivity target, View source) {
        // The base binding runs first, so the base class's fields are set before the delivery
        // views are looked up.
        super(target, source);
        // Keeps its own typed reference, because the base binding tracks its own target
        // separately.
        this.target = target;

        View view;
        // Bound as a plain View with no type check, since BottomSheetBehavior.from only needs a
        // View.
        target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", StaticMapWidget.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", AddressWidget.class);
        // call and website have no fields on the activity, only click handlers; their views are
        // kept so unbind can remove the listeners.
        view = Utils.findRequiredView(source, R.id.call, "method 'onCall'");
        callView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCall();
            }
        });
        view = Utils.findRequiredView(source, R.id.website, "method 'onWebsite'");
        websiteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onWebsite();
            }
        });
    }

    @Override
    public void unbind() {
        DeliveryActivity target = this.target;
        // A repeated unbind throws here, before any field or listener is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomSheet = null;
        target.name = null;
        target.info = null;
        target.price = null;
        target.location = null;
        target.description = null;
        target.map = null;
        target.address = null;

        callView.setOnClickListener(null);
        callView = null;
        websiteView.setOnClickListener(null);
        websiteView = null;

        // The base binding is released after this class's own bindings.
        super.unbind();
    }
}
