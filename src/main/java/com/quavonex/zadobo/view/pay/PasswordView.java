/*
 * Builds a payment-password entry panel entirely in code: a top bar, six boxes, a forgot-password
 * link, and a 4×3 keypad. Keys carry their KeyboardEnum as the view tag, and onClick either
 * appends a digit or removes the last one from mList. updateUi then redraws the boxes. When the
 * sixth digit arrives the finish callback fires, and the caller reads the digits with
 * getStrPassword. The close and forgot views are exposed for the caller to attach its own
 * handlers.
 */
package com.quavonex.zadobo.view.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zadobo.widget.key.KeyboardEnum;

import java.util.ArrayList;

/**
 * 支付密码输入：顶部关闭按钮和标题、六个密码框、忘记密码，下方数字键盘。
 * 按键逻辑与 SetCradPassWordActivity1 相同，输满六位时回调 OnPasswordInputFinish。
 */
public class PasswordView extends LinearLayout implements View.OnClickListener {

	/**
	 * Twelve entries laid out three per row give four rows. The null at index 9 becomes a blank
	 * cell with no tag and no listener.
	 */
	private static final KeyboardEnum[] KEYS = { KeyboardEnum.one, KeyboardEnum.two, KeyboardEnum.three,
			KeyboardEnum.four, KeyboardEnum.five, KeyboardEnum.sex, KeyboardEnum.seven, KeyboardEnum.eight,
			KeyboardEnum.nine, null, KeyboardEnum.zero, KeyboardEnum.del };

	/**
	 * Six boxes match the six-digit limit enforced in onClick.
	 */
	private final TextView[] boxes = new TextView[6];
	private final TextView cancel, forget;
	/**
	 * Holds the entered digits in order. Its size is the number of filled boxes.
	 */
	private final ArrayList<String> mList = new ArrayList<String>();
	private OnPasswordInputFinish mFinish;

	public PasswordView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		LinearLayout top = new LinearLayout(context);
		cancel = text("×", 24);
		top.addView(cancel, new LayoutParams(dp(48), dp(48)));
		TextView title = text("请输入支付密码", 17);
		top.addView(title, new LayoutParams(0, dp(48), 1));
		// An empty 48dp view balances the close button, so the weighted title stays centered
		// across the full width.
		top.addView(new View(context), new LayoutParams(dp(48), dp(48)));
		addView(top);

		LinearLayout boxRow = new LinearLayout(context);
		boxRow.setPadding(dp(16), dp(8), dp(16), 0);
		for (int i = 0; i < boxes.length; i++) {
			boxes[i] = text("", 20);
			GradientDrawable border = new GradientDrawable();
			border.setStroke(1, Color.GRAY);
			boxes[i].setBackgroundDrawable(border);
			boxRow.addView(boxes[i], new LayoutParams(0, dp(44), 1));
		}
		addView(boxRow);

		forget = text("忘记密码？", 14);
		forget.setTextColor(0xFF3F7FD0);
		forget.setGravity(Gravity.RIGHT);
		forget.setPadding(0, dp(8), dp(16), dp(12));
		addView(forget);

		// A new row is started at indices 0, 3, 6 and 9, before any key is added to it.
		LinearLayout row = null;
		for (int i = 0; i < KEYS.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				addView(row);
			}
			// The del key shows a text label. Every other key shows its enum value.
			TextView key = text(KEYS[i] == null ? "" : KEYS[i] == KeyboardEnum.del ? "删除" : KEYS[i].getValue(), 22);
			key.setBackgroundColor(0xFFF2F2F2);
			LayoutParams lp = new LayoutParams(0, dp(52), 1);
			lp.setMargins(1, 1, 1, 1);
			row.addView(key, lp);
			// Only keys with a tag get a listener, so the tag cast in onClick always finds a
			// KeyboardEnum.
			if (KEYS[i] != null) {
				key.setTag(KEYS[i]);
				key.setOnClickListener(this);
			}
		}
	}

	private TextView text(String s, int sp) {
		TextView v = new TextView(getContext());
		v.setText(s);
		v.setTextColor(Color.BLACK);
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		v.setGravity(Gravity.CENTER);
		return v;
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density);
	}

	@Override
	public void onClick(View v) {
		KeyboardEnum keyboardEnum = (KeyboardEnum) v.getTag();
		// Any key type other than add is treated as delete.
		if (keyboardEnum.getType() == KeyboardEnum.ActionEnum.add) {
			if (mList.size() < 6) {
				mList.add(keyboardEnum.getValue());
				updateUi();
				// Fires only on the step from five to six digits. Further presses are ignored
				// until a digit is deleted.
				if (mList.size() == 6 && mFinish != null) {
					mFinish.inputFinish();
				}
			}
		} else if (mList.size() > 0) {
			mList.remove(mList.size() - 1);
			updateUi();
		}
	}

	private void updateUi() {
		for (int i = 0; i < boxes.length; i++) {
			// Boxes only show dots, never the digits themselves.
			boxes[i].setText(i < mList.size() ? "●" : "");
		}
	}

	public void setOnFinishInput(OnPasswordInputFinish finish) {
		mFinish = finish;
	}

	public String getStrPassword() {
		// Concatenates the digits in entry order; this is an empty string when nothing has been
		// entered.
		StringBuilder sb = new StringBuilder();
		for (String s : mList) {
			sb.append(s);
		}
		return sb.toString();
	}

	public View getCancelImageView() {
		return cancel;
	}

	public View getForgetTextView() {
		return forget;
	}
}
