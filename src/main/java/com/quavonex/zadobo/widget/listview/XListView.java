/*
 * Adds no behaviour: both constructors only forward to the list view class it extends, so that
 * class can be used under this package name.
 */
package com.quavonex.zadobo.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同一个分页列表的第二个名字，行为全部来自 view.listview.XListView。
 */
public class XListView extends com.quavonex.zadobo.view.listview.XListView {

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
