/*
 * Runs order actions against a given server URL: types 0 to 3 ask the user to confirm in a dialog
 * before posting, while type 4 posts straight away. Every request sends ordersId and playerId.
 * getHandler turns the reply into a toast, a call to the listener, or, for type 4, the web page
 * whose URL the reply carries.
 */
package com.quavonex.zadobo.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.activity.WebShareActivity;

import org.apache.http.Header;
import org.json.JSONObject;

public class XianShangUtils {

    /**
     * The handler only ever passes 0, and only after a successful action of types 0 to 3.
     */
    public interface Lin{
        void ondd(int result);
    }
    /**
     * Held per instance and replaced on each getUrl call, so one instance reports every reply to
     * the listener of its latest call.
     */
    private Lin lin;
    public void getUrl(final Context context, final int type, final int id, final String playerId, final String url,Lin lin) {


        this.lin=lin;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        // A type outside 0 to 4 gets a dialog with a title but no message, and confirming it still
        // sends the request.
        if (type == 0) {
            builder.setMessage("确定删除订单吗?");
        }else if(type==1) {
            builder.setMessage("确定取消订单吗");

        }else if( type==2){
                builder.setMessage("确定收货吗");

        } else if( type==3){
            builder.setMessage("确定要提醒卖家发货吗");

    }
        // 查看物流无需确认，直接请求
        if(type ==4){

            RequestParams params = new RequestParams();
            params.put("ordersId", id);
            params.put("playerId", playerId);
            HttpUtil.post(context, url, params, new getHandler(type,context));

        }else {
            // The request is built only when the positive button is pressed; cancelling closes the
            // dialog and sends nothing.
            builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RequestParams params = new RequestParams();
                    params.put("ordersId", id);
                    params.put("playerId", playerId);
                    HttpUtil.post(context, url, params, new getHandler(type,context));

                }
            }).setNegativeButton("取消",null).show();




        }
    }
    /**
     * Keeps the type and context of its own request, so overlapping requests each report with
     * their own type.
     */
    private class getHandler extends TextHttpResponseHandler {
        private int type;
        private Context context;
        public getHandler(int type,Context context){
            this.type=type;
            this.context=context;
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, String s2) {

            if (statusCode == 200) {

                try {
                    JSONObject obj = new JSONObject(s2);

                    int status = obj.optInt("status");
                    String errMsg = obj.optString("errMsg");

                    JSONObject result = obj.optJSONObject("result");

                    // A nonzero status shows the server's errMsg instead, and the listener is not
                    // called then.
                    if (status == 0) {
                        if (type == 0) {
                            Toast.makeText(context, "删除订单成功", Toast.LENGTH_SHORT).show();

                            lin.ondd(0);
                        } else if (type == 1) {
                            Toast.makeText(context, "取消订单成功", Toast.LENGTH_SHORT).show();
                            lin.ondd(0);
                        } else if (type == 2) {
                            Toast.makeText(context, "确认收货成功", Toast.LENGTH_SHORT).show();
                            lin.ondd(0);
                        } else if (type == 3) {

                            Toast.makeText(context, "提醒发货成功", Toast.LENGTH_SHORT).show();
                            lin.ondd(0);
                        } else if (type == 4) {

                            // For type 4 the reply must carry a result object; if it is absent,
                            // the exception is logged and nothing opens, and an empty url opens
                            // nothing either.
                            String freightUrl=result.optString("url");
                            if (!TextUtils.isEmpty(freightUrl)) {
                                Intent intent = new Intent(context, WebShareActivity.class);
                                intent.putExtra(WebShareActivity.URL, freightUrl);
                                intent.putExtra(WebShareActivity.TITLE,"查看物流");
                                context.startActivity(intent);
                            }
                        }
                    } else {
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }
            } else {

                // Only success codes other than 200 reach here; onFailure below is empty, so a
                // failed request shows nothing.
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

        }
    };
}
