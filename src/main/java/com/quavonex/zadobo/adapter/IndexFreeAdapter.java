/*
 * Lists free-giveaway items as rows with image, name, price and a stage badge. From each row the
 * user can open the item's detail screen or ask to be reminded before the giveaway starts. getView
 * picks the badge, buttons and counter text from the item's stage number and wires both buttons
 * again for the current item and position. The reminder button calls tixing, which posts the item
 * id and player id to the interest endpoint while a progress dialog shows; on success it updates
 * that item in the list and redraws. The user is read from the application once, in the
 * constructor.
 */
package com.quavonex.zadobo.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.IndexDetailActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.IndexFree;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class IndexFreeAdapter extends BaseAdapter {
    private FinalBitmap fb;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Reassigned on each getView call; it only ever refers to the holder of the row being bound.
     */
    private ViewHolder holder;
    private ArrayList<IndexFree> appList;
    private User user;
    /**
     * Holds the dialog of the latest tixing call so that its response handler can dismiss it.
     */
    private ProgressDialog dialog;

    public IndexFreeAdapter(Context context, ArrayList<IndexFree> appList) {
        super();
        this.appList = appList;
        this.context = context;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fb = FinalBitmap.create(context);
        // Captured once; tixing reads the player id from this object.
        user=MyApplication.getInstance().getUser_2();
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public IndexFree getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes by index and redraws; an index outside the list throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        appList.remove(position);
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View v;
        if (convertView == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_index_free, null);
            holder.img = (ImageView) v.findViewById(R.id.img);
            holder.nameTxt = (TextView) v.findViewById(R.id.name_txt);
            holder.priceTxt = (TextView) v.findViewById(R.id.price_txt);
            holder.statusTxt = (TextView) v.findViewById(R.id.status_txt);
            holder.lingTxt = (TextView) v.findViewById(R.id.ling_txt);
            holder.submitBtn = (Button) v
                    .findViewById(R.id.submit_btn);
            holder.submitBtn1 = (Button) v
                    .findViewById(R.id.submit_btn1);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        final IndexFree item = getItem(position);
        if (item != null) {
            Picasso.with(context)
                    .load(ActionURL.URL_IMAGE + item.getImg())
                    .error(R.drawable.item_default_image)
                    .placeholder(R.drawable.item_default_image)
                    .into(holder.img);
            holder.nameTxt.setText(item.getName());
            // The cast truncates, so a price of 9.9 shows as '9元'. The span then enlarges only the
            // digits before 元, to 26dp converted to pixels.
            int price = (int) item.getPrice();
            String priceTxt = price + "元";
            SpannableString ss = new SpannableString(priceTxt);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(
                    DensityUtil.dip2px(context, 26));
            ss.setSpan(sizeSpan, 0, priceTxt.lastIndexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceTxt.setText(ss);

            // The default counter is total minus current count, e.g. 100 and 40 give '60人已领'; the
            // suffix is greyed through an HTML font tag.
            holder.lingTxt.setText(Html.fromHtml((item.getTotlaCount() - item.getNowCount()) + "<font color=\"#888888\">人已领</font>"));
            // Shown by default because the unknown-stage branch hides it, and a recycled row may
            // arrive with it hidden.
            holder.statusTxt.setVisibility(View.VISIBLE);
            // Stage 1 (not started) shows the start hour, swaps in the reminder button and
            // replaces the counter with the interest count.
            if (item.getStage() == 1) {
                holder.statusTxt.setText(getData(item.getStartTime())+"时开始");
                holder.statusTxt.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.nostart));
                holder.submitBtn.setVisibility(View.GONE);
                holder.submitBtn1.setVisibility(View.VISIBLE);
                holder.lingTxt.setText(Html.fromHtml(item.getCountInterest() + "<font color=\"#888888\">人感兴趣</font>"));
                // isInterest 0 means the user has not been reminded yet. Any other value disables
                // the button, which is also how a successful tixing call appears after the redraw.
                if (item.getIsInterest() == 0) {
                    holder.submitBtn1.setEnabled(true);
                    holder.submitBtn1.setText("提醒我");
                } else {
                    holder.submitBtn1.setText("已提醒");
                    holder.submitBtn1.setEnabled(false);
                }
            } else if (item.getStage() == 2) {
                // Stage 2 is the only stage that leaves the claim button enabled.
                holder.statusTxt.setText("进行中");
                holder.statusTxt.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.started));
                holder.submitBtn1.setVisibility(View.GONE);
                holder.submitBtn.setVisibility(View.VISIBLE);
                holder.submitBtn.setText("去领取");
                holder.submitBtn.setEnabled(true);
            } else if (item.getStage() == 3) {
                // Stages 3 and 4 show a disabled claim button whose text matches the badge.
                holder.statusTxt.setText("已抢完");
                holder.statusTxt.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.ended));
                holder.submitBtn1.setVisibility(View.GONE);
                holder.submitBtn.setVisibility(View.VISIBLE);
                holder.submitBtn.setEnabled(false);
                holder.submitBtn.setText("已抢完");
            } else if (item.getStage() == 4) {
                holder.statusTxt.setText("已结束");
                holder.statusTxt.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.ended));
                holder.submitBtn1.setVisibility(View.GONE);
                holder.submitBtn.setVisibility(View.VISIBLE);
                holder.submitBtn.setEnabled(false);
                holder.submitBtn.setText("已结束");
            } else {
                // Any other stage hides only the badge; both buttons keep whatever state the
                // recycled row had.
                holder.statusTxt.setVisibility(View.GONE);
            }

            // Listeners are set on every bind so that a recycled button acts on the current row's
            // item and position, not on the row it was first created for.
            holder.submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the item id under the 'freeId' extra.
                    context.startActivity(new Intent(context, IndexDetailActivity.class).putExtra("freeId", item.getId()));
                }
            });

            holder.submitBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixing(item.getId(), position);
                }
            });
        }
        return v;

    }

    /*********
     * 提醒我接口
     *********/
    protected void tixing(int freeChargeId, final int position) {
        // The dialog is indeterminate and cancelable; cancelling it does not stop the request.
        dialog = ProgressDialog.show(context, "", "加载中...", true, true);
        RequestParams params = new RequestParams();
        params.put("freeChargeId", freeChargeId);
        params.put("playerId", user.getPlayerId());
        // Sends freeChargeId and playerId. The handler runs its success or failure callback and
        // then onFinish, which dismisses the dialog in both cases.
        HttpUtil.post(context, ActionURL.INTEREST, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        Toast.makeText(context, "提醒失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        // A success callback with a code other than 200 is reported as a network
                        // failure.
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        responseString);
                                int status = jsonObject.optInt("status");
                                String errMsg = jsonObject.optString("errMsg");
                                // Status 0 means the request was accepted; any other status shows
                                // the server's errMsg text.
                                if (status == 0) {
                                    Toast.makeText(context, "提醒成功，我们会以短信方式提醒你，请留意", Toast.LENGTH_LONG).show();
                                    // The item is looked up again by the position captured at
                                    // click time. Its interest count goes up by one and it is
                                    // marked reminded, so the redraw shows the new count and a
                                    // disabled '已提醒' button.
                                    IndexFree item = getItem(position);
                                    item.setCountInterest(item.getCountInterest() + 1);
                                    item.setIsInterest(1); //1表示已提醒
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Response text that cannot be parsed is only logged; the user
                                // sees no message.
                                MyLog.e(e.getMessage());
                            }
                        } else {
                            Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Parses a 'yyyy-MM-dd HH:mm:ss' string in the default time zone and returns its hour from 0
     * to 23, e.g. a time part of 14:30:00 gives 14. A null or unparseable string returns 0, which
     * looks the same as midnight.
     */
    private int getData(String time){
        int hour=0;
        try {
            SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = df.parse(time);
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(date);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hour;
    }


    private class ViewHolder {
        ImageView img;
        TextView nameTxt;
        TextView priceTxt;
        TextView lingTxt;
        TextView statusTxt;
        Button submitBtn;//领取
        Button submitBtn1;//提醒
    }

}
