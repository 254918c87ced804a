/*
 * Callback of the area popup: positions are 0-based picker values, and names are empty for a blank
 * column.
 */
package com.quavonex.zadobo.widget.address;

/**
 * 省市区选择弹框的回调：area1~3 为三列选中的位置，addresStr1~3 为对应名称。
 */
public interface SelectAreaWheelPopWOnClick {

	void sureOnClick(int area1, int area2, int area3, String addresStr1, String addresStr2, String addresStr3);

	void cancleOnClick();
}
