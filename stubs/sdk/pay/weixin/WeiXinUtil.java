// Stand-in for the WeChat pay wrapper (billing: not rebuilt; lets the app's code run). Each pay
// ends unpaid, told as the WeChat result screen tells it: the broadcast "sell_success" with int
// extra "success" = 0. The amounts and order ids are not used.
package pay.weixin;

import android.app.Activity;
import android.content.Intent;

public class WeiXinUtil {

    /** Tests only: true makes every payment answer "success" = 1 (paid). The app never sets it. */
    public static boolean paid;

    private final Activity activity;

    public WeiXinUtil(Activity activity) {
        this.activity = activity;
    }

    // 充值
    public void pay(int type, String price) {
        answer();
    }

    public void pay(double money, int type, int payType, String orderId, String extraId, int num) {
        answer();
    }

    public void pay(double money, String orderId, int type) {
        answer();
    }

    public void pay(double money, int type, String orderId, int num) {
        answer();
    }

    public void pay(String orderId, int type, String flag) {
        answer();
    }

    public void pay(double money, String orderId, int type, String couponsId) {
        answer();
    }

    private void answer() {
        activity.sendBroadcast(new Intent("sell_success").putExtra("success", paid ? 1 : 0));
    }
}
