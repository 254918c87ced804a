/*
 * Binds a list of WareHouse items to two-column grid cells. Each cell's image frame is sized to
 * half the screen width, and each cell gets padding by its position. The cell shows the item's
 * serial number, name, description, current price and struck-through original price. A discount
 * label and a corner logo are chosen from the item's type and ctype and from the flag given at
 * construction, and a click on the cell opens a screen picked by the same three values. The screen
 * width and the user are read once in the constructor, so the click handler's login check sees the
 * user as it was then.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.WareHouseDetialActivity;
import com.quavonex.zadobo.activity.WareHouseDetialOrderActivity;
import com.quavonex.zadobo.activity.WebActivity;
import com.quavonex.zadobo.activity.WebQuanActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.model.WareHouse;
import com.quavonex.zadobo.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class WareHouseAdaper extends BaseAdapter {
    private List<WareHouse> listWareHouse;
    private Context mContext;
    private int widthPixels;
    /**
     * Only the values 0 and 3 change anything, and only for ctype 1 items. Any other value gives a
     * ctype 1 item no logo change and no click action.
     */
    private int flag;
    /**
     * A null user sends flag 3 clicks on ctype 1 items to login instead of the order screen.
     */
    private User user;

    public WareHouseAdaper(Context mContext, List<WareHouse> listWareHouse, int flag) {
        this.mContext = mContext;
        this.listWareHouse = listWareHouse;
        this.flag = flag;
        // 得到屏幕宽度
        widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        user = MyApplication.getInstance().getUser_2();
    }

    @Override
    public int getCount() {
        return listWareHouse.size();
    }

    @Override
    public WareHouse getItem(int position) {
        return listWareHouse.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.warehouse_item, null);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.img_logo = (ImageView) view.findViewById(R.id.img_logo);
            holder.lin = (LinearLayout) view.findViewById(R.id.lin);
            holder.one = (LinearLayout) view.findViewById(R.id.one);
            holder.nameTxt = (TextView) view.findViewById(R.id.name_txt);
            holder.priceTxt = (TextView) view.findViewById(R.id.price_txt);
            holder.tequanTxt = (TextView) view.findViewById(R.id.tequan);
            holder.priceQianTxt = (TextView) view.findViewById(R.id.price_qian_txt);
            holder.desiTxt = (TextView) view.findViewById(R.id.desi_txt);
            holder.frame = (FrameLayout) view.findViewById(R.id.frame);
            holder.haoTxt = (TextView) view.findViewById(R.id.hao_txt);
            // The holder rides on the view's tag, so a recycled convertView reuses these lookups
            // instead of calling findViewById again.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        //设置图片高度
        ViewGroup.LayoutParams layoutParams = holder.frame.getLayoutParams();
        // The frame height is half the screen width minus 8dp in pixels, which keeps the image
        // roughly square. For example, widthPixels 1080 with dip2px returning 24 gives 540 - 24 =
        // 516.
        layoutParams.height = widthPixels / 2 - DensityUtil.dip2px(mContext, 8);
        holder.frame.setLayoutParams(layoutParams);

        // Padding is based on position and assumes two columns. Even positions form the left
        // column and get no right padding, while odd positions get both sides, so each gap stays
        // 8dp. Positions 0 and 1 form the first row and also get top padding.
        if (position % 2 == 0) {
            if (position == 0) {
                holder.lin.setPadding(DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 8), 0, DensityUtil.dip2px(mContext, 8));
            } else {
                holder.lin.setPadding(DensityUtil.dip2px(mContext, 8), 0, 0, DensityUtil.dip2px(mContext, 8));
            }
        } else {
            if (position == 1) {
                holder.lin.setPadding(DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 8));
            } else {
                holder.lin.setPadding(DensityUtil.dip2px(mContext, 8), 0, DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 8));
            }
        }
        // The item is final because the click listener below captures it.
        final WareHouse item = getItem(position);
        if (item != null) {
            // A null serial number shows a fixed "none" label instead of appending "null".
            if (item.getSerialNumber() == null){
                holder.haoTxt.setText("编号：无");
            } else {
                holder.haoTxt.setText("编号：" + item.getSerialNumber());
            }
            Picasso.with(mContext).load(ActionURL.URL_IMAGE + item.getImg()).error(R.mipmap.default_item).placeholder(R.mipmap.default_item).into(holder.img);
            holder.nameTxt.setText(item.getName());
            holder.desiTxt.setText(item.getDescribes());
            // The pattern "0.00" always prints two decimals, so 5 becomes "5.00" and 3.456 becomes
            // "3.46".
            DecimalFormat format = new DecimalFormat("0.00");
            holder.priceTxt.setText(format.format(item.getCurrentPrice()) + "");
            holder.priceQianTxt.setText("¥" + format.format(item.getOriginalPrice()));
            // setFlags adds strike-through to the text view's existing paint flags.
            holder.priceQianTxt.getPaint().setFlags(holder.priceQianTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // 优惠券类优惠，档位优惠
            if (item.getType() == 0) {
                // For type 0 the label shows the saving as original minus current, e.g. 99.0 -
                // 89.0 = 10.0. That value equals its int cast, so the first branch is taken.
                double dPrice = item.getOriginalPrice() - item.getCurrentPrice();
                int iPrice = (int) dPrice;
                if (dPrice == iPrice) {
                    holder.tequanTxt.setText("立减" + format.format(iPrice) + "元");
                }else {
                    holder.tequanTxt.setText("立减" + format.format(dPrice) + "元");
                }
            } else if (item.getType() == 1) {
                // For type 1 the label shows the coupon value instead. Any other type leaves
                // whatever text the recycled view last held.
                double dCoupon = item.getCouponPrice();
                int iCoupon = (int) dCoupon;
                if (dCoupon == iCoupon) {
                    holder.tequanTxt.setText("领券" + format.format(iCoupon) + "元");
                }else {
                    holder.tequanTxt.setText("领券" + format.format(dCoupon) + "元");
                }
            }
            // Under ctype 1 with flag 0, only type 0 shows the logo. With flag 3, the label is
            // overwritten with the price-difference text for any type, and the logo image is set
            // without changing its visibility.
            if (item.getCtype() == 1) {
                if (flag == 0) {
                    if (item.getType() == 0) {
                        holder.img_logo.setVisibility(View.VISIBLE);
                        holder.img_logo.setImageResource(R.mipmap.lijian2);
                    } else {
                        holder.img_logo.setVisibility(View.GONE);
                    }
                } else if (flag == 3) {
                    holder.img_logo.setImageResource(R.mipmap.lijian2);
                    double dPrice = item.getOriginalPrice() - item.getCurrentPrice();
                    int iPrice = (int) dPrice;
                    if (dPrice == iPrice) {
                        holder.tequanTxt.setText("立减" + format.format(iPrice) + "元");
                    }else {
                        holder.tequanTxt.setText("立减" + format.format(dPrice) + "元");
                    }
                }
            } else if (item.getCtype() == 2) {
                // Ctype 2 always shows its logo and always uses the price-difference label,
                // whatever the item's type.
                holder.img_logo.setVisibility(View.VISIBLE);
                holder.img_logo.setImageResource(R.mipmap.tongbao2);
                double dPrice = item.getOriginalPrice() - item.getCurrentPrice();
                int iPrice = (int) dPrice;
                if (dPrice == iPrice) {
                    holder.tequanTxt.setText("立减" + format.format(iPrice) + "元");
                }else {
                    holder.tequanTxt.setText("立减" + format.format(dPrice) + "元");
                }

            } else if (item.getCtype() == 3) {
                holder.img_logo.setVisibility(View.VISIBLE);
                holder.img_logo.setImageResource(R.mipmap.fanxian2);
            }
        }
        // A new listener is set on every bind, replacing the one left by recycling, so a click
        // always acts on the item now shown.
        holder.one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing mirrors the display branches: ctype, then flag, then type. A combination
                // not listed here does nothing.
                if (item.getCtype() == 1) {
                    if (flag == 0) {
                        if (item.getType() == 0) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra(WebActivity.URL, item.getUrl());
                            intent.putExtra(WebActivity.TITLE, "详情");
                            mContext.startActivity(intent);
                        } else if (item.getType() == 1) {
                            Intent intent = new Intent(mContext, WebQuanActivity.class);
                            // The whole item is passed as an extra, which only compiles if
                            // WareHouse is Serializable or Parcelable.
                            intent.putExtra(WebQuanActivity.WH, item);
                            mContext.startActivity(intent);
                        }
                    } else if (flag == 3) {
                        if (user != null){
                            Intent intent = new Intent(mContext, WareHouseDetialOrderActivity.class);
                            // The key "externalCommodityId" must match what the target activity
                            // reads. The same key is used for ctype 2 below.
                            intent.putExtra("externalCommodityId", item.getId());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }

                    }
                } else if (item.getCtype() == 2) {
                    Intent intent = new Intent(mContext, WareHouseDetialActivity.class);
                    intent.putExtra("externalCommodityId", item.getId());
                    mContext.startActivity(intent);
                } else if (item.getCtype() == 3) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra(WebActivity.URL, item.getUrl());
                    intent.putExtra(WebActivity.TITLE, "购买");
                    mContext.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Caches the views of one inflated cell. Each cell owns one holder.
     */
    private class ViewHolder {
        ImageView img;
        ImageView img_logo;
        TextView nameTxt, priceTxt, desiTxt, tequanTxt, priceQianTxt, haoTxt;
        LinearLayout lin, one;
        FrameLayout frame;
    }
}
