/*
 * Binds Comment records to review rows for a list view, reusing recycled rows through a ViewHolder
 * held in each row's tag. For each comment getView masks the reviewer's name, and shows the text,
 * the first ten characters of the creation time and the star rating. It also colours the
 * merchant's first reply in two parts and shows up to three review pictures, hiding each slot
 * whose path is empty.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Comment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MerchantCommentAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, so getCount and getView read the caller's list directly.
     */
    List<Comment> list = new ArrayList<Comment>();
    Context context;

    public MerchantCommentAdapter(Context context, List<Comment> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();//显示数
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and looked up; reused rows take their holder back from the
        // tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment,null);
            holder.commentLogo =(ImageView)convertView.findViewById(R.id.img_logo);
            holder.commentName =(TextView)convertView.findViewById(R.id.name_txt);
            holder.commentRate =(RatingBar)convertView.findViewById(R.id.comment_ratingBar);
            holder.commentTime =(TextView)convertView.findViewById(R.id.time_txt);
            holder.commentContent =(TextView)convertView.findViewById(R.id.comment_content);
            holder.commentImg1 =(ImageView)convertView.findViewById(R.id.comment_img1);
            holder.commentImg2 =(ImageView)convertView.findViewById(R.id.comment_img2);
            holder.commentImg3 =(ImageView)convertView.findViewById(R.id.comment_img3);
            holder.commentReview =(TextView)convertView.findViewById(R.id.comment_review);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        Comment comment = list.get(position);
        // A null entry skips binding and leaves the recycled row's old content. In the masking
        // below, names of five or fewer characters let the kept head and tail overlap, e.g. abcd
        // becomes abc******cd; a null name throws.
        if (comment != null){
            // Mask the name as the first 3 characters, six asterisks and the last 2 characters,
            // e.g. "abcdefgh" becomes "abc******gh". Shorter names keep only the characters they
            // have.
            holder.commentName.setText(comment.getPlayerName().substring(0,Math.min(3,comment.getPlayerName().length()))
                    +"******"
                    +comment.getPlayerName().substring(Math.max(0,comment.getPlayerName().length()-2),comment.getPlayerName().length()));
            holder.commentContent.setText(comment.getPlayerComment());
            // Keeps the first ten characters of the creation time, which for a timestamp starting
            // yyyy-MM-dd is the date part; a shorter string throws.
            holder.commentTime.setText(comment.getCreateTime().substring(0,10));
            holder.commentRate.setRating(comment.getStar());
            // Only the first merchant reply is shown; an empty list shows 暂无 and a null list
            // throws.
            List<Comment.CommentList> merchantCommentList = comment.getMerchantCommentList();
            String str="";
            if (merchantCommentList.size()>0)
            str ="商家回复："+merchantCommentList.get(0).getMerchantComment();
            else str="商家回复："+"暂无";
            SpannableStringBuilder builder =new SpannableStringBuilder(str);
            ForegroundColorSpan span =new ForegroundColorSpan(context.getResources().getColor(R.color.btn_color));
            ForegroundColorSpan span1 =new ForegroundColorSpan(context.getResources().getColor(R.color.darkgray1));
            // The label 商家回复： is exactly five characters, so the first span colours it with
            // btn_color and the second colours everything from index 5 on, the reply text, in
            // darkgray1.
            builder.setSpan(span,0,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(span1,5,str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.commentReview.setText(builder);
            // Each slot is shown only when its path is non-empty and hidden otherwise, which also
            // hides a picture a recycled row showed for an earlier comment. Pictures load from the
            // image base URL plus the path, with default_item1 while loading and on failure.
            if (!TextUtils.isEmpty(comment.getImg1())){
                holder.commentImg1.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(ActionURL.URL_IMAGE + comment.getImg1())
                        .error(R.mipmap.default_item1)
                        .placeholder(R.mipmap.default_item1)
                        .into(holder.commentImg1);
            }
            else {
                holder.commentImg1.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(comment.getImg2())){
                holder.commentImg2.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(ActionURL.URL_IMAGE + comment.getImg2())
                        .error(R.mipmap.default_item1)
                        .placeholder(R.mipmap.default_item1)
                        .into(holder.commentImg2);
            }
            else {
                holder.commentImg2.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(comment.getImg3())){
                holder.commentImg3.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(ActionURL.URL_IMAGE + comment.getImg3())
                        .error(R.mipmap.default_item1)
                        .placeholder(R.mipmap.default_item1)
                        .into(holder.commentImg3);
            }
            else {
                holder.commentImg3.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once per inflated row.
     */
    class ViewHolder{
        ImageView commentLogo;
        TextView commentName;
        RatingBar commentRate;
        TextView commentTime;
        TextView commentContent;
        ImageView commentImg1;
        ImageView commentImg2;
        ImageView commentImg3;
        TextView commentReview;
    }
}
