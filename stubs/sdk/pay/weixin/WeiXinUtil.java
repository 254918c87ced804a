// Stand-in for the WeChat pay wrapper (billing: not rebuilt; lets the app's code run). Each pay
// ends unpaid, told as the WeChat result screen tells it: the broadcast "sell_success" with int
// extra "success" = 0. The order it is asked to pay is stored first (pay.PayOrder); the amounts are
// not used.
package pay.weixin;

import android.app.Activity;
import android.content.Intent;

import pay.PayOrder;

public class WeiXinUtil {

    /** Tests only: true makes every payment answer "success" = 1 (paid). The app never sets it. */
    public static boolean paid;

    private final Activity activity;

    public WeiXinUtil(Activity activity) {
        this.activity = activity;
    }

    // 充值
    public void pay(int type, String price) {
        PayOrder.recharge(activity, 4, price, new PayOrder.Placed() {
            @Override
            public void done(boolean ok) {
                activity.sendBroadcast(new Intent("sell_success").putExtra("success", paid && ok ? 1 : 0));
            }
        });
    }

    public void pay(double money, int type, int payType, String orderId, String extraId, int num) {
        PayOrder.of(orderId);
        answer();
    }

    public void pay(double money, String orderId, int type) {
        PayOrder.of(orderId);
        answer();
    }

    public void pay(double money, int type, String orderId, int num) {
        PayOrder.of(orderId);
        answer();
    }

    public void pay(String orderId, int type, String flag) {
        PayOrder.of(orderId);
        answer();
    }

    public void pay(double money, String orderId, int type, String couponsId) {
        PayOrder.of(orderId);
        answer();
    }

    private void answer() {
        activity.sendBroadcast(new Intent("sell_success").putExtra("success", paid ? 1 : 0));
    }
}
