// Stand-in for the UnionPay (UPMP) pay wrapper (billing: not rebuilt; lets the app's code run).
// pay starts nothing; getResultByUPMP, which the screens call from onActivityResult, answers
// cancelled (never paid). The order it is asked to pay is stored first (pay.PayOrder); the amounts
// are not used.
package pay.alipay;

import android.app.Activity;
import android.content.Intent;

import pay.PayOrder;

public class UPMPUtil {

    /** Tests only: true makes getResultByUPMP answer onSuccess (paid). The app never sets it. */
    public static boolean paid;

    public interface Listener {
        void onSuccess();

        void onFailure();

        void onCancel();
    }

    // 充值
    public static void pay(Activity activity, int type, String price, String mode) {
        PayOrder.recharge(activity, 3, price, new PayOrder.Placed() {
            @Override
            public void done(boolean ok) {
            }
        });
    }

    public static void pay(Activity activity, double money, int type, int payType, String orderId,
                           String extraId, int num, String mode) {
        PayOrder.of(orderId);
    }

    public static void pay(Activity activity, double money, String orderId, int type, String mode) {
        PayOrder.of(orderId);
    }

    public static void pay(Activity activity, double money, int type, String orderId, int num,
                           String mode) {
        PayOrder.of(orderId);
    }

    public static void pay(Activity activity, String orderId, int type, String mode, String flag) {
        PayOrder.of(orderId);
    }

    public static void pay(Activity activity, double money, String orderId, int type, String mode,
                           String couponsId) {
        PayOrder.of(orderId);
    }

    public static void getResultByUPMP(Activity activity, Intent data, Listener listener) {
        if (paid) {
            listener.onSuccess();
        } else {
            listener.onCancel();
        }
    }
}
