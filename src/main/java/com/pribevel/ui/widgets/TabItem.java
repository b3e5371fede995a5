/*
 * A tab label that inflates tab_item and sets the title. The text colour follows the selection:
 * the constructor renders once, and setSelected renders again after the state changes.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;

/**
 * Tab label whose text color follows the selected state.
 */
public class TabItem extends RelativeLayout {
	private static final String TAG = "TabItem";

	@BindView(R.id.label)
	protected TextView label;

	public TabItem(Context context) {
		// Passes a null title, so the label starts with no text until setText is called.
		this(context, null);
	}

	public TabItem(Context context, String title) {
		super(context);
		init(title);
	}

	private void init(String title) {
		LayoutInflater.from(getContext()).inflate(R.layout.tab_item, this, true);
		ButterKnife.bind(this);

		label.setText(title);
		render();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		render();
	}

	public void setText(String text){
		label.setText(text);
	}

	private void render() {
		// Unselected tabs use tao_text_secondary and selected tabs use tao_text_primary. Because
		// the colour comes from isSelected, render has to run after super.setSelected.
		int selectedColor = R.color.tao_text_secondary;
		if (isSelected())
			selectedColor = R.color.tao_text_primary;

		label.setTextColor(getResources().getColor(selectedColor));
	}

}
