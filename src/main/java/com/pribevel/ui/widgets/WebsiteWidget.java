/*
 * Shows a venue's catering and website links as a vertical list of tappable rows. setWebsiteList
 * rebuilds the list from a Venue: it drops links without a URL, orders the rest by their order
 * number, and adds one WebsiteItem per link. Each row opens its URL through UrlHelper when tapped.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.util.UrlHelper;
import com.pribevel.ui.util.Website;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

@SuppressWarnings("WeakerAccess") public class WebsiteWidget extends RelativeLayout {
  private static final String TAG = "WebsiteWidget";

  @BindView(R.id.website_list) protected LinearLayout websiteList;

  public WebsiteWidget(Context context, AttributeSet attrs) {
    super(context, attrs);

    init(attrs);
  }

  public WebsiteWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    init(attrs);
  }

  private void init(AttributeSet attrs) {
    LayoutInflater.from(getContext())
      .inflate(R.layout.website_widget, this, true);

    ButterKnife.bind(this);
  }

  public void setWebsiteList(Venue venue) {
    // Clearing first keeps repeated calls from stacking rows, and lets the child count used for
    // the divider test below start at zero.
    websiteList.removeAllViews();

    // TextUtils.isEmpty treats both null and empty URLs as absent, so a venue with neither link
    // leaves the list empty.
    final List<Website> websites = Arrays.asList(
      new Website(1, getContext().getString(R.string.venue_catering), venue.getCateringLink(), true),
      new Website(2, getContext().getString(R.string.venue_website),  venue.getWebsite(),     false)
    ).stream()
      .filter((Website w) -> !TextUtils.isEmpty(w.getUrl()))
      .sorted(Comparator.comparingInt(Website::getOrder))
      .collect(Collectors.toList());

    Log.d(TAG, String.format("websites: %d, %s", websites.size(), websites));

    // The divider flag is computed before addView, so the child count excludes the current row.
    // With two links, the first row sees 0+1<2 and shows a divider, and the second sees 1+1<2,
    // which is false, so its divider is hidden. A single row never gets a divider.
    websites.stream().forEachOrdered((w) -> websiteList.addView(new WebsiteItem(getContext(), w, (websiteList.getChildCount() + 1) < websites.size())));
  }

  protected class WebsiteItem extends RelativeLayout {
    @BindView(R.id.title)   protected TextView title;
    @BindView(R.id.chevron) protected ImageView chevron;
    @BindView(R.id.divider) protected View divider;

    private Website website;

    public WebsiteItem(Context context, Website _website, boolean makeDividerVisible) {
      super(context);

      LayoutInflater.from(getContext()).inflate(R.layout.website_widget_list_item, this, true);
      ButterKnife.bind(this);

      title.setText(_website.getTitle());

      website = _website;

      divider.setVisibility(makeDividerVisible ? View.VISIBLE : View.GONE);

      setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Any failure while opening the URL is logged as a warning and swallowed, so a bad link
          // cannot crash the click handler.
          try {
            UrlHelper.openUrl(getContext(), website.getUrl(), !website.isUrlExternalTarget());
          } catch (Exception e) {
            Log.w(WebsiteWidget.TAG, e.getMessage(), e);
          }
        }
      });
    }
  }
}
