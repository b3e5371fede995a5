/*
 * Lets the user pick a phone country code from a searchable list and return it to the caller. Each
 * change in the search widget's text is stored in filter and re-runs render, which rebuilds the
 * filtered list from all codes and toggles the empty-state label. Tapping an item puts its country
 * code in the result intent under PARAM_COUNTRY_CODE and finishes with RESULT_OK, while the
 * dismiss view finishes with RESULT_CANCELED. getCodeFromIntent maps the returned code back to a
 * PhoneCountryCode.
 */
package com.pribevel.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.PhoneCountryCode;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.account.PhoneCountryCodeList;
import com.pribevel.ui.widgets.SearchWidget;

import java.util.List;
import java.util.stream.Collectors;

public class PhoneCountryCodeSelectorActivity extends BaseActivity {
  public static final String PARAM_COUNTRY_CODE = "country_code";
  private static final String TAG = "PhoneCountryCodeSelectorActivity";
  @BindView(R.id.search)
  protected SearchWidget searchWidget;
  @BindView(R.id.no_results)
  protected TextView noResults;
  @BindView(R.id.countries)
  protected PhoneCountryCodeList countries;
  /**
   * Empty means no filtering, so the first render shows every code.
   */
  private String filter = "";

  @Override
  protected boolean isFullScreen() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the base activity reports it cannot run, layout, binding and observers are all skipped.
    if (!isExecutable()) return;
    setContentView(R.layout.activity_phone_country_code_selector);
    ButterKnife.bind(this);
    ensureTopInset();

    searchWidget.setInputObserver(new Result.Observer<String>() {
      @Override
      public void onComplete(Result<String> result) {
        filter = result.getPayload();
        render();
      }
    });

    countries.setOnItemClickObserver(new Result.Observer<PhoneCountryCode>() {
      @Override
      public void onComplete(Result<PhoneCountryCode> result) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_COUNTRY_CODE, result.getPayload().getCountryCode());
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });

    // The first render runs after both observers are attached, using the empty filter.
    render();
  }

  private void render() {
    List<PhoneCountryCode> list = PhoneCountryCode.all(getContext())
        .stream()
        .filter(phoneCountryCode -> {
          // Case-insensitive, with two rules: the country name must contain the filter anywhere,
          // or the country code must equal the whole filter. A partial code therefore matches only
          // through names.
          return filter.isEmpty() || phoneCountryCode.getCountryName().toLowerCase().contains(filter.toLowerCase()) || phoneCountryCode.getCountryCode().toLowerCase().equals(filter.toLowerCase());
        })
        .collect(Collectors.toList());

    // INVISIBLE rather than GONE keeps the label's layout space when results exist.
    noResults.setVisibility(Util.isEmpty(list) ? View.VISIBLE : View.INVISIBLE);
    countries.setData(list);
  }

  @OnClick(R.id.dismiss)
  protected void onDismiss() {
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  public static PhoneCountryCode getCodeFromIntent(Intent intent) {
    // A missing extra makes toLowerCase throw, and no matching code makes get throw; both are
    // caught, logged as a warning, and turned into null.
    try {
      return PhoneCountryCode.all().stream()
          .filter(phoneCountryCode -> phoneCountryCode.getCountryCode().toLowerCase().equals(intent.getStringExtra(PARAM_COUNTRY_CODE).toLowerCase()))
          .findFirst()
          .get();
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
      return null;
    }
  }
}
