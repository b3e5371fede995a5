/*
 * Binds eleven views of the profile screen onto ProfileActivity's fields and sends four of them to
 * click handlers: picture to onPictureTap, phone country code to onPhoneCountryCodeTap, verify to
 * onVerifyPhone and save to onSave. Each of those four views is found once, cast for its field and
 * given a DebouncingOnClickListener. Unbind nulls all eleven fields, then removes the four
 * listeners, and throws if it is called again.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.account.ImageSourceSelector;
import com.pribevel.ui.account.UserProfilePictureWidget;
import com.pribevel.ui.widgets.PhoneCountryCodeWidget;
import com.pribevel.ui.widgets.SpinnerWidget;

/**
 * The picture, the phone country code, verify and save are both fields and click targets; their
 * views are kept so unbind can detach the listeners.
 */
public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  private View pictureView;
  private View phoneCountryCodeView;
  private View verifyPhoneView;
  private View saveView;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable view, so the same object becomes both the field and
    // the click source.
    View view;
    view = Utils.findRequiredView(source, R.id.picture, "field 'picture' and method 'onPictureTap'");
    // castView throws when the found view is not a UserProfilePictureWidget; the message names the
    // field.
    target.picture = Utils.castView(view, R.id.picture, "field 'picture'", UserProfilePictureWidget.class);
    pictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPictureTap();
      }
    });
    target.imageSourceSelector = Utils.findRequiredViewAsType(source, R.id.image_source_selector, "field 'imageSourceSelector'", ImageSourceSelector.class);
    target.fname = Utils.findRequiredViewAsType(source, R.id.fname, "field 'fname'", EditText.class);
    target.lname = Utils.findRequiredViewAsType(source, R.id.lname, "field 'lname'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    view = Utils.findRequiredView(source, R.id.phone_country_code, "field 'phoneCountryCode' and method 'onPhoneCountryCodeTap'");
    target.phoneCountryCode = Utils.castView(view, R.id.phone_country_code, "field 'phoneCountryCode'", PhoneCountryCodeWidget.class);
    phoneCountryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhoneCountryCodeTap();
      }
    });
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.phoneStatus = Utils.findRequiredViewAsType(source, R.id.phone_status, "field 'phoneStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.verify_phone, "field 'verifyPhone' and method 'onVerifyPhone'");
    // verifyPhone is declared as a plain View, so no cast is needed.
    target.verifyPhone = view;
    verifyPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVerifyPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onSave'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSave();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // Nulling target first makes a repeated unbind fail instead of running the clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picture = null;
    target.imageSourceSelector = null;
    target.fname = null;
    target.lname = null;
    target.email = null;
    target.phoneCountryCode = null;
    target.phone = null;
    target.phoneStatus = null;
    target.verifyPhone = null;
    target.save = null;
    target.spinner = null;

    // The listeners hold the activity passed to the constructor, so they are removed here along
    // with the kept views.
    pictureView.setOnClickListener(null);
    pictureView = null;
    phoneCountryCodeView.setOnClickListener(null);
    phoneCountryCodeView = null;
    verifyPhoneView.setOnClickListener(null);
    verifyPhoneView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
