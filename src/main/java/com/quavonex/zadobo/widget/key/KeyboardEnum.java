/*
 * Keys of a digit keypad: each digit key carries ActionEnum.add with its digit as the value, and
 * the last key carries ActionEnum.delete with the value "del".
 */
package com.quavonex.zadobo.widget.key;

/**
 * 支付密码数字键盘的按键：数字键追加一位，del 删除一位。
 */
public enum KeyboardEnum {
	zero(ActionEnum.add, "0"), one(ActionEnum.add, "1"), two(ActionEnum.add, "2"), three(ActionEnum.add, "3"),
	four(ActionEnum.add, "4"), five(ActionEnum.add, "5"), sex(ActionEnum.add, "6"), seven(ActionEnum.add, "7"),
	eight(ActionEnum.add, "8"), nine(ActionEnum.add, "9"), del(ActionEnum.delete, "del");

	public enum ActionEnum {
		add, delete
	}

	private final ActionEnum type;
	private final String value;

	KeyboardEnum(ActionEnum type, String value) {
		this.type = type;
		this.value = value;
	}

	public ActionEnum getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
