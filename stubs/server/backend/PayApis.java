/*
 * 后台服务器替身的支付地址（见 Backend）：支付密码、充值单、券订单、买单订单与余额支付。
 * 第三方支付（支付宝、银联、微信）的到账通知不在替身里：那些订单只有余额支付会改成已付。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import static backend.Backend.number;
import static backend.Backend.text;

final class PayApis {
    private static final Random RANDOM = new Random();

    private PayApis() {
    }

    static void register(Backend b) {
        // 运行中才有的表
        for (String t : new String[]{"rechargeOrders", "payOrders"}) b.table(t);

        // ---- 支付密码、支付宝账号 ----
        // 短信验证码不真发：记在 smsCodes 表里（type 3 为支付密码），图形验证码见 AccountApis 的 imgCodes
        b.on("/app/financial/sendPaymentCodeMess.do", r -> {
            JsonObject u = b.player(r);
            boolean img = false;
            for (JsonElement c : b.table("imgCodes")) {
                img |= text(c.getAsJsonObject(), "id").equals(r.str("imgId"))
                        && text(c.getAsJsonObject(), "code").equalsIgnoreCase(r.str("imgCode"));
            }
            if (!img) throw new Backend.Fail(-1, "图片验证码错误");
            JsonObject sms = new JsonObject();
            sms.addProperty("recTel", text(u, "telephone"));
            sms.addProperty("type", "3");
            sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            b.table("smsCodes").add(sms);
            return new JsonObject();
        });
        b.on("/app/financial/verificationPaymentCodeMess.do", r -> {
            String tel = text(b.player(r), "telephone");
            String code = "";
            for (JsonElement c : b.table("smsCodes")) {
                JsonObject s = c.getAsJsonObject();
                if (text(s, "recTel").equals(tel) && text(s, "type").equals("3")) code = text(s, "code");
            }
            if (code.isEmpty() || !code.equals(r.str("code"))) throw new Backend.Fail(-1, "验证码错误");
            return new JsonObject();
        });
        b.on("/app/player/updateZfb.do", r -> {
            JsonObject u = b.player(r);
            checkPassword(u, r.str("payPassword"));
            u.addProperty("zfbNumber", r.str("code"));
            return new JsonObject();
        });

        // ---- 充值通用券 ----
        b.on("/payment/recharge/getRechargeSendRatio.do", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("ratios", number(b.db.getAsJsonObject("recharge"), "ratios"));
            return o;
        });
        // 支付插件下充值单：返回订单号
        b.on("/payment/recharge/thirdPay.do", r -> {
            JsonObject u = b.player(r);
            if (r.dbl("money") <= 0) throw new Backend.Fail(-3, "金额不正确");
            JsonObject order = new JsonObject();
            order.addProperty("orderNumber", newId("CZ", b.db.getAsJsonArray("rechargeOrders").size()));
            order.addProperty("playerId", text(u, "playerId"));
            order.addProperty("price", r.dbl("money"));
            order.addProperty("payType", r.str("payType"));
            b.db.getAsJsonArray("rechargeOrders").add(order);
            JsonObject o = new JsonObject();
            o.addProperty("orderNumber", text(order, "orderNumber"));
            return o;
        });
        b.on("/payment/recharge/voucher_return.do", r -> {
            String id = text(b.player(r), "playerId");
            JsonObject order = b.find("rechargeOrders", "orderNumber", r.str("orderNumber"));
            if (!text(order, "playerId").equals(id)) throw new Backend.Fail(-1, "数据不存在");
            JsonObject recharge = b.db.getAsJsonObject("recharge");
            JsonObject o = new JsonObject();
            o.addProperty("scale", money(number(order, "price") * number(recharge, "ratios")));
            boolean voucher = number(order, "price") >= number(recharge, "voucherFrom");
            o.addProperty("isVoucher", voucher ? 2 : 1);
            if (voucher) o.add("voucherInfo", recharge.get("voucher"));
            return o;
        });

        // ---- 券订单（商家券 quanOrders、券市场 marketOrders，下单见 HomeScreenApis、WalletApis）的余额支付 ----
        b.on("/app/merchantCoupons/paymentByBalance.do", r -> {
            JsonObject order = payByBalance(b, r, "quanOrders");
            JsonObject c = b.find("coupons", "hrId", text(order, "hrId"));
            for (String id : text(order, "couponsIds").split(",")) {
                if (!id.isEmpty()) b.find("myCoupons", "couponsId", id).addProperty("status", 2);
            }
            for (int i = 0; i < number(order, "people"); i++) {
                toWallet(b, order, c, text(c, "hrName"), (int) number(c, "couponsType"), text(c, "imgUrl"),
                        text(c, "presentPrice"), text(c, "originalPrice"), text(c, "startTime"), text(c, "enTime"));
            }
            return new JsonObject();
        });
        b.on("/payment/buyAssigCoup/rechargeBuyAssigCoup.do", r -> {
            JsonObject order = payByBalance(b, r, "marketOrders");
            JsonObject m = WalletApis.assignment(b, text(order, "assignmentId"));
            if (m.has("hrId")) { // 代金券：同免费领取，按它所属的券放进券包
                MarketApis.voucherToWallet(b, b.player(r), m).addProperty("ordersId", text(order, "orderId"));
                return new JsonObject();
            }
            toWallet(b, order, m, text(m, "name"), (int) number(m, "type"), text(m, "img"), text(m, "costPrice"),
                    text(m, "faceValue"), text(m, "startTime"), text(m, "endTime")).addProperty("zkVlaue", number(m, "zkVlaue"));
            return new JsonObject();
        });

        // ---- 扫码、买单 ----
        b.on("/app/getMerchantInfo.do", r -> {
            JsonObject m = b.find("merchants", "id", r.str("merchantId")).deepCopy();
            m.addProperty("name", text(m, "merchantName"));
            OrderApis.rated(b, m);
            JsonObject o = new JsonObject();
            o.add("merchantInfo", m);
            return o;
        });
        b.on("/payment/paymentBalance/generateOrder.do", r -> {
            JsonObject m = b.find("merchants", "id", r.str("merchantId"));
            if (r.dbl("money") <= 0) throw new Backend.Fail(-3, "金额不正确");
            JsonObject order = order(b, r, r.dbl("money") * number(m, "favorable"), m);
            order.addProperty("amount", r.dbl("money"));
            order.addProperty("people", r.str("people"));
            order.addProperty("name", "买单");
            JsonObject o = new JsonObject();
            o.addProperty("orderId", text(order, "orderId"));
            o.addProperty("money", text(order, "money"));
            return o;
        });
        b.on("/payment/paymentBalance/paymentPlayerBalance.do", r -> {
            JsonObject o = new JsonObject();
            o.add("PaymentMap", completer(b, payByBalance(b, r, "payOrders")));
            return o;
        });
        b.on("/payment/paymentBalance/thirdPayRetuen.do", r -> {
            JsonObject order = OrderApis.paid(b, r.str("ordersId"));
            if (order == null) order = b.find("payOrders", "orderId", r.str("ordersId"));
            if (!text(order, "playerId").equals(text(b.player(r), "playerId"))) throw new Backend.Fail(-1, "数据不存在");
            return completer(b, order);
        });
    }

    /** 新订单（未付）：金额保留两位。 */
    private static JsonObject order(Backend b, Backend.Req r, double money, JsonObject merchant) throws Backend.Fail {
        JsonObject u = b.player(r);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", newId("DD", b.db.getAsJsonArray("payOrders").size()));
        order.addProperty("playerId", text(u, "playerId"));
        order.addProperty("money", money(money));
        order.addProperty("merchantId", text(merchant, "id"));
        order.addProperty("merchantName", text(merchant, "merchantName"));
        order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.addProperty("status", 0);
        b.db.getAsJsonArray("payOrders").add(order);
        return order;
    }

    /** 余额（通用券）支付：校验订单、支付密码与余额，扣款并把订单记为已付。 */
    private static JsonObject payByBalance(Backend b, Backend.Req r, String orders) throws Backend.Fail {
        JsonObject u = b.player(r);
        b.table(orders);
        JsonObject order = b.find(orders, "orderId", r.str("ordersId"));
        if (!text(order, "playerId").equals(text(u, "playerId"))) throw new Backend.Fail(-1, "数据不存在");
        if (number(order, "status") != 0) throw new Backend.Fail(-1, "订单已支付");
        checkPassword(u, r.str("paymentCode"));
        double money = number(order, "money");
        if (number(u, "balance") < money) throw new Backend.Fail(-5, "通用券账户不足");
        u.addProperty("balance", new BigDecimal(number(u, "balance")).subtract(new BigDecimal(money))
                .setScale(2, RoundingMode.HALF_UP).doubleValue());
        order.addProperty("status", 1);
        order.addProperty("paymentType", 5);
        return order;
    }

    private static void checkPassword(JsonObject u, String paymentCode) throws Backend.Fail {
        if (number(u, "isPaymentCode") == 0) throw new Backend.Fail(-1, "请先设置支付密码");
        if (!text(u, "paymentCode").equals(paymentCode)) throw new Backend.Fail(-2, "支付密码错误");
    }

    /** 买到的券（来自 coupon，商家券或市场券）放进用户的券包（myCoupons 表，状态 1 可用）。 */
    private static JsonObject toWallet(Backend b, JsonObject order, JsonObject coupon, String name, int type, String img, String costPrice,
                                       String faceValue, String startTime, String endTime) throws Backend.Fail {
        JsonObject merchant = b.find("merchants", "id", text(coupon, "merchantId"));
        JsonObject q = new JsonObject();
        int id = 1;
        for (JsonObject w : b.rows("myCoupons")) id = Math.max(id, (int) number(w, "id") + 1);
        q.addProperty("id", id);
        q.addProperty("couponsId", id);
        q.addProperty("playerId", text(order, "playerId"));
        q.addProperty("name", name);
        q.addProperty("type", type);
        q.addProperty("img", img);
        q.addProperty("costPrice", costPrice);
        q.addProperty("faceValue", faceValue);
        q.addProperty("merchantId", text(merchant, "id"));
        q.addProperty("merchantName", text(merchant, "merchantName"));
        q.addProperty("startTime", startTime);
        q.addProperty("endTime", endTime);
        q.addProperty("status", 1);
        q.addProperty("ordersId", text(order, "orderId"));
        b.db.getAsJsonArray("myCoupons").add(q);
        return q;
    }

    /** 支付完成页的内容（PayCompleter）。 */
    private static JsonObject completer(Backend b, JsonObject order) throws Backend.Fail {
        JsonObject m = b.find("merchants", "id", text(order, "merchantId"));
        JsonObject o = new JsonObject();
        o.addProperty("merchantId", text(m, "id"));
        o.addProperty("merchantName", text(m, "merchantName"));
        o.addProperty("serialNum", text(order, "orderId"));
        o.addProperty("orderCreateTime", text(order, "createTime"));
        o.addProperty("name", text(order, "name"));
        o.addProperty("paymentType", (int) number(order, "paymentType"));
        o.addProperty("isSendTongbao", (int) number(m, "isSendTongBao"));
        o.addProperty("Tongbao", Double.parseDouble(money(number(order, "money") * number(m, "sendFavorable"))));
        o.addProperty("isCoupons", "1");
        return o;
    }


    private static String newId(String prefix, int n) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", n + 1);
    }

    private static String money(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
