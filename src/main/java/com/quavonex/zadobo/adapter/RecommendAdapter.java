/*
 * Fills item_recommend_list rows with Recommend items, each showing an image, a name and a
 * subtitle. getView inflates a row once, keeps its views in a ViewHolder stored as the tag, and
 * reuses that holder for recycled rows.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Recommend;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    /**
     * The constructor swaps this for the caller's list; getCount, getItem and getView all read
     * that reference.
     */
    private List<Recommend> list = new ArrayList<Recommend>();

    public RecommendAdapter(Context context, List<Recommend> list) {
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Recommend getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Per-row cache of child views, created only when a row is inflated.
     */
    class ViewHolder {
        ImageView img;
        TextView nameTxt;
        TextView nameDesTxt;
        LinearLayout lin;
    }

    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_list, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.nameDesTxt = (TextView) convertView.findViewById(R.id.name_des_txt);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.lin = (LinearLayout) convertView.findViewById(R.id.lin);
            // Sets the image height to half the screen width in pixels, once at inflation, so a
            // 1080-pixel-wide screen gives 540. Recycled rows keep that height.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            ViewGroup.LayoutParams linearParams = holder.img.getLayoutParams();
            linearParams.height = screenWidth / 2;
            holder.img.setLayoutParams(linearParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Recommend item = list.get(position);
        if (item != null) {
            holder.nameTxt.setText(item.getName());
            holder.nameDesTxt.setText(item.getSubtitle());
            // Picasso loads the image base URL plus the item's path and shows default_item while
            // loading and if loading fails.
            Picasso.with(context).load(ActionURL.URL_IMAGE + item.getImg()).placeholder(R.mipmap.default_item).error(R.mipmap.default_item).into(holder.img);
        }
        return convertView;
    }
}
