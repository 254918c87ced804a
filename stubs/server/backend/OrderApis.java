/*
 * 后台服务器替身（见 Backend）的线上订单、退款、淘宝返现订单与余额交易记录地址：每个回复由请求参数与内存数据算出。
 * 线上订单在 onlineOrders 表：status 0 已取消 1 待付款 2 待发货/待确认 3 已发货/商家已确认 4 已完成 5 退款中 6 已退款 7 退款失败。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.number;
import static backend.Backend.page;
import static backend.Backend.text;
import static backend.Backend.where;

final class OrderApis {
    private OrderApis() {
    }

    static void register(Backend b) {
        // ---- 我的线上订单 ----
        // commodityType 为业务类型；status 为页卡：99 全部，4 待评价，98 配送中、96 已确认（商家已确认），97 退款
        b.on("/app/orderMerchandise/myOrdersList.do", r -> {
            int tab = r.num("status", 99);
            List<JsonObject> rows = where(mine(b, r), o -> number(o, "commodityType") == r.num("commodityType", 0)
                    && (tab == 99 || (tab == 97 ? number(o, "status") >= 5 : tab == 98 || tab == 96 ? number(o, "status") == 3
                    : number(o, "status") == tab && (tab != 4 || number(o, "isComment") == 1))));
            rows.sort(Comparator.comparing((JsonObject o) -> text(o, "createTime")).reversed());
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject o : rows) shown.add(row(b, o));
            return page(shown, r, "list");
        });
        b.on("/app/payment/getOrderInfo.do", r -> {
            JsonObject o = order(b, r, "orderId");
            JsonObject d = o.deepCopy();
            d.remove("commodityList");
            d.addProperty("merchantName", text(b.find("merchants", "id", text(o, "merchantId")), "merchantName"));
            d.addProperty("ordersNumber", text(o, "ordersId"));
            JsonObject res = new JsonObject();
            res.add("orderDetail", d);
            res.add("orderCommodityList", o.get("commodityList"));
            return res;
        });
        // 取消：待付款，或酒店、休闲娱乐、餐厅的待商家确认（已付的退回余额）
        b.on("/app/orderMerchandise/closeOrders.do", r -> {
            JsonObject o = order(b, r, "ordersId");
            int type = (int) number(o, "commodityType");
            if (number(o, "status") == 2 && (type == 9 || type == 10 || type == 11)) {
                refund(b, o, number(o, "paymentAmount"), "订单取消退款");
            } else if (number(o, "status") != 1) {
                throw new Backend.Fail(-1, "该订单不能取消");
            }
            o.addProperty("status", 0);
            return new JsonObject();
        });
        // 删除：已取消、已评价、已退款、退款失败的订单
        b.on("/app/orderMerchandise/deleteOrders.do", r -> {
            JsonObject o = order(b, r, "ordersId");
            int s = (int) number(o, "status");
            if (s != 0 && s != 6 && s != 7 && !(s == 4 && number(o, "isComment") == 2)) throw new Backend.Fail(-1, "该订单不能删除");
            JsonArray all = b.db.getAsJsonArray("onlineOrders");
            for (int i = 0; i < all.size(); i++) if (all.get(i).equals(o)) all.remove(i);
            return new JsonObject();
        });
        b.on("/app/orderMerchandise/confirmReceipt.do", r -> {
            JsonObject o = order(b, r, "ordersId");
            if (number(o, "status") != 3) throw new Backend.Fail(-1, "该订单不能确认");
            o.addProperty("status", 4);
            o.addProperty("isComment", 1);
            return new JsonObject();
        });
        // 提醒发货：记下次数
        b.on("/app/orderMerchandise/prompting.do", r -> {
            JsonObject o = order(b, r, "ordersId");
            if (number(o, "status") != 2) throw new Backend.Fail(-1, "该订单不需要提醒发货");
            o.addProperty("reminded", number(o, "reminded") + 1);
            return new JsonObject();
        });
        // 物流：已发货的订单按运单号给出查询页，没有运单号时 url 为空
        b.on("/app/orderMerchandise/getOrderExpress.do", r -> {
            String no = text(order(b, r, "ordersId"), "expressNumber");
            return Apis.field("url", new JsonPrimitive(no.isEmpty() ? "" : "https://express.example/track?nu=" + no));
        });
        // 评价、退款页按 id，支付页按订单号：金额、运费、备注与商品
        b.on("/app/payment/getCommodityList.do", r -> Apis.field("orderDetail", summary(order(b, r, "orderId"))));
        b.on("/app/payment/getPayCommodityList.do", r -> {
            JsonObject o = byNumber(b, r);
            if (number(o, "status") != 1) throw new Backend.Fail(-1, "订单已支付");
            return Apis.field("orderDetail", summary(o));
        });
        b.on("/app/orderMerchandise/orderComment.do", r -> {
            JsonObject o = order(b, r, "ordersId");
            if (number(o, "status") != 4 || number(o, "isComment") != 1) throw new Backend.Fail(-1, "该订单不能评价");
            if (r.str("content").length() > 200) throw new Backend.Fail(-1, "评价描述不能超过200字");
            JsonObject c = new JsonObject();
            for (String k : new String[]{"content", "imgUrl"}) c.addProperty(k, r.str(k));
            for (String k : new String[]{"correspond", "deliverySpeed", "serviceAttitude"}) {
                if (r.dbl(k) < 1 || r.dbl(k) > 5) throw new Backend.Fail(-1, "评分不正确");
                c.addProperty(k, r.dbl(k));
            }
            c.addProperty("createTime", GiftApis.now("yyyy-MM-dd HH:mm:ss"));
            o.add("comment", c);
            o.addProperty("isComment", 2);
            return new JsonObject();
        });

        // ---- 退款 ----
        b.on("/app/refundReason/list.do", r -> Apis.field("list", b.db.get("refundReasons")));
        b.on("/app/orderMerchandise/reverseLogistics.do", r -> {
            JsonObject o = order(b, r, "ordersId");
            int s = (int) number(o, "status");
            if (s != 2 && s != 3) throw new Backend.Fail(-1, "该订单不能申请退款");
            b.find("refundReasons", "id", r.str("reasonsId"));
            double money = r.dbl("returnsMoney");
            if (money <= 0 || money > number(o, "paymentAmount")) throw new Backend.Fail(-1, "退款金额不正确");
            JsonObject rc = new JsonObject();
            rc.addProperty("rcId", "rc" + o.get("id").getAsInt());
            rc.addProperty("reasonsId", r.num("reasonsId", 0));
            rc.addProperty("reasonsExplanation", r.str("reasonsExplanation"));
            rc.addProperty("returnsMoney", money);
            rc.addProperty("refundCredentialUrl", r.str("refundCredentialUrl"));
            o.add("refund", rc);
            o.addProperty("rcId", text(rc, "rcId"));
            o.addProperty("status", 5);
            return new JsonObject();
        });

        // ---- 余额支付线上订单（可用一张自己的券抵扣） ----
        b.on("/payment/app/rechargeBuyOrderMerchandise.do", r -> {
            JsonObject u = b.player(r);
            JsonObject o = byNumber(b, r);
            if (number(o, "status") != 1) throw new Backend.Fail(-1, "订单已支付");
            if (number(u, "isPaymentCode") == 0) throw new Backend.Fail(-1, "请先设置支付密码");
            if (!text(u, "paymentCode").equals(r.str("paymentCode"))) throw new Backend.Fail(-2, "支付密码错误");
            double money = number(o, "paymentAmount");
            JsonObject q = null;
            if (!r.str("couponsId").isEmpty()) {
                q = b.find("myCoupons", "couponsId", r.str("couponsId"));
                if (!text(q, "playerId").equals(text(u, "playerId")) || number(q, "status") != 1) throw new Backend.Fail(-1, "该券不能使用");
                money = number(q, "type") == 1 ? money * number(q, "zkVlaue") : Math.max(0, money - number(q, "costPrice"));
            }
            money = round(money);
            if (number(u, "balance") < money) throw new Backend.Fail(-5, "通用券账户不足");
            u.addProperty("balance", round(number(u, "balance") - money));
            if (q != null) q.addProperty("status", 2);
            o.addProperty("status", 2);
            o.addProperty("paymentType", 5);
            o.addProperty("paidAmount", money);
            record(b, u, -4, money, 5, "线上订单支付", text(o, "ordersId"));
            return new JsonObject();
        });

        // ---- 淘宝返现订单 ----
        // 提交淘宝订单号（逗号分隔）：有已提交过的号时一个都不收，回复里列出那些号
        b.on("/app/adCommodity/externalOrders.do", r -> {
            String id = text(b.player(r), "playerId");
            StringBuilder dup = new StringBuilder();
            JsonArray all = b.db.getAsJsonArray("fanOrders");
            for (String no : r.str("taobaoOrdersNumber").split(",")) {
                if (!no.trim().isEmpty() && !where(b.rows("fanOrders"), f -> text(f, "taobaoNumber").equals(no.trim())).isEmpty()) dup.append(no.trim()).append(' ');
            }
            if (dup.length() > 0) return "订单号 " + dup.toString().trim() + " 已提交过";
            for (String no : r.str("taobaoOrdersNumber").split(",")) {
                if (no.trim().isEmpty()) continue;
                JsonObject f = new JsonObject();
                int max = 0;
                for (JsonObject x : b.rows("fanOrders")) max = Math.max(max, (int) number(x, "id"));
                f.addProperty("id", max + 1);
                f.addProperty("playerId", id);
                f.addProperty("type", 1);
                f.addProperty("status", 1);
                f.addProperty("orderNumber", "FX" + GiftApis.now("yyyyMMdd") + String.format("%03d", max + 1));
                f.addProperty("taobaoNumber", no.trim());
                f.addProperty("intermediaryPrice", "");
                f.addProperty("createTime", GiftApis.now("yyyy-MM-dd HH:mm:ss"));
                all.add(f);
            }
            return "";
        });
        // 删除自己提交的返现订单（不带用户：按订单 id）；返佣订单不能删
        b.on("/app/adCommodity/updateOerder.do", r -> {
            JsonObject f = b.find("fanOrders", "id", r.str("orderId"));
            if (!text(f, "intermediaryPrice").isEmpty()) throw new Backend.Fail(-1, "该订单不能删除");
            JsonArray all = b.db.getAsJsonArray("fanOrders");
            for (int i = 0; i < all.size(); i++) if (all.get(i).equals(f)) all.remove(i);
            return new JsonObject();
        });

        // ---- 余额交易记录 ----
        // payType 1 收入、2 支出；createTime 为某一天；type 只看这一类（13 悬赏）；新的在前
        b.on("/app/newBalanceRecord.do", r -> {
            String day = r.str("createTime");
            int payType = r.num("payType", 0);
            int type = r.num("type", 0);
            List<JsonObject> rows = where(b.mine("balanceRecords", r), n -> (type == 0 || number(n, "type") == type)
                    && (!day.isEmpty() ? text(n, "createTime").startsWith(day)
                    : payType == 1 ? number(n, "type") > 0 : payType != 2 || number(n, "type") < 0));
            rows.sort(Comparator.comparing((JsonObject n) -> text(n, "createTime")).reversed());
            return page(rows, r, "list");
        });
        b.on("/app/bRecordDetails.do", r -> b.find("balanceRecords", "id", r.str("id")));
    }

    /** 列表里的一行（XianShang）：订单的金额与状态，第一件商品的图、名、数量与价格。 */
    private static JsonObject row(Backend b, JsonObject o) throws Backend.Fail {
        JsonObject first = o.getAsJsonArray("commodityList").get(0).getAsJsonObject();
        JsonObject x = o.deepCopy();
        x.remove("commodityList");
        for (String k : new String[]{"img", "name", "quantity", "quotedPrice", "originalPrice"}) x.add(k, first.get(k));
        x.addProperty("merchantName", text(b.find("merchants", "id", text(o, "merchantId")), "merchantName"));
        return x;
    }

    /** RefundOrderMsg 的 orderDetail。 */
    private static JsonObject summary(JsonObject o) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"paymentAmount", "freightPrice", "remark", "commodityList"}) d.add(k, o.get(k));
        return d;
    }

    private static List<JsonObject> mine(Backend b, Backend.Req r) throws Backend.Fail {
        return b.mine("onlineOrders", r);
    }

    /** 这位用户的订单，按数字 id（参数名 key）。 */
    private static JsonObject order(Backend b, Backend.Req r, String key) throws Backend.Fail {
        for (JsonObject o : mine(b, r)) if (text(o, "id").equals(r.str(key))) return o;
        throw new Backend.Fail(-1, "订单不存在");
    }

    /** 这位用户的订单，按订单号 ordersId。 */
    private static JsonObject byNumber(Backend b, Backend.Req r) throws Backend.Fail {
        for (JsonObject o : mine(b, r)) if (text(o, "ordersId").equals(r.str("ordersId"))) return o;
        throw new Backend.Fail(-1, "订单不存在");
    }

    /** 支付完成页要的订单形式（见 PayApis 的 thirdPayRetuen）：线上订单按订单号，已付的才有。 */
    static JsonObject paid(Backend b, String ordersId) {
        for (JsonObject o : b.rows("onlineOrders")) {
            if (text(o, "ordersId").equals(ordersId) && number(o, "status") >= 2) {
                JsonObject p = o.deepCopy();
                p.addProperty("orderId", ordersId);
                p.addProperty("money", number(o, "paidAmount"));
                p.addProperty("name", text(o.getAsJsonArray("commodityList").get(0).getAsJsonObject(), "name"));
                return p;
            }
        }
        return null;
    }

    /** 商家资料页的好评率与两项评分：取这家店已评价订单的平均。 */
    static void rated(Backend b, JsonObject merchant) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject o : b.rows("onlineOrders")) {
            if (text(o, "merchantId").equals(text(merchant, "id")) && o.has("comment")) comments.add(o.getAsJsonObject("comment"));
        }
        double speed = 0, attitude = 0, good = 0;
        for (JsonObject c : comments) {
            speed += number(c, "deliverySpeed");
            attitude += number(c, "serviceAttitude");
            if (number(c, "correspond") >= 4) good++;
        }
        int n = Math.max(1, comments.size());
        merchant.addProperty("deliverySpeed", String.valueOf(round(speed / n)));
        merchant.addProperty("serviceAttitude", String.valueOf(round(attitude / n)));
        merchant.addProperty("feedbackRate", round(good / n));
    }

    /** 退回余额并记一条收入。 */
    private static void refund(Backend b, JsonObject o, double money, String remark) throws Backend.Fail {
        JsonObject u = b.find("users", "playerId", text(o, "playerId"));
        u.addProperty("balance", round(number(u, "balance") + money));
        record(b, u, 6, money, 5, remark, text(o, "ordersId"));
    }

    private static void record(Backend b, JsonObject u, int type, double money, int paymentType, String remark, String number) {
        JsonArray all = b.db.getAsJsonArray("balanceRecords");
        int max = 0;
        for (JsonElement e : all) max = Math.max(max, (int) number(e.getAsJsonObject(), "id"));
        JsonObject n = new JsonObject();
        n.addProperty("id", max + 1);
        n.addProperty("playerId", text(u, "playerId"));
        n.addProperty("type", type);
        n.addProperty("changeBalance", money);
        n.addProperty("counterFee", 0);
        n.addProperty("paymentType", paymentType);
        n.addProperty("remark", remark);
        n.addProperty("transactionNumber", number);
        n.addProperty("createTime", GiftApis.now("yyyy-MM-dd HH:mm:ss"));
        all.add(n);
    }

    private static double round(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
