/*
 * A province-then-city picker dialog built in code from two NumberPickers. Provinces load once
 * from SelectAreaWheelPopW with an empty parent key. Each province change reloads the city wheel
 * using element 0 of that province's row. On confirm, the dialog closes and passes element 1 of
 * each chosen row, or "" when a list is empty.
 */
package com.quavonex.zadobo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.quavonex.zadobo.widget.address.SelectAreaWheelPopW;

import java.util.List;

/**
 * 选择所在地区（省、市）的对话框，数据来自城市库，确定后回调 onClick(省, 市)。
 */
public class LocationDialog extends Dialog {

	public interface onClickLocationListener {
		void onClick(String province, String city);
	}

	private final onClickLocationListener listener;
	/**
	 * Each row is a string array: element 0 is used as the parent key for the next level, and
	 * element 1 is passed to the listener.
	 */
	private List<String[]> provinces, cities;

	public LocationDialog(Context context, onClickLocationListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		final Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout wheels = new LinearLayout(context);
		final NumberPicker provincePicker = new NumberPicker(context);
		final NumberPicker cityPicker = new NumberPicker(context);
		// Blocks the pickers' inner text field, so values can only be scrolled, not typed.
		provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		wheels.addView(provincePicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(cityPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(wheels);
		Button sure = new Button(context);
		sure.setText("确定");
		root.addView(sure);
		setContentView(root);

		provinces = SelectAreaWheelPopW.loadAreas(context, "");
		SelectAreaWheelPopW.fill(provincePicker, provinces);
		NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Guards against an out-of-range index, such as value 0 on an empty province list,
				// by using an empty city list.
				cities = newVal < provinces.size() ? SelectAreaWheelPopW.loadAreas(context, provinces.get(newVal)[0])
						: provinces.subList(0, 0);
				SelectAreaWheelPopW.fill(cityPicker, cities);
			}
		};
		// Called directly once to fill the cities for the first province before any scrolling.
		change.onValueChange(provincePicker, 0, 0);
		provincePicker.setOnValueChangedListener(change);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs.
				dismiss();
				listener.onClick(provinces.isEmpty() ? "" : provinces.get(provincePicker.getValue())[1],
						cities.isEmpty() ? "" : cities.get(cityPicker.getValue())[1]);
			}
		});
	}
}
