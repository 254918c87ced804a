/*
 * 后台服务器替身（见 Backend）中赏金券、礼包、抽奖、金币兑换与“我的券”的地址：每个回复由请求参数与内存数据算出。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Backend.number;
import static backend.Backend.page;
import static backend.Backend.text;
import static backend.Backend.where;

final class GiftApis {
    private GiftApis() {
    }

    static void register(Backend b) {
        // ---- 赏金券 ----
        // 每条赏金带上它的券（coupons 表）的内容；merchantId 只看这家店
        b.on("/app/reward/list.do", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : b.rows("rewards")) {
                JsonObject c = b.find("coupons", "hrId", text(w, "hrId")).deepCopy();
                for (String k : w.keySet()) c.add(k, w.get(k));
                rows.add(c);
            }
            String merchant = r.str("merchantId");
            JsonObject o = page(where(rows, c -> merchant.isEmpty() || text(c, "merchantId").equals(merchant)), r, "list");
            o.add("rewardCost", b.db.get("rewardCost"));
            return o;
        });
        // 分享前登记：给这位用户发一个赏金编号
        b.on("/app/reward/addPlayerReward.do", r -> {
            String playerId = text(b.player(r), "playerId");
            b.find("rewards", "mcId", r.str("mcid"));
            JsonArray all = b.db.getAsJsonArray("playerRewards");
            JsonObject w = new JsonObject();
            w.addProperty("rewardId", "w" + (all.size() + 1));
            w.addProperty("playerId", playerId);
            w.addProperty("mcId", r.num("mcid", 0));
            all.add(w);
            return Apis.field("rewardId", w.get("rewardId"));
        });

        // ---- 礼包（转赠的券） ----
        b.on("/app/coupons/myCouponsLipingList.do", r -> {
            List<JsonObject> rows = b.mine("gifts", r);
            for (JsonObject g : rows) g.addProperty("isRead", number(g, "read") == 1 ? 1 : 2);
            return page(rows, r, "couponsList");
        });
        b.on("/app/coupons/liPingRead.do", r -> {
            for (JsonObject g : b.mine("gifts", r)) if (text(g, "assId").equals(r.str("assId"))) g.addProperty("read", 1);
            return new JsonObject();
        });

        // ---- 消费赠送 ----
        b.on("/app/expendCommodity/list.do", r -> page(b.rows("expendCommodities"), r, "expendCommodityList"));
        b.on("/app/expendCommodity/adList.do", r -> Apis.field("adList", b.db.get("expendAds")));
        b.on("/app/expendCommodity/details.do", r -> b.find("expendCommodities", "id", r.str("expendId")));

        // ---- 粉丝（推荐来的订单），type 为订单类别 ----
        b.on("/app/adCommodity/externalOrdersList.do", r -> page(where(b.mine("fanOrders", r),
                o -> text(o, "type").equals(r.str("type"))), r, "ordersList"));

        // ---- 推荐专题的商品 ----
        b.on("/app/recomm/recommCommoditylist.do", r -> page(where(b.rows("recommProducts"),
                o -> text(o, "recommInfoId").equals(r.str("recommInfoId"))), r, "list"));

        // ---- 抽奖活动 ----
        // stage 由服务器时间算出：1 未开始，2 进行中，4 已结束
        b.on("/app/activityList.do", r -> {
            int category = r.num("categoryId", 0);
            List<JsonObject> rows = Apis.named(where(b.rows("drawActivities"),
                    a -> category == 0 || number(a, "categoryId") == category), r.str("name"), "name", "merchantName");
            List<JsonObject> staged = new ArrayList<>();
            for (JsonObject a : rows) staged.add(staged(a));
            JsonObject o = page(staged, r, "activityList");
            JsonObject wrap = new JsonObject();
            wrap.addProperty("systemTime", now("yyyy-MM-dd HH:mm:ss"));
            wrap.add("count", o.get("count"));
            wrap.add("couponsBuyList", o);
            return wrap;
        });
        b.on("/app/activityDetail.do", r -> {
            JsonObject a = staged(b.find("drawActivities", "id", r.str("activityId")));
            a.addProperty("winnerCount", winners(b, a).size());
            a.addProperty("isOverTime", number(a, "stage") == 4 ? 1 : 0);
            return Apis.field("activityDetail", a);
        });
        // 中奖名单：抽奖活动的中奖者，兑换商品则是兑换了它的人；新的在前，昵称取自用户（找不到为空，应用显示“匿名用户”）
        b.on("/app/winnerList.do", r -> {
            List<JsonObject> rows = new ArrayList<>();
            String id = r.str("activityId");
            List<JsonObject> found = where(b.rows("drawActivities"), a -> text(a, "id").equals(id));
            for (JsonObject w : found.isEmpty() ? exchangers(b, b.find("exchangeGoods", "id", id)) : winners(b, found.get(0))) {
                JsonObject o = new JsonObject();
                List<JsonObject> u = where(b.rows("users"), x -> text(x, "playerId").equals(text(w, "playerId")));
                o.addProperty("avatar", u.isEmpty() ? "" : text(u.get(0), "avatarUrl"));
                o.addProperty("nick", u.isEmpty() ? "" : text(u.get(0), "nick"));
                o.add("createTime", w.get("createTime"));
                o.add("remark", w.get("remark"));
                rows.add(0, o);
            }
            return page(rows, r, "winnerList");
        });
        // 抽奖：每人每天 dailyDrawChances 次、每个活动 grabLimit 次；活动上每第 winEvery 次抽中券（还有券时），
        // 否则还有金币就得 goldPerDraw 金币，再不然未中。状态 1 中券、2 未中、3 得金币，都带 result
        b.on("/app/drawPrize.do", r -> {
            JsonObject u = b.player(r);
            JsonObject a = b.find("drawActivities", "id", r.str("activityId"));
            if (number(staged(a), "stage") != 2) throw new Backend.Fail(-1, "活动不在进行中");
            String playerId = text(u, "playerId");
            String today = now("yyyy-MM-dd");
            List<JsonObject> all = where(b.rows("draws"), d -> text(d, "activityId").equals(text(a, "id")));
            int chance = (int) number(b.db, "dailyDrawChances")
                    - where(b.rows("draws"), d -> text(d, "playerId").equals(playerId) && text(d, "time").startsWith(today)).size();
            int remain = (int) number(a, "grabLimit") - where(all, d -> text(d, "playerId").equals(playerId)).size();
            if (chance <= 0) throw new Backend.Fail(-3, "今天的机会用完了，明天再来");
            if (remain <= 0) throw new Backend.Fail(-4, "这个活动的机会用完了");
            int prize = number(a, "nowCount") > 0 && (all.size() + 1) % (int) number(a, "winEvery") == 0 ? 1
                    : number(a, "nowFee") > 0 ? 3 : 2;
            int gold = 0;
            if (prize == 1) {
                a.addProperty("nowCount", (long) number(a, "nowCount") - 1);
                JsonArray pies = b.db.getAsJsonArray("freePies");
                JsonObject c = new JsonObject();
                c.addProperty("id", 101 + pies.size());
                c.add("goodsId", a.get("id"));
                c.addProperty("playerId", playerId);
                for (String k : new String[]{"productName", "merchantName", "address", "productImg"}) c.add(k, a.get(k));
                c.addProperty("price", 0);
                c.addProperty("faceValue", number(a, "faceValue"));
                c.addProperty("time", today);
                c.addProperty("endTime", text(a, "endTime") + ":00");
                c.addProperty("status", 1);
                pies.add(c);
                JsonObject w = new JsonObject();
                w.add("activityId", a.get("id"));
                w.addProperty("playerId", playerId);
                w.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
                w.addProperty("remark", "抽中" + text(a, "productName"));
                b.db.getAsJsonArray("drawWinners").add(w);
            } else if (prize == 3) {
                gold = (int) Math.min(number(a, "goldPerDraw"), number(a, "nowFee"));
                a.addProperty("nowFee", (long) number(a, "nowFee") - gold);
                u.addProperty("gold", (long) number(u, "gold") + gold);
            }
            JsonObject d = new JsonObject();
            d.addProperty("playerId", playerId);
            d.add("activityId", a.get("id"));
            d.addProperty("prize", prize);
            d.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
            b.db.getAsJsonArray("draws").add(d);
            JsonObject o = new JsonObject();
            o.add("nowCount", a.get("nowCount"));
            o.add("nowFee", a.get("nowFee"));
            o.addProperty("prizeCount", winners(b, a).size());
            o.addProperty("remainGrapCount", remain - 1);
            o.addProperty("chanceCount", chance - 1);
            o.addProperty("isShare", 0);
            o.addProperty("gold", gold);
            Backend.Fail f = new Backend.Fail(prize, "");
            f.result = o;
            throw f;
        });

        // ---- 金币兑换 ----
        b.on("/app/goodsDetail.do", r -> Apis.field("exchangeDetail", b.find("exchangeGoods", "id", r.str("goodsId"))));
        // 兑换：扣金币、减库存，券进“我的兑换券”（未使用）
        b.on("/app/exchange.do", r -> {
            JsonObject u = b.player(r);
            JsonObject g = b.find("exchangeGoods", "id", r.str("goodsId"));
            int num = Math.max(1, r.num("num", 1));
            if (number(g, "nowCount") < num) throw new Backend.Fail(-1, "已经兑完");
            if (number(u, "gold") < number(g, "price") * num) throw new Backend.Fail(-1, "金币不足");
            u.addProperty("gold", (long) (number(u, "gold") - number(g, "price") * num));
            g.addProperty("nowCount", (long) number(g, "nowCount") - num);
            JsonArray mine = b.db.getAsJsonArray("exchangeCoupons");
            for (int i = 0; i < num; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("id", 201 + mine.size());
                c.add("goodsId", g.get("id"));
                c.add("playerId", u.get("playerId"));
                for (String k : new String[]{"productName", "merchantName", "address", "productImg", "price", "faceValue"}) c.add(k, g.get(k));
                c.add("time", g.get("endTime"));
                c.addProperty("endTime", text(g, "endTime") + " 00:00:00");
                c.addProperty("status", 1);
                c.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
                c.addProperty("consumeCode", String.valueOf(880020000000L + number(c, "id")));
                mine.add(c);
            }
            return new JsonObject();
        });

        // ---- 我的券：抽中的抵扣券（type）与兑换券（status），1 未使用 2 已使用 3 已过期 ----
        b.on("/app/usableCouponsList.do", r -> {
            int status = r.num("type", 1);
            return page(where(b.mine("freePies", r), c -> number(c, "status") == status), r, "couponsList");
        });
        b.on("/app/exchangeCouponsList.do", r -> {
            int status = r.num("status", 1);
            return page(where(b.mine("exchangeCoupons", r), c -> number(c, "status") == status), r, "couponsList");
        });
        // 一张券的详情：兑换券取自兑换的商品，抵扣券取自抽奖活动（id 是商品或活动的，中奖名单按它查）
        b.on("/app/couponsDetail.do", r -> {
            String id = r.str("couponsId");
            List<JsonObject> own = where(b.rows("exchangeCoupons"), c -> text(c, "id").equals(id));
            if (!own.isEmpty()) {
                return Apis.field("couponsDetail", b.find("exchangeGoods", "id", text(own.get(0), "goodsId")));
            }
            JsonObject c = b.find("freePies", "id", id);
            JsonObject a = b.find("drawActivities", "id", text(c, "goodsId"));
            JsonObject d = new JsonObject();
            d.add("id", a.get("id"));
            for (String k : new String[]{"productName", "productImg", "merchantName", "summary", "address", "startTime", "endTime", "longitude", "latitude"}) d.add(k, a.get(k));
            d.add("merchantLogo", a.get("merchantThumbail"));
            d.add("faceValue", c.get("faceValue"));
            d.add("telephone", a.get("merchantPhone"));
            d.add("rule", a.get("activityIntro"));
            d.add("productDetail", a.get("prizeIntroduce"));
            d.add("nowCount", a.get("nowCount"));
            return Apis.field("couponsDetail", d);
        });
    }

    static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /** 活动带上按现在时间算出的阶段。 */
    static JsonObject staged(JsonObject a) {
        JsonObject o = a.deepCopy();
        String now = now("yyyy-MM-dd HH:mm");
        o.addProperty("stage", now.compareTo(text(a, "startTime")) < 0 ? 1 : now.compareTo(text(a, "endTime")) > 0 ? 4 : 2);
        return o;
    }

    static List<JsonObject> winners(Backend b, JsonObject activity) {
        return where(b.rows("drawWinners"), w -> text(w, "activityId").equals(text(activity, "id")));
    }

    /** 兑换了这件商品的人，按兑换的先后，每条写明兑换了什么。 */
    static List<JsonObject> exchangers(Backend b, JsonObject goods) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : where(b.rows("exchangeCoupons"), c -> text(c, "goodsId").equals(text(goods, "id")))) {
            JsonObject w = c.deepCopy();
            w.addProperty("remark", "兑换了" + text(goods, "productName"));
            rows.add(w);
        }
        return rows;
    }
}
