/*
 * A carousel page that inflates the intro_carousel_item layout into itself and offers chainable
 * setters for its title and body text. Every constructor ends in init(), so both TextView fields
 * are bound before any setter can be called.
 */
package com.pribevel.ui.intro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;

public class IntroCarouselItem extends RelativeLayout {

    @BindView(R.id.title)
    protected TextView title;
    @BindView(R.id.content)
    protected TextView content;

    public IntroCarouselItem(Context context) {
        super(context);

        init();
    }

    public IntroCarouselItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public IntroCarouselItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public IntroCarouselItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {

        // With attachToRoot true, this view becomes the parent of the inflated views. Binding must
        // follow, because it looks the ids up among those children.
        LayoutInflater.from(getContext()).inflate(R.layout.intro_carousel_item, this, true);
        ButterKnife.bind(this);

    }

    /**
     * Returns this so calls can chain, e.g. item.setTitle(a).setContent(b).
     */
    public IntroCarouselItem setTitle(String title) {
        this.title.setText(title);
        return this;
    }

    public IntroCarouselItem setContent(String content) {
        this.content.setText(content);
        return this;
    }
}
