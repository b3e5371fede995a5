/*
 * Shows a fixed row of slot buttons from the inflated reservation_time_slots layout and fills them
 * from a list of time blocks. init styles the buttons once from XML attributes. After that,
 * setTimes maps list entry i onto button i, either enabling it with a formatted time or disabling
 * and blanking it, and re-applies the colour theme each time. A tap is reported to the single
 * observer from setObserver: a successful Result carrying the button's time block, or an
 * unsuccessful empty Result for a blank slot. The observer is read at tap time, so it can be set
 * before or after setTimes.
 */
package com.pribevel.ui.venues;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.model.ReservationTimes;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.util.FontFactory;
import com.pribevel.ui.util.FormatHelper;
import com.pribevel.ui.widgets.ColorTheme;

import java.util.ArrayList;
import java.util.List;

public class ReservationTimeSlots extends LinearLayout
{
	private static final String TAG = "ReservationTimeSlots";

	@BindView(R.id.container)
	protected ViewGroup container;

	/**
	 * Stays null when attrs is null, in layout preview, or when reading attributes throws before
	 * it is parsed; applyTheme then leaves the buttons as inflated.
	 */
	protected ColorTheme.Theme theme;

	/**
	 * Holds the exact list last passed to setTimes, which may be null, because init passes null on
	 * its normal path.
	 */
	private List<ReservationTimes.TimeBlock> times = new ArrayList<>();

	private Result.Observer<ReservationTimes.TimeBlock> observer;

	public ReservationTimeSlots(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs);
	}

	public ReservationTimeSlots(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	protected void init(AttributeSet attrs)
	{
		// Inflating and binding must come before the attrs check, since the styling loop and
		// setTimes both read container, which ButterKnife.bind fills.
		LayoutInflater.from(getContext()).inflate(R.layout.reservation_time_slots, this, true);
	    ButterKnife.bind(this);

		if (attrs == null)
		{
			return;
		}

		// The TypedArray is recycled by the finally block on every exit, including the early
		// return in preview and a caught exception.
		TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ReservationTimeSlots, 0, 0);

		try
		{
			// getDimension returns pixels.
			float size = ta.getDimension(R.styleable.ReservationTimeSlots_fontSize,
										 getContext().getResources()
													 .getDimension(R.dimen.font_size_caption_2));
		    // When the attribute is absent, the default 3 is returned unchanged and used as 3
		    // pixels of left margin.
		    float spacing = ta.getDimension(R.styleable.ReservationTimeSlots_slotSpacing, 3);

			if (!isInEditMode())
			{
		    	Typeface font = FontFactory.getTypeface(getContext(),
		    											ta.getInteger(R.styleable.ReservationTimeSlots_fontType,
		    														  FontFactory.FontType.REGULAR.getValue()));
				theme = ColorTheme.Theme.parse(ta.getInteger(R.styleable.ReservationTimeSlots_colorTheme,
												  ColorTheme.Theme.LIGHT.getValue()));

	    		// Every child of container is cast to Button, so the layout must hold only
	    		// buttons.
	    		for (int i = 0; i < container.getChildCount(); i++)
	    		{
	    			Button button = (Button) container.getChildAt(i);
	    			if (font != null)
	    			{
	    				button.setTypeface(font);
	    			}
	    			button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
	    							   size);
	    			// Only buttons after the first get the spacing as a left margin, so n buttons
	    			// have n-1 gaps; a spacing of 3.7 becomes 3 px through the int cast.
	    			if (i > 0)
	    			{
	    				((LayoutParams) button.getLayoutParams()).leftMargin = (int) spacing;
	    			}
	    		}
			}
			else
			{
				// the layout preview keeps the slots as inflated
				return;
			}
		}
		catch (Exception e)
		{
			// Any styling failure is logged and swallowed so the view still appears, and
			// setTimes(null) below still runs.
			Log.w(TAG,
				  e.getMessage(),
				  e);
		}
		finally
		{
			ta.recycle();
		}

		// Starts every slot disabled and blank; this is reached only when attrs were given and the
		// view is not in preview.
		setTimes(null);
	}

	public List<ReservationTimes.TimeBlock> getTimes()
	{
		return times;
	}

	/**
	 * Button i shows times.get(i). With 5 buttons and 3 blocks, buttons 0 to 2 are enabled and
	 * buttons 3 and 4 are disabled and blank; blocks beyond the button count are ignored, and a
	 * null list blanks every button.
	 */
	public void setTimes(List<ReservationTimes.TimeBlock> times)
	{
		this.times = times;
		for (int i = 0; i < container.getChildCount(); i++)
		{
			final Button button = (Button) container.getChildAt(i);
			applyTheme(button);

			ReservationTimes.TimeBlock time = null;
			if ((times != null) && (times.size() > i))
			{
				time = times.get(i);
			}
			if (time != null)
			{
				// The block is kept in the tag and read back in onClick, so the listener reports
				// whatever block the button holds at the moment of the tap.
				button.setTag(time);
				button.setEnabled(true);
				button.setText(FormatHelper.formatReservationTime(time.getTime()));
				button.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (observer != null)
						{
							observer.onComplete(new Result<>(true, (ReservationTimes.TimeBlock) v.getTag()));
						}
					}
				});
			}
			else
			{
				// Clearing the tag drops any block left on this button by an earlier call.
				button.setTag(null);
				button.setEnabled(false);
				button.setText("");
				button.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (observer != null)
						{
							observer.onComplete(new Result<>(false));
						}
					}
				});
			}
		}
	}

	/**
	 * Sets the background and text colour from theme; with no theme, or a value other than DARK or
	 * LIGHT, background stays null and the button is left untouched.
	 */
	private void applyTheme(Button button)
    {
	    if (theme == null)
	    {
	    	return;
	    }

	    Drawable background = null;
	    int textColor = 0;
	    switch (theme)
        {
            case DARK:
            	background = getContext().getDrawable(R.drawable.container_background);
            	textColor = getContext().getColor(R.color.tao_text_primary);
                break;

            case LIGHT:
            	background = getContext().getDrawable(R.drawable.reservation_timeslot_button_background);
            	textColor = getContext().getColor(R.color.tao_text_black);
                break;

            default:
                break;
        }

	    if (background != null)
	    {
	    	button.setBackground(background);
	    	button.setTextColor(textColor);
	    }
    }

	public void setObserver(Result.Observer<ReservationTimes.TimeBlock> observer)
	{
		this.observer = observer;
	}
}
