/*
 * A horizontal row of toggle tabs, each of which opens its own panel in a single shared
 * PopupWindow that drops down below the row. setValue wraps every panel in a translucent
 * RelativeLayout and adds one ToggleButton per panel, tagging it with its index. A tap checks that
 * the panel's ViewBaseAction has data, then records selectedButton and selectPosition and toggles
 * the popup through startAnimation. Dismissing the popup, whether by the back key, a tap on the
 * overlay or a tap outside it, unchecks the selected tab and calls hide() on its panel.
 */
package com.quavonex.zadobo.view.expandTabView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.view.SearchCashTabResultView;

import java.util.ArrayList;
import java.util.List;

public class ExpandTabResultView extends LinearLayout {
	private Context mContext;

	/**
	 * mTextArray, mViewArray and mToggleButtons are parallel lists, indexed by tab position.
	 */
	private ArrayList<String> mTextArray = new ArrayList<String>();
	private ArrayList<RelativeLayout> mViewArray = new ArrayList<RelativeLayout>();
	private ArrayList<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();

	private PopupWindow popupWindow;
	private ToggleButton selectedButton;
	/**
	 * This is the index of the last tab opened; showPopup and hideView both read it.
	 */
	private int selectPosition;

	private int displayWidth;
	private int displayHeight;
	private final int SMALL = 0;
	private OnButtonClickListener mOnButtonClickListener;
	private SearchCashTabResultView searchCashTabView;

	/**
	 * This constructor leaves searchCashTabView null, so tapping an empty tab shows only the toast
	 * and does not reload.
	 */
	public ExpandTabResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ExpandTabResultView(Context context,SearchCashTabResultView searchCashTabView) {
		super(context);
		this.searchCashTabView=searchCashTabView;
		init(context);
	}

	public void setTitle(String valueText, int position) {
		if (position < mToggleButtons.size()) {
			mToggleButtons.get(position).setText(valueText);
		}
	}
	
	public String getTitle(int position){
		if (position < mToggleButtons.size()&&mToggleButtons.get(position).getText()!=null) {
			return mToggleButtons.get(position).getText().toString();
		}
		return "";
	}

	/**
	 * textArray needs at least viewArray.size() entries, and each view must implement
	 * ViewBaseAction because the click handler casts it. Calling this again appends more tabs; it
	 * does not clear the earlier ones.
	 */
	public void setValue(ArrayList<String> textArray, final ArrayList<View> viewArray) {
		if (mContext == null) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTextArray = textArray;

		for (int i = 0; i < viewArray.size(); i++) {
			final RelativeLayout parentLayout = new RelativeLayout(mContext);
			parentLayout.setBackgroundColor(0x88000000);
			
			// Each panel is capped at 65% of the screen height, e.g. 1920 px gives 1248.
			int maxHeight=(int) (displayHeight*0.65);
			
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,maxHeight);
			View view = viewArray.get(i);
			parentLayout.addView(view, rl);

			mViewArray.add(parentLayout);
			parentLayout.setTag(SMALL);

			final ToggleButton tButton = (ToggleButton) inflater.inflate(R.layout.toggle_button,this, false);
			addView(tButton);
			mToggleButtons.add(tButton);
			tButton.setTag(i);
			tButton.setText(mTextArray.get(i));
			
			parentLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPressBack();
				}
			});
			tButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					int tag = (Integer) view.getTag();
					ViewBaseAction viewBaseAction=(ViewBaseAction) viewArray.get(tag);
					List<?> data=viewBaseAction.getData();
					ToggleButton tButton = (ToggleButton) view;
					// With no data the tab is unchecked, a toast is shown and a reload is
					// requested through searchCashTabView when set, which only the two-argument
					// constructor does.
					if(data==null||data.size()==0){//判断是否有数据，有则显示，无则重新加载
						tButton.setChecked(false);
						Toast.makeText(mContext, "暂无数据，请稍后!",Toast.LENGTH_LONG).show();
						if (searchCashTabView != null) {
							searchCashTabView.loadCategoryData();
						}
						return;
					}
					// The previous tab is unchecked so that at most one tab stays checked.
					if (selectedButton != null && selectedButton != tButton) {
						selectedButton.setChecked(false); 
					}
					selectedButton = tButton;
					selectPosition = (Integer) selectedButton.getTag();
					startAnimation();
					// The listener is told only when a tab is opened, not when it is closed.
					if (mOnButtonClickListener != null && tButton.isChecked()) {
						mOnButtonClickListener.onClick(selectPosition);
					}
				}
			});
		}
	}

	/**
	 * The popup is created once, on the first tap that has data, and its size is fixed from the
	 * row's position at that moment. Later taps reuse it, and showPopup swaps in the right panel.
	 * If a checked tab is tapped while the popup is showing, the popup closes rather than
	 * switching panels.
	 */
	private void startAnimation() {
		if (popupWindow == null) {
			int[] location = new int[2];
			ExpandTabResultView.this.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
			// For example, a screen height of 1920 with location y 300 and getBottom 100 gives a
			// popup height of 1920 - 400 = 1520.
			int bottom = location[1] + ExpandTabResultView.this.getBottom();

			RelativeLayout parentLayout = mViewArray.get(selectPosition);
			popupWindow = new PopupWindow(parentLayout, displayWidth, displayHeight - bottom);

			popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// Every way of dismissing the popup ends here, so the selected tab's
							// checked state always follows the popup's.
							selectedButton.setChecked(false);
						}
					});
		}
		if (selectedButton.isChecked()) {
			if (!popupWindow.isShowing()) {
				showPopup(selectPosition);
			} else {
				popupWindow.dismiss();
				hideView();
			}
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				hideView();
			}
		}
	}

	/**
	 * show() is called on the panel before it is attached, and the content view is swapped only
	 * when a different tab's wrapper is needed.
	 */
	private void showPopup(int index) {

		View tView = mViewArray.get(selectPosition).getChildAt(0);
		if (tView instanceof ViewBaseAction) {
			ViewBaseAction f = (ViewBaseAction) tView;
			f.show();
		}

		// 这里把整个View 传过去，
		if (popupWindow.getContentView() != mViewArray.get(index)) {
			popupWindow.setContentView(mViewArray.get(index));
		}
		popupWindow.showAsDropDown(ExpandTabResultView.this, 0, 0);
	}

	/**
	 * Returns true only if an open popup was closed here, so a caller can consume the back key
	 * only in that case. Taps on the dim overlay also come here.
	 */
	public boolean onPressBack() {
		boolean flag = false;
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			hideView();
			if (selectedButton == null) {
				return true;
			}
			selectedButton.setChecked(false);
			flag = true;
		}
		return flag;
	}

	/**
	 * This reads mViewArray at selectPosition, so it requires setValue to have added at least one
	 * panel.
	 */
	public void hideView() {
		View tView = mViewArray.get(selectPosition).getChildAt(0);
		if (tView instanceof ViewBaseAction) {
			ViewBaseAction f = (ViewBaseAction) tView;
			f.hide();
		}
	}

	/**
	 * The screen size is read once, here; the popup height and panel height are computed from
	 * these cached values.
	 */
	private void init(Context context) {
		mContext = context;

		DisplayMetrics mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		displayWidth = mDisplayMetrics.widthPixels;
		displayHeight = mDisplayMetrics.heightPixels;
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		mOnButtonClickListener = l;
	}

	public interface OnButtonClickListener {
		public void onClick(int selectPosition);
	}

	public ToggleButton getSelectedButton() {
		return selectedButton;
	}
}
