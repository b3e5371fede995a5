/*
 * Renders one News entry as a list row: setData fills the date, headline, subheadline, paragraph
 * and call-to-action text views bound from news_list_item, then hands the image URL to the base
 * item's renderImage with no image transformation.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Transformation;
import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.News;
import com.pribevel.ui.util.FormatHelper;

public class NewsListItem extends CarouselItem<News> {
    @BindView(R.id.date)
    protected TextView date;

    @BindView(R.id.headline)
    protected TextView headline;

    @BindView(R.id.subheadline)
    protected TextView subheadline;

    @BindView(R.id.paragraph)
    protected TextView paragraph;

    @BindView(R.id.action)
    protected TextView action;

    public NewsListItem(Context context) {
        super(context);
    }

    public NewsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Transformation getImageTransformation() {
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.news_list_item;
    }

    @Override
    public void setData(News item) {
        super.setData(item);
        // A missing date sets empty text rather than keeping what was shown before.
        if (item.getDisplayDate() != null) {
            date.setText(FormatHelper.formatNewsDate(item.getDisplayDate()));
        } else {
            date.setText("");
        }
        headline.setText(item.getHeadline());
        subheadline.setText(item.getSubheadline());
        paragraph.setText(item.getParagraph());
        // The action is keyed on the link, not the title: with a null or empty link it is cleared
        // and set GONE, freeing its space; otherwise it shows the title.
        action.setText(TextUtils.isEmpty(item.getCtaLink()) ? null : item.getCtaTitle());
        action.setVisibility(TextUtils.isEmpty(item.getCtaLink()) ? View.GONE : View.VISIBLE);
        // A missing image passes null to renderImage.
        renderImage(item.getImage() != null ? item.getImage().url() : null);
    }
}
