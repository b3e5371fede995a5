/*
 * A carousel row that shows one rewards bonus: its title, location, description, an optional
 * call-to-action label and an image.
 */
package com.pribevel.ui.loyalty;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.RewardsBonus;
import com.pribevel.ui.home.CarouselItem;

public class RewardsBonusListItem extends CarouselItem<RewardsBonus> {
    @BindView(R.id.title)
    protected TextView title;

    @BindView(R.id.location)
    protected TextView location;

    @BindView(R.id.description)
    protected TextView description;

    @BindView(R.id.action)
    protected TextView action;

    public RewardsBonusListItem(Context context) {
        super(context);
    }

    public RewardsBonusListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardsBonusListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.rewards_bonus_item;
    }

    @Override
    public void setData(RewardsBonus data) {
        // The base class receives the data first, and the text views are filled afterwards.
        super.setData(data);

        title.setText(data.getTitle());
        location.setText(data.getLocation());
        description.setText(data.getDescription());
        // Whether the call to action shows depends on the link, not the title. With an empty or
        // null link the label is cleared and hidden. With any link it shows the title, even an
        // empty one.
        action.setText(TextUtils.isEmpty(data.getCtaLink()) ? null : data.getCtaTitle());
        action.setVisibility(TextUtils.isEmpty(data.getCtaLink()) ? GONE : VISIBLE);

        // A bonus with no image passes null to renderImage.
        renderImage(data.getImage() != null ? data.getImage().url() : null);
    }
}
