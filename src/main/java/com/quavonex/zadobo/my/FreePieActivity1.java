/*
 * Shows three swipeable voucher pages. Each page is a list fragment from newFragment, and page 0,
 * 1 or 2 gets status 1, 2 or 3. The header labels and the pager stay in sync both ways: tapping a
 * label moves the pager, and every page change recolours the labels through selectTab. When no
 * user is logged in, the screen closes before any view is set up. Subclasses change the page
 * content only by overriding newFragment.
 */
package com.quavonex.zadobo.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.MyApplication;

/**
 * 我的抵扣券：未使用 / 已使用 / 已过期 三个页卡，每页一个 FreePieFragment（STATUS 1/2/3）
 */
public class FreePieActivity1 extends BaseActivity implements View.OnClickListener {

	private TextView text1, text2, text3;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_pie1);
		// 页卡里的列表要用 playerId，未登录时关闭（同 FreePieActivity）
		if (MyApplication.getInstance().getUser_2() == null) {
			// initView never runs on this path, so no adapter or click listeners are attached.
			finish();
		} else {
			initView();
		}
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
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The page listener fires only on changes, so the starting page 0 is highlighted here.
		selectTab(0);
	}

	/**
	 * 当前页卡的头标标红
	 */
	private void selectTab(int index) {
		// The array order must match the page order: index 0 is text1, for page 0.
		TextView[] tvs = { text1, text2, text3 };
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setTextColor(getResources().getColor(
					i == index ? R.color.red1 : R.color.gray));
		}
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
	 * 状态为 status 的列表页（页卡 0..2 对应状态 1..3）
	 */
	protected Fragment newFragment(int status) {
		Fragment fragment = new FreePieFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(FreePieFragment.STATUS, status);
		fragment.setArguments(bundle);
		return fragment;
	}

	public class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Must match the three labels handled in selectTab and onClick.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			// Page position 0..2 becomes status 1..3; for example, the third page (position 2)
			// gets status 3.
			return newFragment(position + 1);
		}
	}
}
