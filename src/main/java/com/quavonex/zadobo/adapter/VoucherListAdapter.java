/*
 * Lists vouchers with image, name and price, and lets the signed-in player buy or claim each one.
 * A voucher whose money text is anything but "0" shows a struck-through face value and a pay
 * button; pressing it posts the voucher id and player id, and a good reply opens
 * GoToPayBondMarketCouponActivity with the returned order id and amount. A voucher with money "0"
 * shows its face value and a claim button that posts to a separate endpoint and only toasts the
 * outcome. The user is read from the application once, in the constructor, and both buttons send a
 * player without one to LoginActivity.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.GoToPayBondMarketCouponActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.MyVoucher;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 代金券列表的adapter
 */
public class VoucherListAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<MyVoucher> voucherList;
    /**
     * Parameter name for the voucher id, shared by the pay and claim requests.
     */
    private final String ID = "assignmentId";

    private User user;
    private MyApplication application;

    public VoucherListAdapter(Context context, ArrayList<MyVoucher> voucherList) {
        this.context = context;
        this.voucherList = voucherList;

        application = (MyApplication) context.getApplicationContext();
        // Read only here, so a login after the adapter is built is not seen until a new adapter is
        // made; while it is null, both buttons open the login screen.
        user = application.getUser_2();
    }

    @Override
    public int getCount() {
        return voucherList.size();
    }

    @Override
    public MyVoucher getItem(int position) {
        return voucherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_voucher_list, null);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.priceTxt = (TextView) convertView.findViewById(R.id.price_txt);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.pricedTxt = (TextView) convertView.findViewById(R.id.priced_txt);
            holder.payTxt = (TextView) convertView.findViewById(R.id.pay_txt);
            holder.priceNameTxt = (TextView) convertView.findViewById(R.id.price_name_txt);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        MyVoucher voucher = getItem(position);
        if (voucher != null) {
            Picasso.with(context).load(ActionURL.URL_IMAGE + voucher.getImg()).error(R.drawable.item_default_image).placeholder(R.drawable.item_default_image)
                    .into(holder.img);
            holder.nameTxt.setText(voucher.getName());
            // The id is turned to text by concatenation, e.g. 42 becomes "42", and captured for
            // the click handlers.
            final String assignmentId = voucher.getId() + "";

            // Only the exact text "0" counts as free; "0.00" or any other text takes the pay
            // branch. getMoney must not return null here.
            if (!voucher.getMoney().equals("0")) {
                holder.priceNameTxt.setText("");
                holder.pricedTxt.setVisibility(View.VISIBLE);
                holder.pricedTxt.setText("面值" + voucher.getFaceValue() + "元");
                // The strike-through flag is added to the paint's existing flags and stays on when
                // the row is reused; in the free branch that view is hidden, so it shows nowhere.
                holder.pricedTxt.getPaint().setFlags(holder.pricedTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中间横线

                holder.priceTxt.setText(voucher.getMoney());

                holder.payTxt.setText("立即支付");
                holder.payTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (user != null) {
                            RequestParams params = new RequestParams();
                            params.put(ID, assignmentId);//代金券详情页ID
                            params.put("playerId", user.getPlayerId());
                            // A reply with status 0 and a result carrying both orderId and money
                            // leads to the pay screen.
                            HttpUtil.post(context, ActionURL.DAIJINLISTDETIALPAY, params, new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String response) {
                                    // Only HTTP 200 is parsed; any other success code gets the
                                    // network toast.
                                    if (statusCode == 200) {
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            // optInt gives 0 when status is missing, so a reply
                                            // without it takes the success path.
                                            int status = obj.optInt("status");
                                            String errMsg = obj.optString("errMsg");

                                            if (status == 0) {
                                                // If result is absent, info is null and the next
                                                // line throws; the catch below only logs it, so the
                                                // player sees nothing.
                                                JSONObject info = obj.optJSONObject("result");
                                                String orderId = info.optString("orderId");
                                                String money = info.optString("money");

                                                // The order is paid on the market-coupon pay
                                                // screen; a toast shows when orderId or money is
                                                // missing from the result.
                                                if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(money)) {
                                                    Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    context.startActivity(new Intent(context, GoToPayBondMarketCouponActivity.class)
                                                            .putExtra("money", money).putExtra("orderId", orderId)
                                                            .putExtra("name", voucher.getName()));
                                                }
                                            } else {
                                                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            // Parse errors are logged only; no toast is shown.
                                            MyLog.e(e.getMessage());
                                        }
                                    } else {
                                        Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    // Transport failures and error status codes land here with the
                                    // same toast as a non-200 success.
                                    Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
                                }
                            });

                        } else {
                            // With no user at construction time, no request is made and the player
                            // is sent to log in.
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                holder.priceNameTxt.setText("面值");
                // The struck face value is hidden and the face value itself becomes the price,
                // labelled "面值".
                holder.pricedTxt.setVisibility(View.GONE);

                holder.priceTxt.setText(voucher.getFaceValue());

                holder.payTxt.setText("免费领取");
                holder.payTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (user != null) {
                            RequestParams params = new RequestParams();
                            params.put(ID, assignmentId);//代金券详情页ID
                            params.put("playerId", user.getPlayerId());
                            // Status 0 only shows a success toast; the list is not refreshed.
                            HttpUtil.post(context, ActionURL.DAIJINLISTDETIALGET, params, new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String response) {
                                    if (statusCode == 200) {
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            int status = obj.optInt("status");
                                            String errMsg = obj.optString("errMsg");

                                            if (status == 0) {
                                                Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            MyLog.e(e.getMessage());
                                        }
                                    } else {
                                        Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
                                }
                            });

                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
        // Returned even when the item is null, in which case the row keeps its reused content.
        return convertView;
    }

    /**
     * Views of one row, looked up once at inflation and stored in the row's tag.
     */
    private class ViewHolder {
        TextView nameTxt;
        TextView priceTxt;
        TextView pricedTxt;
        ImageView img;
        TextView payTxt;
        TextView priceNameTxt;
    }


}
