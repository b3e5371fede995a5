/*
 * Home list row that hosts a SignUpBonusWidget, giving it the banner from a SignUpBonusSectionItem
 * and an observer for its action. The list's adapter sets the observer when it creates the row,
 * and setData supplies the banner.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.loyalty.SignUpBonusWidget;

public class SingleColumnHomeScreenListSignUpBonusSectionItem extends CarouselItem<SingleColumnHomeScreenList.SignUpBonusSectionItem> {

    @BindView(R.id.signup_bonus_section)
    protected SignUpBonusWidget signUpBonusSection;

    public SingleColumnHomeScreenListSignUpBonusSectionItem(Context context) {
        super(context);
    }

    public SingleColumnHomeScreenListSignUpBonusSectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleColumnHomeScreenListSignUpBonusSectionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(SingleColumnHomeScreenList.SignUpBonusSectionItem data) {
        // Only the banner is passed on, since the marker item carries nothing else.
        signUpBonusSection.setBanner(data.getBanner());
    }

    /**
     * Forwards straight to the widget, so the widget must already be bound when this is called.
     */
    public void setActionObserver(Result.Observer<Void> observer) {
        signUpBonusSection.setActionObserver(observer);
    }

    @Override
    protected int getLayout() {
        return R.layout.single_column_home_screen_signup_bonus_section_list_item;
    }
}
