/*
 * 后台服务器替身（见 Backend）里浏览、领取与转让市场的券的地址：每个回复由请求参数与内存数据算出。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.by;
import static backend.Backend.number;
import static backend.Backend.page;
import static backend.Backend.text;
import static backend.Backend.where;

final class MarketApis {
    private MarketApis() {
    }

    static void register(Backend b) {
        registerTaobao(b);
        registerNearby(b);
        // 最新（商家活动券）：type 为活动类型，另可按分类、地区、名称筛选，sort 1 按距离，其余按开始时间从新到旧
        b.on("/app/coupons/merchantCouponsHdList.do", r -> {
            int type = r.num("type", 0);
            List<JsonObject> rows = where(b.withDistance(b.rows("coupons"), r),
                    c -> type == 0 || number(c, "isActivityType") == type);
            rows = ofMerchants(b, rows, r);
            rows = Apis.named(rows, r.str("name"), "hrName", "mName");
            rows.sort((x, y) -> text(y, "startTime").compareTo(text(x, "startTime")));
            if (r.num("sort", 0) == 1) rows.sort(by("juli"));
            return page(rows, r, "list");
        });
        // 领取活动券（hrId）或免费代金券（assignmentId），放进用户的券包
        b.on("/app/coupons/receiveCoupons.do", r -> {
            JsonObject u = b.player(r);
            String playerId = text(u, "playerId");
            if (!r.str("assignmentId").isEmpty()) {
                JsonObject v = b.find("vouchers", "id", r.str("assignmentId"));
                if (!text(v, "money").equals("0")) throw new Backend.Fail(-1, "该券需要购买");
                if (!where(b.rows("myCoupons"), w -> text(w, "playerId").equals(playerId)
                        && text(w, "assId").equals(text(v, "id"))).isEmpty()) throw new Backend.Fail(-1, "您已领取过该券");
                voucherToWallet(b, u, v);
                return new JsonObject();
            }
            JsonObject c = b.find("coupons", "hrId", r.str("hrId"));
            if (number(c, "isActivityType") == 2) throw new Backend.Fail(-1, "该券需要购买");
            int mine = where(b.rows("myCoupons"), w -> text(w, "playerId").equals(playerId)
                    && text(w, "hrId").equals(text(c, "hrId"))).size();
            if (mine >= Math.max(1, (int) number(c, "arrivedNum"))) throw new Backend.Fail(-1, "您已领取过该券");
            if (number(c, "existingNumber") <= 0) throw new Backend.Fail(-1, "该券已领完");
            c.addProperty("existingNumber", (int) number(c, "existingNumber") - 1);
            walletRow(b, u, c).addProperty("rewardId", r.str("rewardId"));
            return new JsonObject();
        });

        // 付款时可抵用的券：用户券包里未使用的券；type 1 为该商家的券与通用券（类型 9），2 只要该商家的券
        b.on("/payment/paymentBalance/getCouponsByMerchant.do", r -> {
            String playerId = text(b.player(r), "playerId");
            String merchantId = r.str("merchantId");
            boolean any = r.num("type", 1) == 1;
            return page(where(b.rows("myCoupons"), w -> text(w, "playerId").equals(playerId) && number(w, "status") == 1
                    && (text(w, "merchantId").equals(merchantId) || any && number(w, "type") == 9)), r, "assignmentMessList");
        });

        // 代金券：可购买（money 非 "0"）或免费领取的券
        b.on("/app/coupons/assignmentMessList.do", r -> {
            b.player(r);
            return page(b.rows("vouchers"), r, "assignmentMessList");
        });


        // ---- 热门优惠 ----
        b.on("/app/merchantCouponsHot/list.do", r -> {
            List<JsonObject> rows = Apis.inCategory(b.rows("hots"), r.str("categoryId"));
            return page(Apis.named(rows, r.str("name"), "title", "name"), r, "list");
        });
        b.on("/app/merchantCouponsHot/addHotRecord.do", r -> {
            JsonObject h = b.find("hots", "mchid", r.str("mchid"));
            h.addProperty("readNum", (int) number(h, "readNum") + 1);
            return new JsonObject();
        });
        // 详情同时带上所关联券的字段（去购买时当作该券）
        b.on("/app/merchantCouponsHot/getHot.do", r -> {
            JsonObject h = b.find("hots", "mchid", r.str("mchid"));
            JsonObject o = b.find("coupons", "hrId", text(h, "hrId")).deepCopy();
            for (Map.Entry<String, JsonElement> e : h.entrySet()) o.add(e.getKey(), e.getValue().deepCopy());
            return o;
        });

        // ---- 代金券市场 ----
        b.on("/app/coupons/updateBrowseNum.do", r -> {
            JsonObject m = b.find("market", "id", r.str("aid"));
            m.addProperty("browseNum", String.valueOf((int) number(m, "browseNum") + 1));
            return new JsonObject();
        });
        // queryType 0 全部，1 按商家归组，2 某商家（merchantId）；type、isZdbType、分类、地区、名称筛选；sort 2/3 面值升/降序，其余按距离
        b.on("/app/coupons/marketCouponsList.do", r -> {
            int type = r.num("type", 0);
            int zdb = r.num("isZdbType", 0);
            int queryType = r.num("queryType", 0);
            String merchantId = r.str("merchantId");
            List<JsonObject> rows = where(b.withDistance(b.rows("market"), r), m -> (type == 0 || number(m, "type") == type)
                    && (zdb == 0 || number(m, "isZdbType") == zdb)
                    && (queryType != 2 || text(m, "merchantId").equals(merchantId)));
            rows = Apis.named(ofMerchants(b, rows, r), r.str("name"), "name", "merchantName");
            int sort = r.num("sort", 1);
            rows.sort(sort == 2 ? by("faceValue") : sort == 3 ? by("faceValue").reversed() : by("juli"));
            if (queryType != 1) return page(rows, r, "list");
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject m : rows) {
                JsonObject g = groups.get(text(m, "merchantId"));
                if (g == null) {
                    JsonObject merchant = b.find("merchants", "id", text(m, "merchantId"));
                    g = new JsonObject();
                    g.addProperty("merchantId", text(m, "merchantId"));
                    g.addProperty("merchantName", text(merchant, "merchantName"));
                    g.addProperty("logo", text(merchant, "logo"));
                    g.addProperty("juli", number(m, "juli"));
                    groups.put(text(m, "merchantId"), g);
                }
                g.addProperty("couponsCount", (int) number(g, "couponsCount") + 1);
            }
            return page(new ArrayList<>(groups.values()), r, "list");
        });
    }

    /** 淘宝商品的列表由 MallApis 的 /app/externalCommodity/list.do（type=1）回答。 */
    static void registerTaobao(Backend b) {
        // 列表为空时的广告图：type 8 商品页，7 返利页
        b.on("/app/externalCommodity/getMaoquanUrl.do", r -> {
            JsonElement pic = b.db.getAsJsonObject("catAds").get(r.str("type"));
            if (pic == null) throw new Backend.Fail(-1, "没有广告");
            return Apis.field("picUrl", pic);
        });
    }

    /** 附近可兑换的券：按距离（distance 米以内）、分类（categoryCode）、地区、关键字筛选；sort 1 距离，2/3 价格升/降序，6/7 有效期近/远。 */
    static void registerNearby(Backend b) {
        b.on("/app/couponsChangeList.do", r -> {
            double distance = r.dbl("distance");
            List<JsonObject> rows = where(b.withDistance(b.rows("tongbao"), r), t -> distance == 0 || number(t, "juli") <= distance);
            Backend.Req filter = new Backend.Req();
            filter.p.put("categoryId", r.str("categoryCode"));
            filter.p.put("areaCode", r.str("areaCode"));
            rows = Apis.named(ofMerchants(b, rows, filter), r.str("keyWord"), "productName", "merchantName");
            int sort = r.num("sort", 0);
            if (sort == 1) rows.sort(by("juli"));
            if (sort == 2 || sort == 3) rows.sort(sort == 2 ? by("price") : by("price").reversed());
            if (sort == 6 || sort == 7) rows.sort(sort == 6 ? Comparator.comparing(t -> text(t, "endTime"))
                    : Comparator.comparing((JsonObject t) -> text(t, "endTime")).reversed());
            return page(rows, r, "couponsBuyList");
        });
    }

    /** 按行所属商家的分类（categoryId，0 不筛）与地区（areaCode 前缀）筛选。 */
    static List<JsonObject> ofMerchants(Backend b, List<JsonObject> rows, Backend.Req r) throws Backend.Fail {
        String area = r.str("areaCode");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            JsonObject m = b.find("merchants", "id", text(o, "merchantId"));
            if (!Apis.inCategory(List.of(m), r.str("categoryId")).isEmpty() && text(m, "areaCode").startsWith(area)) out.add(o);
        }
        return out;
    }

    /** 把一张活动券放进用户的券包（myCoupons 表），返回新行。 */
    static JsonObject walletRow(Backend b, JsonObject u, JsonObject c) {
        JsonObject w = newWalletRow(b, text(u, "playerId"));
        w.addProperty("hrId", text(c, "hrId"));
        w.addProperty("merchantId", text(c, "merchantId"));
        w.addProperty("merchantName", text(c, "mName"));
        w.addProperty("name", text(c, "hrName"));
        w.addProperty("type", (int) number(c, "couponsType"));
        w.addProperty("zkVlaue", number(c, "couponsType") == 1 ? number(c, "originalPrice") : 0);
        w.addProperty("costPrice", text(c, "originalPrice"));
        w.addProperty("faceValue", text(c, "originalPrice"));
        w.addProperty("img", text(c, "imgUrl"));
        w.addProperty("introduce", text(c, "regular"));
        w.addProperty("startTime", text(c, "startTime"));
        w.addProperty("endTime", text(c, "enTime"));
        return w;
    }

    /** 代金券（领取的或买下的）放进券包：按它所属的券（hrId），名称与面值取代金券的。 */
    static JsonObject voucherToWallet(Backend b, JsonObject u, JsonObject v) throws Backend.Fail {
        JsonObject w = walletRow(b, u, b.find("coupons", "hrId", text(v, "hrId")));
        w.addProperty("assId", text(v, "id"));
        w.addProperty("name", text(v, "name"));
        w.addProperty("costPrice", text(v, "faceValue"));
        w.addProperty("faceValue", text(v, "faceValue"));
        return w;
    }

    /** 券包（myCoupons 表）里用户的一张新券：状态 1 未使用，可转让，带消费码；其余字段由调用者填。 */
    static JsonObject newWalletRow(Backend b, String playerId) {
        JsonArray wallet = b.db.getAsJsonArray("myCoupons");
        int id = 0;
        for (JsonElement e : wallet) id = Math.max(id, (int) number(e.getAsJsonObject(), "id"));
        JsonObject w = new JsonObject();
        w.addProperty("id", id + 1);
        w.addProperty("couponsId", id + 1);
        w.addProperty("playerId", playerId);
        w.addProperty("status", 1);
        w.addProperty("isAssignment", 2);
        w.addProperty("zsName", "");
        w.addProperty("isRead", 1);
        w.addProperty("mCommentId", "");
        w.addProperty("consumeCode", String.valueOf(880000 + id + 1));
        w.addProperty("useType", 0);
        wallet.add(w);
        return w;
    }
}
