/*
 * Nine-day tab strip over a pager of free items. initView gets nine date strings from DateUtils
 * for the application's current time and puts each one's month and day in front of a radio
 * button's label. It then hands the dates to IndexFreePagerAdapter and opens on page 5, which is
 * relabelled as today. Selecting a radio button moves the pager, selecting a page checks and
 * highlights the matching button, and scrolling keeps the strip centred on the current tab.
 */
package com.quavonex.zadobo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.IndexFreePagerAdapter;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.util.DateUtils;

public class IndexFreeActivity extends BaseActivity {

    RadioGroup rg;
    HorizontalScrollView hsv;
    ViewPager mViewPager;

    RadioButton yiRb;
    RadioButton erRb;
    RadioButton sanRb;
    RadioButton siRb;
    RadioButton wuRb;
    RadioButton liuRb;
    RadioButton qiRb;
    RadioButton baRb;
    RadioButton jiuRb;



    MyApplication app;
    private IndexFreePagerAdapter adapter;

    /**
     * 检索的日期
     */
    private String[] dateIds;

    /**
     * Radio button ids in page order; index i here is pager page i, and the code below relies on
     * that.
     */
    private int[] userCashIds = new int[]{R.id.yi_rb, R.id.er_rb, R.id.san_rb, R.id.si_rb, R.id.wu_rb, R.id.liu_rb, R.id.qi_rb, R.id.ba_rb, R.id.jiu_rb};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_index_free);

        initView();
        initRadioButton();
    }

    private void initView() {
        rg = (RadioGroup) this.findViewById(R.id.rg);
        mViewPager = (ViewPager) this.findViewById(R.id.viewPager1);
        hsv = (HorizontalScrollView) this.findViewById(R.id.hsv);

        yiRb = (RadioButton) this.findViewById(R.id.yi_rb);
        erRb = (RadioButton) this.findViewById(R.id.er_rb);
        sanRb = (RadioButton) this.findViewById(R.id.san_rb);
        siRb = (RadioButton) this.findViewById(R.id.si_rb);
        wuRb = (RadioButton) this.findViewById(R.id.wu_rb);
        liuRb = (RadioButton) this.findViewById(R.id.liu_rb);
        qiRb = (RadioButton) this.findViewById(R.id.qi_rb);
        baRb = (RadioButton) this.findViewById(R.id.ba_rb);
        jiuRb = (RadioButton) this.findViewById(R.id.jiu_rb);

        app = MyApplication.getInstance();
        // 初始化时间
        dateIds = DateUtils.getIndexDate(app.getNewTime());
        // dateIds may not be longer than userCashIds, and each entry needs at least three
        // "-"-separated parts, with the month and day in parts 1 and 2.
        for (int i = 0; i < dateIds.length; i++) {
            String[] texts = dateIds[i].split("-");
            String a = texts[1];
            // Only a leading zero triggers the replace, so "03" becomes "3" while "10" is left as
            // it is.
            if (a.substring(0, 1).equals("0")) {
                a = a.replace("0", "");
            }
            String b = texts[2];
            if (b.substring(0, 1).equals("0")) {
                b = b.replace("0", "");
            }
            ((RadioButton) this.findViewById(userCashIds[i])).setText(a + "月" + b + "日" + ((RadioButton) this.findViewById(userCashIds[i])).getText());
        }
        // Overwrites the date label just set on the sixth button, matching the initial page 5
        // below.
        liuRb.setText("今日\n疯抢中");
        adapter = new IndexFreePagerAdapter(this, dateIds);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // 设置ViewPager的初始界面为第6个（今日）
        mViewPager.setCurrentItem(5);

    }

    private void initRadioButton() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case maps a button to its index in userCashIds; when onPageSelected checks
                // a button, this maps back to the page already shown.
                switch (checkedId) {
                    case R.id.yi_rb:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.er_rb:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.san_rb:
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.si_rb:
                        mViewPager.setCurrentItem(3);
                        break;
                    case R.id.wu_rb:
                        mViewPager.setCurrentItem(4);
                        break;
                    case R.id.liu_rb:
                        mViewPager.setCurrentItem(5);
                        break;
                    case R.id.qi_rb:
                        mViewPager.setCurrentItem(6);
                        break;
                    case R.id.ba_rb:
                        mViewPager.setCurrentItem(7);
                        break;
                    case R.id.jiu_rb:
                        mViewPager.setCurrentItem(8);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * 当滑动状态改变时调用
         */
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * 当前页面被滑动时调用
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scrolls so the tab for the fractional position sits in the centre: the position
            // times one tab's width, minus half of the pager width left beside one tab. With 200px
            // tabs and a 1080px pager, page 5 gives 1000 - 440 = 560. Every tab is taken to be as
            // wide as yiRb.
            int input = (int) ((position + positionOffset) * yiRb.getWidth())
                    - ((mViewPager.getWidth() - yiRb.getWidth()) / 2);
            hsv.scrollTo(input, 0);
        }

        /**
         * 当新的页面被选中时调用
         */
        @Override
        public void onPageSelected(int pageIndex) {
            // 当滑动一个页面后，改变radioButton
            rg.check(userCashIds[pageIndex]);
            // 高亮当前页对应的按钮，其余恢复默认颜色
            RadioButton[] radioButtons = {yiRb,erRb,sanRb,siRb,wuRb,liuRb,qiRb,baRb,jiuRb};
            // radioButtons must keep the same order as userCashIds so that index i matches page i.
            for (int i = 0; i < radioButtons.length; i++) {
                // The selected tab gets white text on red1, and every other tab gets gray text on
                // a transparent background.
                int color = pageIndex==i ? R.color.white : R.color.gray;
                int background = pageIndex==i ? R.color.red1 :R.color.transparent;
                radioButtons[i].setTextColor(getResources().getColor(color));
                radioButtons[i].setBackgroundColor(getResources().getColor(background));
            }

        }

    }
}
