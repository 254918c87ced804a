// Stand-in for the Alipay pay wrapper (billing: not rebuilt; lets the app's code run). Each
// constructor starts a payment that ends unpaid: Callback.onComplete gets FAILED, later, on the
// main thread. The order it is asked to pay is stored first (pay.PayOrder); the amounts are not used.
package pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import pay.PayOrder;

public class AliPayUtil {

    /** Result code of a payment that failed or was cancelled (0 is paid). */
    public static final int FAILED = 2;

    /** Tests only: true makes every payment answer 0 (paid). The app never sets it. */
    public static boolean paid;

    public interface Callback {
        void onComplete(int status);
    }

    // 充值
    public AliPayUtil(Activity activity, int type, String price, final Callback callback) {
        PayOrder.recharge(activity, 2, price, new PayOrder.Placed() {
            @Override
            public void done(boolean ok) {
                callback.onComplete(paid && ok ? 0 : FAILED);
            }
        });
    }

    public AliPayUtil(Activity activity, double money, int type, int payType, String orderId,
                      String extraId, int num, Callback callback) {
        PayOrder.of(orderId);
        answer(callback);
    }

    public AliPayUtil(Activity activity, double money, String orderId, int type, Callback callback) {
        PayOrder.of(orderId);
        answer(callback);
    }

    public AliPayUtil(Activity activity, double money, int type, String orderId, int num,
                      Callback callback) {
        PayOrder.of(orderId);
        answer(callback);
    }

    public AliPayUtil(Activity activity, String orderId, int type, Callback callback, String flag) {
        PayOrder.of(orderId);
        answer(callback);
    }

    public AliPayUtil(Activity activity, double money, String orderId, int type, Callback callback,
                      String couponsId) {
        PayOrder.of(orderId);
        answer(callback);
    }

    private static void answer(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(paid ? 0 : FAILED);
            }
        });
    }
}
