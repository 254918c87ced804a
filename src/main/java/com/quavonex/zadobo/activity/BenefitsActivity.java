/*
 * Hosts a two-page ViewPager of BenefitsFragment instances, with two radio buttons acting as tabs
 * and an image line beneath them. FragmentAdapter gives pages 0 and 1 a "falg" argument of 0 and
 * 1. Clicking a radio button selects the matching page, and PageListener then slides the tab line
 * and recolours the buttons. initCursorPos runs after initView because it needs tabLine and the
 * screen width.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.app.PreferencesConfig;
import com.quavonex.zadobo.fragment.BenefitsFragment;
import com.quavonex.zadobo.model.City;

/**
 * 优惠
 */
public class BenefitsActivity extends BaseActivity implements View.OnClickListener {
	private static final String SWITCH_CITY = "switch_city";
	private MyApplication instance;

	ViewPager pager;
	ImageView tabLine;

	private int bmpw = 0;// 横线图片宽度cursorW;
	/**
	 * Left margin that centres the line image within the first half of the screen; set by
	 * initCursorPos.
	 */
	private int offset = 0;// 图片移动的偏移量
	private int currIndex = 0; // 当前页卡编号
	/**
	 * Half the screen width, which is how far the line moves for each page.
	 */
	private int oneTabWid;// 每页的宽度

	TextView cityTv;// 城市名字
	RadioButton zhekouRb;
	RadioButton temaiRb;
	private City mCurCity;
	private String city;
	private PreferencesConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_benefits);
		initView();
		initCursorPos();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void initView() {
		instance = MyApplication.getInstance();

		config = instance.getPreferencesConfig();
		pager = (ViewPager) findViewById(R.id.viewPager1);
		tabLine = (ImageView) findViewById(R.id.tabLine);
		cityTv = (TextView) findViewById(R.id.location_city_name);
		temaiRb = (RadioButton) findViewById(R.id.temai_rb);
		zhekouRb = (RadioButton) findViewById(R.id.zhekou_rb);
		findViewById(R.id.search_btn).setOnClickListener(this);
		cityTv.setText("佛山市");
		cityTv.setOnClickListener(this);
		zhekouRb.setOnClickListener(this);
		temaiRb.setOnClickListener(this);
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());

	}

	private void initCursorPos() {
		bmpw = BitmapFactory.decodeResource(getResources(),
				R.mipmap.tab).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// On a 1080px screen with a 100px image, offset is (540 - 100) / 2 = 220 and oneTabWid is
		// 540.
		offset = (screenW / 2 - bmpw) / 2;
		oneTabWid = screenW / 2;
		Matrix matrix = new Matrix();
		// The offset is applied once through the image matrix; later page moves are animations
		// drawn on top of it.
		matrix.postTranslate(offset, 0);
		tabLine.setImageMatrix(matrix);
	}

	public class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Animates from the old tab's x to the new one: going from page 0 to page 1 on a
			// 1080px screen moves from 0 to 540. currIndex is updated straight after, so the next
			// move starts where this one ended.
			Animation animation = new TranslateAnimation(oneTabWid * currIndex,
					oneTabWid * position, 0, 0);
			currIndex = position;
			// FillAfter keeps the line at its end position, because the animation does not move
			// the view itself.
			animation.setFillAfter(true);
			animation.setDuration(300);
			tabLine.startAnimation(animation);

			// The array order must match the pages, with position 0 for zhekouRb and 1 for
			// temaiRb; the selected button gets gg and the other gets white.
			TextView[] views = new TextView[] { zhekouRb, temaiRb };
			for (int i = 0; i < views.length; i++) {
				int color = R.color.white;
				if (i == position) {
					color = R.color.gg;
				}
				views[i].setTextColor(getResources().getColor(color));
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BenefitsFragment fm = new BenefitsFragment();
			//用于标识当前要请求哪个
			int[] flag = new int[]{0,1};
			Bundle bundle = new Bundle();
			// Each page gets a new fragment, with its flag stored under the key spelled exactly as
			// falg.
			bundle.putInt("falg",flag[position]);
			fm.setArguments(bundle);
			return fm;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:

			break;
		case R.id.location_city_name:
			startSelectCityActivity();
			break;
		case R.id.zhekou_rb:
			// When the page actually changes, PageListener moves the line and recolours the tabs.
			pager.setCurrentItem(0);
			break;
		case R.id.temai_rb:
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handed to exit, whose return value decides whether the event counts as
			// handled.
			return exit(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}

	private void startSelectCityActivity() {
	}
}
