/*
 * Adds nothing to ScrollView beyond its constructor, so it scrolls exactly like the platform
 * class.
 */
package com.quavonex.zadobo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商家详情页使用的 ScrollView，页面只绑定它，不调用额外方法。
 */
public class CustomerScrollView extends ScrollView {

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
