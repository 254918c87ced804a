// Part of the pay-wrapper stand-ins (AliPayUtil, UPMPUtil, WeiXinUtil): before a payment starts, the
// order it is for is stored with MyApplication.setOrderNumber, as the screens read it after a paid
// answer. A recharge has no order yet: it is placed on the server (MEMBER_ALIPAY_NEW) first.
package pay;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.util.HttpUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public final class PayOrder {

    public interface Placed {
        void done(boolean ok);
    }

    private PayOrder() {
    }

    /** The order to pay is known: store its number. */
    public static void of(String orderId) {
        MyApplication.getInstance().setOrderNumber(orderId);
    }

    /** Recharge of price by payType (2 Alipay, 3 UnionPay, 4 WeChat): place the order, store its number. */
    public static void recharge(Activity activity, int payType, String price, final Placed placed) {
        RequestParams params = new RequestParams();
        params.put("playerId", MyApplication.getInstance().getUser_2().getPlayerId());
        params.put("money", price);
        params.put("payType", payType);
        HttpUtil.post(activity, ActionURL.MEMBER_ALIPAY_NEW, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                String number = "";
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("status") == 0) number = json.optJSONObject("result").optString("orderNumber");
                } catch (Exception e) {
                    number = "";
                }
                if (!number.isEmpty()) of(number);
                placed.done(!number.isEmpty());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                placed.done(false);
            }
        });
    }
}
