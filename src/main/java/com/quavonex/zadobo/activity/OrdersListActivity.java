/*
 * Shows one category's orders as swipeable tabs. initView reads the title and category id from the
 * launching Intent and picks a fixed list of status tabs for that category. It then creates one
 * XianShangFragment per tab from the category id and that tab's status id, and hands the fragments
 * to a ViewPager linked to the TabLayout. tabTitleList and fragmentList share indexes, so pager
 * page i, its tab title and its fragment all come from entry i.
 */
package com.quavonex.zadobo.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.fragment.XianShangFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrdersListActivity extends BaseActivity {

  @Bind(R.id.title_txt)
  TextView titleTxt;
  @Bind(R.id.tabLayout)
  TabLayout tabLayout;
  @Bind(R.id.viewPager)
  ViewPager viewPager;

  /**
   * Pairs a tab label with the status id that is passed to that tab's fragment and stored as the
   * tab's tag.
   */
  public class TabTitle implements Serializable {
    private String titleName;
    private int titleTypeId;

    public TabTitle(String titleName, int titleTypeId) {
      this.titleName = titleName;
      this.titleTypeId = titleTypeId;
    }

    public String getTitleName() {
      return titleName;
    }

    public void setTitleName(String titleName) {
      this.titleName = titleName;
    }

    public int getTitleTypeId() {
      return titleTypeId;
    }

    public void setTitleTypeId(int titleTypeId) {
      this.titleTypeId = titleTypeId;
    }
  }

  private String title;//商店业务类型标题
  private int typeId;//商店业务类型
  List<TabTitle> tabTitleList = new ArrayList<>();
  List<Fragment> fragmentList = new ArrayList<>();

  /**
   * Extra keys that OrdersActivity uses when it launches this screen.
   */
  public static final String TITLE_TEXT = "title";
  public static final String TYPE_ID = "id";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_orders_list);
    ButterKnife.bind(this);
    initView();
  }

  private void initView() {
    title = getIntent().getStringExtra(TITLE_TEXT);
    // A missing type id defaults to 0. That value matches none of the branches below, so no tabs
    // or fragments are made and the pager stays empty.
    typeId = getIntent().getIntExtra(TYPE_ID, 0);
    titleTxt.setText(title);
    // Status 99 heads every branch, and ids repeat across branches (2 appears in all three). For
    // that reason each fragment is given both typeId and the status id.
    if (typeId == 4 || typeId == 8) {
      //商品页面
      tabTitleList.add(new TabTitle("全部", 99));
      tabTitleList.add(new TabTitle("待支付", 1));
      tabTitleList.add(new TabTitle("待发货", 2));
      tabTitleList.add(new TabTitle("待收货", 3));
      tabTitleList.add(new TabTitle("待评价", 4));
    } else if (typeId == 11) {
      //餐厅页面
      tabTitleList.add(new TabTitle("全部", 99));
      tabTitleList.add(new TabTitle("待支付", 1));
      tabTitleList.add(new TabTitle("待确认", 2));
      tabTitleList.add(new TabTitle("配送中", 98));
      tabTitleList.add(new TabTitle("退款", 97));
    } else if (typeId == 9 || typeId == 10) {
      //酒店和休闲娱乐
      tabTitleList.add(new TabTitle("全部", 99));
      tabTitleList.add(new TabTitle("待确认", 2));
      tabTitleList.add(new TabTitle("已确认", 96));
      tabTitleList.add(new TabTitle("退款", 97));
    }
    // All fragments are created up front and held in fragmentList. getItem returns these same
    // instances instead of building new ones.
    for (int i = 0; i < tabTitleList.size(); i++) {
      Fragment fragment =
          XianShangFragment.newInstance(typeId, tabTitleList.get(i).getTitleTypeId());
      fragmentList.add(fragment);
    }
    for (int i = 0; i < tabTitleList.size(); i++) {
      tabLayout.addTab(tabLayout.newTab()
          .setText(tabTitleList.get(i).getTitleName())
          .setTag(tabTitleList.get(i).getTitleTypeId()));
    }
    // getItem, getCount and getPageTitle all index the two parallel lists, so both lists must keep
    // the same length and order.
    FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override public Fragment getItem(int position) {
        return fragmentList.get(position);//获得对应fragment
      }

      @Override public int getCount() {
        return fragmentList.size();
      }

      @Override public CharSequence getPageTitle(int position) {
        return tabTitleList.get(position).getTitleName();
      }
    };
    //设置viewPager的缓存页面数
    viewPager.setOffscreenPageLimit(tabTitleList.size());
    // The offscreen limit was just set to the tab count (4 or 5), so every page stays alive once
    // created and keeps its state across tab switches.
    viewPager.setAdapter(pagerAdapter);
    // Linking after setAdapter lets the TabLayout take its tabs and titles from the adapter and
    // follow page swipes.
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setTabsFromPagerAdapter(pagerAdapter);
  }
}
