/*
 * Pages a ViewPager through one IndexFreeView for each entry in dateIds. Each page view is created
 * once and kept in a cache keyed by position for reuse. A page loads its data only when it becomes
 * the primary item, either because the selection moved to it or because its refresh flag was set
 * through getRefreshMap. Detached pages are removed from the container but stay cached, so their
 * state survives paging away and back.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.quavonex.zadobo.view.IndexFreeView;

public class IndexFreePagerAdapter extends PagerAdapter {

    /**
     * Stays -1 until a page first becomes primary; until then getCurrentView returns null.
     */
    private int mSelectedPosition=-1;
    /**
     * Holds one flag per position, all false at construction. Setting a flag to true forces a
     * reload the next time that page is primary.
     */
    private SparseArray<Boolean> mRefreshMap=new SparseArray<Boolean>();

    private SparseArray<View> mUserCashViewMap=new SparseArray<View>();
    private Context mContext;
    private String[] dateIds;

    public IndexFreePagerAdapter(Context context, String[] dateIds) {
        this.mContext = context;
        this.dateIds = dateIds;
        for (int i = 0; i < dateIds.length; i++) {
            mRefreshMap.put(i, false);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view=mUserCashViewMap.get(position);
        if(view==null) {
            view = new IndexFreeView(mContext, dateIds[position]);
            mUserCashViewMap.put(position,view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, int position, Object object) {
        // ViewPager calls this repeatedly for the same page. The check runs loading only when the
        // page changes or a refresh is pending, and the flag is cleared before loading starts.
        // Every position is seeded in the constructor, so the unboxing never meets null.
        boolean mRefresh=mRefreshMap.get(position);
        if(mSelectedPosition!=position||mRefresh) {
            mSelectedPosition = position;
            View item = mUserCashViewMap.get(mSelectedPosition);
            if(item instanceof IndexFreeView) {
                IndexFreeView view = (IndexFreeView) item;
                mRefreshMap.put(position,false);
                view.startLoadData(mRefresh);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = mUserCashViewMap.get(position);
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return dateIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, and the rebuild again
        // reuses the cached views.
        return POSITION_NONE;
    }

    public View getCurrentView(){
        return mUserCashViewMap.get(mSelectedPosition);
    }

    public SparseArray<Boolean> getRefreshMap(){
        return mRefreshMap;
    }

}
