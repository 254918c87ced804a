/*
 * Callback invoked once a password input box reports entry finished.
 */
package com.quavonex.zadobo.view.pay;

/**
 * @see密码输入框的回调函数
 * 
 */
public interface OnPasswordInputFinish{

	void inputFinish();

}
