/*
 * Shows a prize result popup in one of three layouts, chosen by prizeType: 1 for a won coupon, 2
 * for a failed grab and 3 for gold. The caller sets the text, image, counts and listeners through
 * setters, then shows the dialog. onCreate reads those fields once to build the chosen view. Every
 * layout has an upper and an under button, and each one dismisses the dialog before forwarding to
 * its listener with BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.quavonex.zadobo.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.widget.CircleImageView;

import net.tsz.afinal.FinalBitmap;

public class PrizeDialog extends AlertDialog {

	/**
	 * These values are passed as the which argument to the listeners: the upper button always
	 * reports BUTTON_POSITIVE and the under button BUTTON_NEGATIVE, whatever the layout.
	 */
	public static final int BUTTON_POSITIVE = 0;
	public static final int BUTTON_NEGATIVE = 1;
	private Context mContext;
	private int prizeType; // 1 成功领到红包 2未领到红包 3 赠送金币
	private String mGoodImg;
	private String mFaceValue;
	private String mGoodName;
	private String mGold;
	private String upperText;
	private String underText;
	private String remainGrapCount;
	private String chanceCount;
	/**
	 * When this is 1, the failure layout hides its upper button; the other two layouts never read
	 * it.
	 */
	private int isShare;
	private View mView;
	private DialogInterface.OnClickListener mUpperButtonListener;
	private DialogInterface.OnClickListener mUnderButtonListener;
	private FinalBitmap fb;
	public PrizeDialog(Context context, int prizeType) {
		super(context);
		this.mContext = context;
		this.prizeType = prizeType;
		fb = FinalBitmap.create(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (prizeType == 1) {// 领到红包
			mView = getSuccessView();
		} else if (prizeType == 2) {// 未领到红包
			mView = getFailureView();
		} else if (prizeType == 3) {// 赠送金币
			mView = getGoldView();
		}

		Window mWindow = getWindow();
		WindowManager.LayoutParams lParams = mWindow.getAttributes();
		// The dialog is seven eighths of the screen width, e.g. 1080 px gives (int) 945.0 = 945;
		// the height keeps the window's own value.
		lParams.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 7 / 8.0);
		mWindow.setAttributes(lParams);
		mWindow.setWindowAnimations(R.style.dialog_window_animation);
		mView.setLayoutParams(lParams);
		setContentView(mView);
		
	}

	/**
	 * The goods image is loaded from ActionURL.URL_IMAGE plus mGoodImg only when mGoodImg is
	 * non-empty, with item_default_image used both while loading and on failure. Counts that were
	 * never set are concatenated as the text "null".
	 */
	private View getSuccessView() {

		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_win_prize, null);

		CircleImageView good_img = (CircleImageView) mView.findViewById(R.id.iv_good);
		TextView face_value = (TextView) mView.findViewById(R.id.tv_faceValue);
		TextView surplus=(TextView)mView.findViewById(R.id.surplus);
		TextView good_name = (TextView) mView.findViewById(R.id.tv_goodName);
		if (!TextUtils.isEmpty(mGoodImg)) {
			fb.configLoadfailImage(R.drawable.item_default_image);
			fb.configLoadingImage(R.drawable.item_default_image);
			fb.display(good_img, ActionURL.URL_IMAGE+mGoodImg);
		}
		surplus.setText("此券还有"+remainGrapCount+"次机会，今天还剩余"+chanceCount+"次");
		face_value.setText(mFaceValue);
		good_name.setText(mGoodName);
		Button upper = (Button) mView.findViewById(R.id.btn_get);
		Button under=(Button) mView.findViewById(R.id.btn_view_more);
		// Captions from setUnderText and setUpperText replace the layout's default text only when
		// they are non-empty.
		if (!TextUtils.isEmpty(underText)) {
			under.setText(underText);
		}
		
		if (!TextUtils.isEmpty(upperText)) {
			upper.setText(upperText);
		}

		upper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is dismissed before the listener runs, so a listener that opens
				// another dialog does not stack it on this one.
				dismiss();
				if (mUpperButtonListener != null) {
					mUpperButtonListener.onClick(PrizeDialog.this, BUTTON_POSITIVE);
				}
			}
		});
		
		
		under.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (mUnderButtonListener != null) {
					mUnderButtonListener.onClick(PrizeDialog.this, BUTTON_NEGATIVE);
				}
			}
		});

		return mView;
	}

	/**
	 * The failure layout's image, headline and chances line come from the two counts, not from the
	 * goods fields, and its upper button can be hidden by isShare or by an exhausted coupon.
	 */
	private View getFailureView() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_unwin_prize, null);
		TextView surplus=(TextView) mView.findViewById(R.id.surplus);
		TextView name=(TextView) mView.findViewById(R.id.name);
		ImageView image=(ImageView) mView.findViewById(R.id.image1);
		Button upper = (Button) mView.findViewById(R.id.btn_share);
		Button under=(Button) mView.findViewById(R.id.btn_view_more);
		if (!TextUtils.isEmpty(underText)) {
			under.setText(underText);
		}

		if (!TextUtils.isEmpty(upperText)) {
			upper.setText(upperText);
		}
		
		if(isShare==1){
			upper.setVisibility(View.GONE);
		}
		
		// chanceCount and remainGrapCount must hold decimal integers here: Integer.parseInt throws
		// NumberFormatException on null or non-numeric text. There are three outcomes. With no
		// chances left today, meizhong3 is shown. With chances today but none on this coupon,
		// meizhong2 is shown and the upper button is hidden. With chances on both, meizhong1 is
		// shown.
		if(Integer.parseInt(chanceCount)>0){
			if(Integer.parseInt(remainGrapCount)>0){
				name.setText("没中奖不要灰心");
				image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.meizhong1));
				// The coupon figure shown is the smaller of the two counts. For example, remain 5
				// and chance 3 take the else branch and show 3 for both, while remain 2 and chance
				// 3 show 2 and 3.
				if(Integer.parseInt(chanceCount)>=Integer.parseInt(remainGrapCount)){
					surplus.setText("此券还有"+remainGrapCount+"次机会，今天还剩余"+chanceCount+"次");
				}else{
					surplus.setText("此券还有"+chanceCount+"次机会，今天还剩余"+chanceCount+"次");
				}
				
			}else{
				name.setText("这家店机会用光了");
				image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.meizhong2));
				surplus.setText("此券没有机会抢了，今天还剩余"+chanceCount+"次");
				upper.setVisibility(View.GONE);
			}
		}else{
			name.setText("今天机会用光，明天再战");
			image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.meizhong3));
			surplus.setText("今天机会用光，明天再战");
		}
		
		upper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (mUpperButtonListener != null) {
					mUpperButtonListener.onClick(PrizeDialog.this, BUTTON_POSITIVE);
				}
			}
		});
		
		under.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (mUnderButtonListener != null) {
					mUnderButtonListener.onClick(PrizeDialog.this, BUTTON_NEGATIVE);
				}
			}
		});

		return mView;
	}

	/**
	 * For prizeType 3, btn_rush_another acts as the upper button and btn_view_more as the under
	 * one; both dismiss first, as in the other layouts.
	 */
	private View getGoldView() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_win_gold, null);

		TextView gold_txt = (TextView) mView.findViewById(R.id.tv_gold);
		gold_txt.setText(mGold);
		TextView surplus=(TextView)mView.findViewById(R.id.surplus);
		surplus.setText("此券还有"+remainGrapCount+"次机会，今天还剩余"+chanceCount+"次");
		Button another=(Button) mView.findViewById(R.id.btn_rush_another);
		Button buttonGo = (Button) mView.findViewById(R.id.btn_view_more);
		if (!TextUtils.isEmpty(underText)) {
			buttonGo.setText(underText);
		}
		if (!TextUtils.isEmpty(upperText)) {
			another.setText(upperText);
		}
		
		
		another.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (mUpperButtonListener != null) {
					mUpperButtonListener.onClick(PrizeDialog.this, BUTTON_POSITIVE);
				}
			}
		});
		
		buttonGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (mUnderButtonListener != null) {
					mUnderButtonListener.onClick(PrizeDialog.this, BUTTON_NEGATIVE);
				}
			}
		});
		return mView;
	}

	/**
	 * The listener and caption setters return this so that they can be chained; the data setters
	 * return void.
	 */
	public PrizeDialog setUpperButton(DialogInterface.OnClickListener listener) {
		this.mUpperButtonListener = listener;
		return this;
	}
	
	public PrizeDialog setUnderButton(DialogInterface.OnClickListener listener) {
		this.mUnderButtonListener = listener;
		return this;
	}

	public void setGoodImg(String mGoodImg) {
		this.mGoodImg = mGoodImg;
	}

	public void setFaceValue(String mFaceValue) {
		this.mFaceValue = mFaceValue;
	}

	public void setGoodName(String mGoodName) {
		this.mGoodName = mGoodName;
	}

	public void setGold(String mGold) {
		this.mGold = mGold;
	}

	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}
	
	public void setChanceCount(String chanceCount){
		this.chanceCount=chanceCount;
	}
	
	public void setRemainGrapCount(String remainGrapCount){
		this.remainGrapCount=remainGrapCount;
	}

	public PrizeDialog setUpperText(String upperText) {
		this.upperText = upperText;
		return this;
	}
	
	public PrizeDialog setUnderText(String underText) {
		this.underText = underText;
		return this;
	}
}
