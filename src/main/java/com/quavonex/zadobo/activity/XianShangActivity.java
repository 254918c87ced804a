/*
 * Shows eight category pages in a pager that cannot be swiped, chosen from a row of tab labels
 * inside a panel that a header button expands and collapses. A tab tap moves the pager to the
 * matching page, highlights that tab and collapses the panel. The shared flag isOutIn holds the
 * panel state between the header toggle and the tab handler. While the pager scrolls, the page
 * listener also re-highlights the tab for the visible page, so the tab highlight follows the
 * pager.
 */
package com.quavonex.zadobo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.fragment.XianShangFragment;
import com.quavonex.zadobo.widget.NoScrollViewPager;

public class XianShangActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Swiping is turned off in initView, so this pager changes page only through setCurrentItem
     * calls from the tab handler.
     */
    private NoScrollViewPager pager;
    private TextView openLayout,goodsTxt,takeTxt,restaurantTxt,hotelTxt,entertainmentTxt,
            tourismTxt,educationTxt,homeTxt;
    private LinearLayout allLayout;
    /**
     * True means the next setOutIn call expands the panel; false means it collapses it. It starts
     * true, so the first header tap shows the panel.
     */
    boolean isOutIn = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_xianshang);
        initView();

    }

    public void initView(){
        openLayout = (TextView) findViewById(R.id.all_type);
        allLayout = (LinearLayout) findViewById(R.id.layout_type);
        openLayout.setOnClickListener(this);

        goodsTxt = (TextView) findViewById(R.id.goods_txt);
        goodsTxt.setOnClickListener(this);
        takeTxt = (TextView) findViewById(R.id.take_txt);
        takeTxt.setOnClickListener(this);
        restaurantTxt = (TextView) findViewById(R.id.restaurant_txt);
        restaurantTxt.setOnClickListener(this);
        hotelTxt = (TextView) findViewById(R.id.hotel_txt);
        hotelTxt.setOnClickListener(this);
        entertainmentTxt = (TextView) findViewById(R.id.entertainment_txt);
        entertainmentTxt.setOnClickListener(this);
        tourismTxt = (TextView) findViewById(R.id.tourism_txt);
        tourismTxt.setOnClickListener(this);
        educationTxt = (TextView) findViewById(R.id.education_txt);
        educationTxt.setOnClickListener(this);
        homeTxt = (TextView) findViewById(R.id.home_txt);
        homeTxt.setOnClickListener(this);

        pager= (NoScrollViewPager) findViewById(R.id.viewPager1);
        pager.setNoScroll(true);
        // With eight pages the farthest neighbour is seven away, so a limit of 8 keeps every
        // page's fragment alive after creation instead of rebuilding it on each switch.
        pager.setOffscreenPageLimit(8);
        pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(new PageListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.all_type:setOutIn();break;
            // Each tab index passed here must match its position in setStateSelect's array and in
            // commodityTypes. Forcing isOutIn to false before setOutIn always takes the collapse
            // branch, so a tab tap hides the panel whatever its state was, and leaves isOutIn true
            // for the next header tap.
            case R.id.goods_txt:pager.setCurrentItem(0);
                setStateSelect(0);
                isOutIn = false;
                setOutIn();
                break;
            case R.id.take_txt:pager.setCurrentItem(1);
                setStateSelect(1);
                isOutIn = false;
                setOutIn();
                break;
            case R.id.restaurant_txt:pager.setCurrentItem(2);
                setStateSelect(2);
                isOutIn = false;
                setOutIn();
                break;
            case R.id.hotel_txt:pager.setCurrentItem(3);
                setStateSelect(3);
                isOutIn = false;
                setOutIn();
                break;
            case R.id.entertainment_txt:pager.setCurrentItem(4);
                setStateSelect(4);
                isOutIn = false;
                setOutIn();
                break;
            case R.id.tourism_txt:pager.setCurrentItem(5);
                setStateSelect(5);
                isOutIn = false;
                setOutIn();
                break;
            case R.id.education_txt:pager.setCurrentItem(6);
                setStateSelect(6);
                isOutIn = false;
                setOutIn();
                break;
            case R.id.home_txt:pager.setCurrentItem(7);
                setStateSelect(7);
                isOutIn = false;
                setOutIn();
                break;
        }
    }
    /**
     * Highlights only the tab at index id and resets the other seven to the grey colour. For
     * example, id 2 selects restaurantTxt and turns it orange. An id outside 0 to 7 leaves all
     * eight tabs unselected.
     */
    public void setStateSelect(int id){
        TextView[] tvs = {goodsTxt,takeTxt,restaurantTxt,hotelTxt,entertainmentTxt,
                tourismTxt,educationTxt,homeTxt};
        for (int i = 0 ;i < tvs.length; i++){

            if (i == id) {
                tvs[i].setSelected(true);
                tvs[i].setTextColor(Color.parseColor("#ff7402"));
            } else {
                tvs[i].setSelected(false);
                tvs[i].setTextColor(getResources().getColor(R.color.darkgray1));
            }
        }
    }
    /**
     * Flips the panel and the header arrow together and then inverts isOutIn. Expanding shows the
     * up arrow, and collapsing shows the down arrow.
     */
    private void setOutIn() {
        if (isOutIn) {
            allLayout.setVisibility(View.VISIBLE);
            openLayout.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.double_up),null,null);

            isOutIn = false;
        } else {
            allLayout.setVisibility(View.GONE);
            openLayout.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.double_down),null,null);

            isOutIn = true;
        }
    }
    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            XianShangFragment fg = new XianShangFragment();
            Bundle bundle = new Bundle();
            // Maps each pager position to the number passed to the fragment under the key "falg".
            // For example, position 2, the restaurant tab, sends 11. The array length must stay
            // equal to getCount, or a position past its end throws.
            int[] commodityTypes = {4,8,11,9,10,12,13,14};
            bundle.putInt("falg",commodityTypes[position]);
            fg.setArguments(bundle);
            return fg;
        }

        @Override
        public int getCount() {
            // Must equal the number of tabs and the length of commodityTypes in getItem.
            return 8;
        }
    }
    public class PageListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The highlight follows the page being scrolled, so the tabs also update during the
            // animated scroll started by setCurrentItem. position is the index of the leftmost
            // visible page.
            setStateSelect(position);
        }

        @Override
        public void onPageSelected(int position) {
        }


    }
}
