/*
 * Backs a ViewPager with one ImageView per URL in the list. Each image loads through Picasso from
 * ActionURL.URL_IMAGE plus the entry, and default_item1 serves as both placeholder and error
 * image. Pages are added to the container when created and removed when destroyed, and the view
 * itself serves as the page key. Tapping any page calls the registered OnFinishCallBack, which the
 * host uses to close the viewer.
 */
package com.quavonex.zadobo.picture;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {

    private OnFinishCallBack mOnFinishCallBack;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list is held by reference, not copied, so getCount follows later changes to it.
     */
    private ArrayList<String> mPhotoUrlList;
    private Context context;

    private final Drawable mDefaultDrawable;

    public ImageAdapter(Context context, ArrayList<String> photoUrlList) {
        mLayoutInflater = LayoutInflater.from(context);
        mPhotoUrlList = photoUrlList;
        this.context = context;
        mDefaultDrawable = ContextCompat.getDrawable(context, R.mipmap.default_item1);
    }

    @Override
    public int getCount() {
        return mPhotoUrlList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final String imageUrl = mPhotoUrlList.get(position);
        // Inflated without attaching, because addView below attaches it. The cast needs the layout
        // root to be an ImageView.
        final ImageView imageView = (ImageView) mLayoutInflater.inflate(R.layout.item_picture_view, container, false);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If no callback is registered, taps do nothing.
                if (mOnFinishCallBack != null) {
                    mOnFinishCallBack.finishShowPic();
                }
            }
        });
        Picasso.with(context).load(ActionURL.URL_IMAGE + imageUrl).placeholder(R.mipmap.default_item1)
                .error(R.mipmap.default_item1).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the ImageView itself as the page key.
        return view == object;
    }

    public void setOnFinishCallBack(OnFinishCallBack onFinishCallBack) {
        mOnFinishCallBack = onFinishCallBack;
    }

    public interface OnFinishCallBack {
        void finishShowPic();
    }
}
