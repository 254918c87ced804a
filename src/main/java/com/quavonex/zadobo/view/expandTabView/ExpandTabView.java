/*
 * Builds a horizontal bar of toggle buttons, one per panel view, and shows the chosen panel in a
 * single PopupWindow dropped below the bar. setValue creates each button and wraps each panel in a
 * translucent RelativeLayout; a button click checks the panel's ViewBaseAction data, unchecks any
 * other button and calls startAnimation, which creates the popup on first use and then opens or
 * closes it. selectedButton, selectPosition and popupWindow are shared by the click handler,
 * startAnimation, showPopup, hideView and onPressBack. Each constructor that takes an owner view
 * keeps it, so a tab with no data can ask that owner to reload its categories.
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

import java.util.ArrayList;
import java.util.List;

public class ExpandTabView extends LinearLayout {

	private Context mContext;
	private PopupWindow popupWindow;
	private int selectPosition;
	private int displayWidth;
	private int displayHeight;
	private OnButtonClickListener mOnButtonClickListener;
	private SearchTabView searchTabView;
	private SearchCashTabView1 searchCashTabView1;
	private SearchCashTabView2 searchCashTabView2;
	private SearchCashTabView searchCashTabView;
	private com.quavonex.zadobo.view.SearchCashTabView nearbyTabView;
	private ArrayList<String> mTextArray = new ArrayList<String>();
	private ArrayList<RelativeLayout> mViewArray = new ArrayList<RelativeLayout>();
	private ArrayList<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();
	private final int SMALL=0;
	private ToggleButton selectedButton;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ExpandTabView(Context context,SearchTabView searchTabView) {
		super(context);
		this.searchTabView=searchTabView;
		init(context);
	}
	
	public ExpandTabView(Context context,SearchCashTabView1 searchCashTabView1) {
		super(context);
		this.searchCashTabView1=searchCashTabView1;
		init(context);
	}
	
	public ExpandTabView(Context context,SearchCashTabView2 searchCashTabView2) {
		super(context);
		this.searchCashTabView2=searchCashTabView2;
		init(context);
	}
	
	public ExpandTabView(Context context,SearchCashTabView searchCashTabView) {
		super(context);
		this.searchCashTabView=searchCashTabView;
		init(context);
	}

	/** 附近页（NearbyActivity）的 view/SearchCashTabView。 */
	public ExpandTabView(Context context,com.quavonex.zadobo.view.SearchCashTabView nearbyTabView) {
		super(context);
		this.nearbyTabView=nearbyTabView;
		init(context);
	}

	/**
	 * 
	 * @param text
	 *            内容文字
	 * @param position
	 *            内容下标
	 */
	public void setTitle(String text, int position) {
		// Positions past the number of built buttons are ignored.
		if (position < mToggleButtons.size()) {
			mToggleButtons.get(position).setText(text);
		}
	}

	public String getTitle(int position) {
		// Falls back to a blank title when the position is out of range or the button has no text.
		if (position < mToggleButtons.size()
				&& mToggleButtons.get(position).getText() != null) {
			return mToggleButtons.get(position).getText().toString();
		}
		return "";
	}

	/**
	 *
	 * @param textArray 标题列表
	 * @param viewArray 标题视图列表
	 */
	public void setValue(ArrayList<String> textArray,
			final ArrayList<View> viewArray) {
		if (mContext == null) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTextArray = textArray;
		// textArray and viewArray are matched by index, so textArray needs at least as many
		// entries as viewArray; each call appends to mViewArray and mToggleButtons.
		for (int i = 0; i < viewArray.size(); i++) {
			final RelativeLayout r = new RelativeLayout(mContext);
			r.setBackgroundColor(0x88000000);
			// The panel takes 65% of the screen height, e.g. 1920 px high gives (int)(1920 * 0.65)
			// = 1248 px.
			int px=(int) (displayHeight * 0.65);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, px);
			r.addView(viewArray.get(i), lp);
			mViewArray.add(r);
			r.setTag(SMALL);

			ToggleButton tButton = (ToggleButton) inflater.inflate(
					R.layout.toggle_button, this, false);
			addView(tButton);
			mToggleButtons.add(tButton);
			// The index tag lets the shared click handler find both the panel in viewArray and its
			// wrapper through selectPosition.
			tButton.setTag(i);

			tButton.setText(mTextArray.get(i));
			// Tapping the dimmed area around the panel closes the popup like the back key.
			r.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPressBack();
				}
			});
			tButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					// Every panel must implement ViewBaseAction or this cast throws.
					List data=((ViewBaseAction)viewArray.get(position)).getData();
					ToggleButton bt=(ToggleButton) v;
					// With no data the tab does not open and reverts to unchecked, and the
					// categories are requested again.
					if(data==null || data.size()==0){
						bt.setChecked(false);
						Toast.makeText(mContext, "暂无数据，请稍后!",Toast.LENGTH_LONG).show();
						if(searchCashTabView!=null){
							searchCashTabView.loadCategoryData();
						}
						if(nearbyTabView!=null){
							nearbyTabView.loadCategoryData();
						}
						if(searchCashTabView1!=null){
							searchCashTabView1.loadCategoryData();
						}
						if(searchCashTabView2!=null){
							searchCashTabView2.loadCategoryData();
						}
						return;
					}
					
					// Keeps at most one tab checked.
					if(selectedButton!=null && selectedButton!=bt){
						selectedButton.setChecked(false);
					}
					selectedButton=bt;
					selectPosition=(Integer) selectedButton.getTag();
					// ToggleButton has already flipped its checked state before onClick runs, so
					// startAnimation sees the new state.
					startAnimation();
					// The listener is told only when the tab was opened, not when it was closed.
					if (mOnButtonClickListener != null && bt.isChecked()) {
						mOnButtonClickListener.onClick(selectPosition);
					}
				}
			});
		}
	}

	private void startAnimation() {
		if (popupWindow == null) {
			int top[]=new int[2];
			this.getLocationOnScreen(top);
			// Screen y of the bar's bottom: with top[1] = 200 and getBottom() = 100, h = 300, so
			// on a 1920 px screen the popup is 1620 px high.
			int h=this.getBottom()+top[1];
			final RelativeLayout layout=mViewArray.get(selectPosition);
			popupWindow = new PopupWindow(layout, displayWidth, displayHeight-h);
			popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// A non-null background lets outside touches and the back key dismiss the focusable
			// popup.
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Runs on every dismissal, including outside touches, so the tab never stays
					// checked after its popup is gone.
					selectedButton.setChecked(false);
				}
			});
		}
			
		// Checked and hidden opens the panel; checked and showing closes it; unchecked closes it
		// only if it is showing.
		if (selectedButton.isChecked()) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				hideView();
			} else {
				showPopup(selectPosition);
			}
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				hideView();
			}
		}

	}

	/**
	 * @param which 要显示的内容下标
	 */
	private void showPopup(int which) {
		// The panel is told to show before the popup appears, then the popup's content is swapped
		// only when a different tab is chosen.
		View view=mViewArray.get(selectPosition).getChildAt(0);
		if(view instanceof ViewBaseAction){
			((ViewBaseAction)view).show();
		}
		if(popupWindow.getContentView()!=mViewArray.get(which)){
			popupWindow.setContentView(mViewArray.get(which));
		}
		popupWindow.showAsDropDown(this, 0, 0);
	}

	/**
	 * Returns true only when it closed an open popup, so a caller can consume the back press.
	 */
	public boolean onPressBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			hideView();
			if(selectedButton!=null)selectedButton.setChecked(false);
			return true;
		} else {
			return false;
		}
	}
	public void hideView(){
		View view=mViewArray.get(selectPosition).getChildAt(0);
		if(view instanceof ViewBaseAction){
			((ViewBaseAction)view).hide();
		}
	}

	private void init(Context context) {
		mContext = context;
		// Screen size is read once here and used for panel height and popup size.
		DisplayMetrics outMetrics = mContext.getResources().getDisplayMetrics();
		displayWidth = outMetrics.widthPixels;
		displayHeight = outMetrics.heightPixels;
		this.setOrientation(HORIZONTAL);
	}

	public void setOnButtonClickListener(
			OnButtonClickListener onButtonClickListener) {
		mOnButtonClickListener = onButtonClickListener;
	}

	public interface OnButtonClickListener {
		public void onClick(int selectPosition);

	}
	
	public ToggleButton getSelectedButton(){
		return selectedButton;
	}
}
