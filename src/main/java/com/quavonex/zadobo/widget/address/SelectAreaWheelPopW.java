/*
 * Shows a bottom popup with three number pickers for province, city and district, filled from the
 * city database. loadAreas returns the children of a code, and fill puts their names into a
 * picker. A shared listener reloads the columns to the right of a changed picker, so each column
 * lists the children of the current selection. Confirm passes the three positions and names to the
 * callback, with an empty string for a blank column.
 */
package com.quavonex.zadobo.widget.address;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import location.app.InitCity;
import location.db.CityDB;

/**
 * 省、市、区三列选择弹框，数据来自城市库 city.db（省 2 位编码，市 4 位，区县 6 位，下级编码以上级编码开头）。
 */
public class SelectAreaWheelPopW {

	private Activity activity;

	/**
	 * Stores the activity that showPopw uses as context and returns this same object for chaining.
	 */
	public SelectAreaWheelPopW getInstance(Activity activity) {
		this.activity = activity;
		return this;
	}

	/** 读取 parentCode 的下一级地区（parentCode 为空时读取全部省份），每项为 {编码, 名称} */
	public static List<String[]> loadAreas(Context context, String parentCode) {
		// Makes sure city.db has been copied before it is opened; a failed copy throws out of this
		// method, since it sits outside the catch below.
		new InitCity(context);
		List<String[]> areas = new ArrayList<String[]>();
		SQLiteDatabase db = context.getApplicationContext().openOrCreateDatabase(CityDB.CITY_DB_NAME,
				Context.MODE_PRIVATE, null);
		try {
			// Children are the codes exactly two characters longer that start with the parent. An
			// empty parent gives the 2-character provinces, and a 4-character city code gives its
			// 6-character districts. The length is bound as a string, hence the cast. A query
			// error is printed, and whatever rows were read so far are returned, possibly none.
			Cursor c = db.rawQuery("SELECT code, area_name FROM city WHERE length(code) = CAST(? AS INTEGER) AND code LIKE ? ORDER BY id",
					new String[] { String.valueOf(parentCode.length() + 2), parentCode + "%" });
			while (c.moveToNext()) {
				areas.add(new String[] { c.getString(0), c.getString(1) });
			}
			c.close();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return areas;
	}

	/** 把地区列表放进选择列，空列表显示一个空项 */
	public static void fill(NumberPicker picker, List<String[]> areas) {
		// The array has at least one slot, so an empty list shows a single blank entry at position
		// 0.
		String[] names = new String[Math.max(areas.size(), 1)];
		names[0] = "";
		for (int i = 0; i < areas.size(); i++) {
			names[i] = areas.get(i)[1];
		}
		// The old labels are cleared before the range changes and are set again once min and max
		// match the new array.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setValue(0);
		picker.setWrapSelectorWheel(false);
	}

	static String name(List<String[]> areas, int index) {
		// A position past the list, such as the blank placeholder, gives an empty name.
		return index < areas.size() ? areas.get(index)[1] : "";
	}

	public void showPopw(View anchor, final SelectAreaWheelPopWOnClick onClick) {
		final Context context = activity != null ? activity : anchor.getContext();
		final List<List<String[]>> data = new ArrayList<List<String[]>>();
		final NumberPicker[] pickers = new NumberPicker[3];
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		Button sure = new Button(context);
		sure.setText("确定");
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(sure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		LinearLayout wheels = new LinearLayout(context);
		root.addView(wheels);
		for (int i = 0; i < 3; i++) {
			pickers[i] = new NumberPicker(context);
			pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			wheels.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			data.add(new ArrayList<String[]>());
		}
		// 上一列变化时重新加载下一列
		final NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// A province change reloads cities and then districts, while a city change reloads
				// only districts. For i = 2 the city picker has just been reset to 0, so the
				// districts follow the first city.
				for (int i = picker == pickers[0] ? 1 : 2; i < 3; i++) {
					List<String[]> parent = data.get(i - 1);
					int index = pickers[i - 1].getValue();
					// When the parent column shows only the blank entry there is no code to query,
					// so the child column is emptied too.
					data.set(i, index < parent.size() ? loadAreas(context, parent.get(index)[0]) : new ArrayList<String[]>());
					fill(pickers[i], data.get(i));
				}
			}
		};
		data.set(0, loadAreas(context, ""));
		fill(pickers[0], data.get(0));
		// Runs the listener once by hand to fill cities and districts for the first province; the
		// district picker gets no listener, as no column follows it.
		change.onValueChange(pickers[0], 0, 0);
		pickers[0].setOnValueChangedListener(change);
		pickers[1].setOnValueChangedListener(change);

		final PopupWindow popw = new PopupWindow(root, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popw.setOutsideTouchable(true);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popw.dismiss();
				onClick.cancleOnClick();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popw.dismiss();
				int a1 = pickers[0].getValue(), a2 = pickers[1].getValue(), a3 = pickers[2].getValue();
				onClick.sureOnClick(a1, a2, a3, name(data.get(0), a1), name(data.get(1), a2), name(data.get(2), a3));
			}
		});
		popw.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
	}
}
