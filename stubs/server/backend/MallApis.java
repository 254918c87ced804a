/*
 * 后台服务器替身（见 Backend）里商城（外部商品、直购）、车险订单、商家登录与核销券的地址：
 * 每个回复由请求参数与内存数据算出。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static backend.Backend.by;
import static backend.Backend.number;
import static backend.Backend.page;
import static backend.Backend.text;
import static backend.Backend.where;
import static backend.GiftApis.now;

final class MallApis {
    private MallApis() {
    }

    /** 下单确认（商城与免费领共用）：商品放在 field 下，另带默认收货地址（sort 最大的一条）。 */
    static JsonObject confirm(Backend b, Backend.Req r, String field, JsonObject item) throws Backend.Fail {
        JsonObject o = Apis.field(field, item);
        List<JsonObject> addresses = b.mine("addresses", r);
        addresses.sort((x, y) -> Integer.compare((int) number(y, "sort"), (int) number(x, "sort")));
        if (!addresses.isEmpty()) o.add("receivingAddressInfo", addresses.get(0));
        return o;
    }

    static void register(Backend b) {
        // ---- 车险 ----
        b.on("/zhongbao/user/orderList.do", r -> page(b.mine("piccOrders", r), r, "list"));

        // ---- 商城（外部商品） ----
        // type 为列表（1、2、3；淘宝猫券是列表 1），另可按 sType（2 商品 / 1 返利）、分类与名称筛选；
        // str 1/2 价格升/降序，3/4 返利比例升/降序
        b.on("/app/externalCommodity/list.do", r -> {
            int type = r.num("type", 0), sType = r.num("sType", 0), category = r.num("categoryId", 0);
            List<JsonObject> rows = Apis.named(where(b.rows("externalCommodities"), c -> number(c, "listType") == type
                    && (sType == 0 || number(c, "sType") == sType)
                    && (category == 0 || number(c, "categoryId") == category)), r.str("name"), "name", "serialNumber");
            int sort = r.num("str", 0);
            if (sort == 1 || sort == 2) rows.sort(sort == 1 ? by("currentPrice") : by("currentPrice").reversed());
            if (sort == 3 || sort == 4) rows.sort(sort == 3 ? by("taobaoFan") : by("taobaoFan").reversed());
            return page(rows, r, "commodityList");
        });
        b.on("/app/adCommodity/list.do", r -> Apis.field("adList", b.db.get("commodityAds")));
        b.on("/app/externalCommodity/details.do", r ->
                Apis.field("commodityDetails", b.find("externalCommodities", "id", r.str("externalCommodityId"))));
        b.on("/app/externalCommodity/confirmOrder.do", r ->
                confirm(b, r, "externalCommodityInfo", b.find("externalCommodities", "id", r.str("externalCommodityId"))));
        // 提交订单：地址须是本人的；新订单未付（status 0）
        b.on("/app/externalCommodity/submitOrder.do", r -> {
            JsonObject c = b.find("externalCommodities", "id", r.str("externalCommodityId"));
            if (where(b.mine("addresses", r), a -> text(a, "id").equals(r.str("receivingId"))).isEmpty()) {
                throw new Backend.Fail(-1, "请选择收货地址");
            }
            JsonArray orders = b.db.getAsJsonArray("externalOrders");
            JsonObject o = new JsonObject();
            o.addProperty("orderId", "ZG" + now("yyyyMMdd") + String.format("%04d", orders.size() + 1));
            o.addProperty("playerId", text(b.player(r), "playerId"));
            o.add("externalCommodityId", c.get("id"));
            for (String k : new String[]{"serialNumber", "name", "img"}) o.add(k, c.get(k));
            o.add("totalMoney", c.get("currentPrice"));
            o.addProperty("status", 0);
            o.addProperty("receivingId", r.num("receivingId", 0));
            o.addProperty("message", r.str("message"));
            o.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
            orders.add(o);
            JsonObject reply = new JsonObject();
            reply.add("orderId", o.get("orderId"));
            reply.add("money", o.get("totalMoney"));
            return reply;
        });

        // ---- 直购 ----
        b.on("/app/externalCommodity/selfBuying.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : where(b.rows("externalCommodities"), c -> number(c, "selfBuying") == 1)) list.add(c);
            return Apis.field("selfBuyingList", list);
        });
        b.on("/app/externalCommodity/search.do", r -> {
            List<JsonObject> found = where(b.rows("externalCommodities"),
                    c -> text(c, "serialNumber").equalsIgnoreCase(r.str("serialNumber").trim()));
            if (found.isEmpty()) throw new Backend.Fail(-1, "没有该编号的商品");
            return Apis.field("externalCommodityInfo", found.get(0));
        });
        b.on("/app/orderSelfBuying/list.do", r -> {
            List<JsonObject> rows = b.mine("externalOrders", r);
            rows.sort((x, y) -> text(y, "createTime").compareTo(text(x, "createTime")));
            return page(rows, r, "orderSelfBuyingList");
        });

        // ---- 商家端 ----
        // 商家账号登录：密码为 MD5；用户的手机号是另一种账号类型
        b.on("/app/loginByMerchant.do", r -> {
            List<JsonObject> found = where(b.rows("merchantAccounts"), a -> text(a, "username").equals(r.str("username")));
            if (found.isEmpty()) {
                if (!where(b.rows("users"), u -> text(u, "username").equals(r.str("username"))).isEmpty()) {
                    throw new Backend.Fail(-4, "用户类型错误");
                }
                throw new Backend.Fail(-2, "用户名或密码错误");
            }
            JsonObject a = found.get(0);
            if (!text(a, "password").equalsIgnoreCase(r.str("password"))) throw new Backend.Fail(-2, "用户名或密码错误");
            if (number(a, "right") != 1) throw new Backend.Fail(-5, "没有权限");
            JsonObject m = b.find("merchants", "id", text(a, "merchantId"));
            JsonObject merchant = new JsonObject();
            merchant.add("id", m.get("id"));
            merchant.add("merchantName", m.get("merchantName"));
            return Apis.field("merchant", merchant);
        });
        // 核销顾客的券（输入或扫码的消费码）：0 成功，1 已消费，3 未到日期，4 商家不匹配，5 不存在，-3 参数不正确
        b.on("/app/consumeCouponsByScan.do", r -> {
            String code = r.str("consumeCode").trim();
            if (code.isEmpty() || r.str("userId").isEmpty()) throw new Backend.Fail(-3, "参数不正确");
            List<JsonObject> found = where(b.rows("myCoupons"), q -> text(q, "consumeCode").equals(code));
            if (found.isEmpty()) throw new Backend.Fail(5, "券不存在");
            JsonObject q = found.get(0);
            if (!text(q, "merchantId").equals(r.str("userId"))) throw new Backend.Fail(4, "商家不匹配");
            if (number(q, "status") == 2) throw new Backend.Fail(1, "已消费");
            if (number(q, "status") != 1) throw new Backend.Fail(-1, "验证失败");
            if (now("yyyy-MM-dd HH:mm:ss").compareTo(text(q, "startTime")) < 0) throw new Backend.Fail(3, "未到日期");
            q.addProperty("status", 2);
            return new JsonObject();
        });
    }
}
