/*
 * Shows a list of images full screen in a pager. navigateTo puts the list and its first entry into
 * the Intent. onCreate reads both back, wraps the list in an ImageAdapter and pages to that
 * entry's index. Tapping an image calls finishShowPic, which closes the activity with the
 * zoom-close animation. findWidget must run before initWidget, because initData uses mViewPager.
 */
package com.quavonex.zadobo.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quavonex.zadobo.R;

import java.util.ArrayList;
import java.util.List;

public class ShowOriginPicActivity extends Activity implements ImageAdapter.OnFinishCallBack {

    private static final String EXTRA_KEY_ITEM_IMAGE_URL = "extra.imageUrl";

    private ViewPager mViewPager;
    private LinearLayout mPageDotLl;
    private String mCurrentImageUrl;
    private int mPageCount;
    private int mCurPageIndex;

    ArrayList<String> photoUrlList;

    public static void navigateTo(Activity activity, ArrayList<String> photoUrlList) {
        Intent intent = new Intent(activity, ShowOriginPicActivity.class);
        // The list must be non-empty, because get(0) throws otherwise. The first entry becomes the
        // image shown at start.
        intent.putExtra(EXTRA_KEY_ITEM_IMAGE_URL, photoUrlList.get(0));
        intent.putStringArrayListExtra("list", photoUrlList);
        activity.startActivity(intent);
        // Called right after startActivity, so the open animation applies to this transition.
        activity.overridePendingTransition(R.anim.picture_zoom_open, 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_origin_pic);
        findWidget();
        initWidget();
    }

    protected void findWidget() {
        mViewPager = findViewById(R.id.show_origin_pic_vp);
        mPageDotLl = findViewById(R.id.show_origin_pic_dot);
    }

    private void initWidget() {
        Intent intent = getIntent();
        mCurrentImageUrl = intent.getStringExtra(EXTRA_KEY_ITEM_IMAGE_URL);
        photoUrlList = intent.getStringArrayListExtra("list");
        initData();
    }

    private void initData() {

        mPageCount = photoUrlList.size();
        // indexOf returns the first match, so the URL that navigateTo passed resolves to 0, and
        // duplicate URLs resolve to their first position.
        mCurPageIndex = getCurrentIndex(photoUrlList);
        ImageAdapter adapter = new ImageAdapter(this, photoUrlList);
        // Registered before the adapter is set, so a tap on any page closes the viewer.
        adapter.setOnFinishCallBack(this);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(mCurPageIndex);
    }

    private int getCurrentIndex(List<String> photoUrlList) {
        return photoUrlList.indexOf(mCurrentImageUrl);
    }

    @Override
    public void finishShowPic() {
        finish();
        // Called after finish, so the zoom-close animation replaces the default exit transition.
        overridePendingTransition(0, R.anim.picture_zoom_close);
    }

    protected String getPageId() {
        return "显示商品原图";
    }
}
