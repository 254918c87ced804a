/*
 * Presents three HuoDongNotesFragment pages in a ViewPager under three text tabs, with a line
 * image below the tabs that slides to the selected one. Tapping a tab selects its page; selecting
 * a page, by tap or swipe, animates the line and recolors the tabs. The page listener reads
 * tabLine and oneTabWid, which initCursorPos sets right after initView in onCreate.
 */
package com.quavonex.zadobo.activity;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.fragment.HuoDongNotesFragment;

public class HuoDongNotesActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Width of one tab: screen width divided among the three tabs.
	 */
	private int oneTabWid;
	private int bmpw = 0;
	private ImageView tabLine;
	private TextView text1, text2, text3;
	private ViewPager pager;
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong_notes);
		initView();
		initCursorPos();// 初始化动画
	}

	private void initCursorPos() {
		tabLine = (ImageView) this.findViewById(R.id.tabLine);
		bmpw = BitmapFactory.decodeResource(getResources(),
				R.mipmap.tab123).getWidth();// 获取图片宽度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;// 获取分辨率宽度
		 oneTabWid=screenW/3;
		 // Centers the line image inside the first tab; e.g. a 1080 px screen gives 360 px tabs,
		 // and a 120 px image gives an offset of (360 - 120) / 2 = 120.
		 offset = (oneTabWid - bmpw) / 2;// 间距
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		tabLine.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 初始化头标
	 */
	public void initView() {
		text1 = (TextView) findViewById(R.id.text1);
		text1.setOnClickListener(this);
		text2 = (TextView) findViewById(R.id.text2);
		text2.setOnClickListener(this);
		text3 = (TextView) findViewById(R.id.text3);
		text3.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.viewPager1);
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());

	}

	/**
	 * 头标点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text1:
			pager.setCurrentItem(0);
			break;
		case R.id.text2:
			pager.setCurrentItem(1);
			break;
		case R.id.text3:
			pager.setCurrentItem(2);
			break;
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class PageListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			// Moves from the old tab to the new one in whole tab widths on top of the matrix
			// offset; going from tab 0 to tab 2 with 360 px tabs slides from 0 to 720 px.
			Animation animation = new TranslateAnimation(oneTabWid*currIndex,
					oneTabWid*position, 0, 0);
			// currIndex is updated only after the animation's start point has been computed from
			// it.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			tabLine.startAnimation(animation);

			// Only the selected tab turns red1; the others turn gray.
			TextView[] tvs = { text1, text2, text3 };
			for (int i = 0; i < tvs.length; i++) {
				tvs[i].setTextColor(getResources().getColor(
						i == position ? R.color.red1 : R.color.gray));
			}
		}

		public void onPageScrollStateChanged(int state) {

		}
	}

	public class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			int result = 0;
			result = 3;
			return result;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			Fragment fragment = new HuoDongNotesFragment();
			int temp = 0;
			int[] falgs = { 1, 2, 3 };
			temp = falgs[position];
			bundle.putInt("falg", temp);
			fragment.setArguments(bundle);
			return fragment;
		}
	}

}
