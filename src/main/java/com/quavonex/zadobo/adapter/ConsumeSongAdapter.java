/*
 * Lists ConsumeSong entries in item_consumesong rows, each with an image, a name, a gift name and
 * a button that opens ConsumeSongDetailActivity for that entry. Rows are recycled through a
 * ViewHolder in the view tag. Every bind refills the views and replaces the button's click
 * listener.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.ConsumeSongDetailActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.ConsumeSong;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ConsumeSongAdapter extends BaseAdapter{

    private Context context;
    private List<ConsumeSong> list=new ArrayList<ConsumeSong>();

    public ConsumeSongAdapter(Context context,List<ConsumeSong> list) {
        this.context=context;
        this.list=list;


    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null) {

            holder=new ViewHolder();

            convertView= LayoutInflater.from(context).inflate(R.layout.item_consumesong, null );
            holder.backBtn= (Button) convertView.findViewById(R.id.go_look);
            holder.img= (ImageView) convertView.findViewById(R.id.item_img);
            holder.songTxt= (TextView) convertView.findViewById(R.id.item_song);
            holder.titleTxt= (TextView) convertView.findViewById(R.id.item_title);

            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture it, which makes the button open
        // the entry bound now, not whichever entry first used the recycled row.
        final ConsumeSong item=list.get(position);
        // A null entry keeps the recycled row's previous content and its previous click listener.
        if (item!=null) {
            // The stored image path is appended to ActionURL.URL_IMAGE to form the address, with
            // default_item shown while loading and on failure.
            Picasso.with(context).load(ActionURL.URL_IMAGE+item.getImg()).placeholder(R.mipmap.default_item).error(R.mipmap.default_item).into(holder.img);
            holder.titleTxt.setText(item.getName());
            holder.songTxt.setText(item.getGiveName());
            holder.backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the entry's id under the "expendId" extra key.
                    context.startActivity(new Intent(context, ConsumeSongDetailActivity.class).putExtra("expendId",item.getId()));
                }
            });
        }


        return  convertView;
    }
    class ViewHolder{
        ImageView img;
        TextView titleTxt,songTxt;
        Button backBtn;
    }
}
