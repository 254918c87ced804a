/*
 * 后台服务器替身（见 Backend）里首页一带的旧页面所用的地址：旧首页、下单、天天免费、推荐、福利、头条、活动搜索与分类。
 * 每个回复由请求参数与内存数据算出。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Backend.by;
import static backend.Backend.number;
import static backend.Backend.page;
import static backend.Backend.text;
import static backend.Backend.where;

final class HomeScreenApis {
    private HomeScreenApis() {
    }

    static void register(Backend b) {
        // 下单：people 张，金额 = 现价 × 张数 − 所选抵用券（couponsIds，券包里的券）面值，不超过剩余张数；订单待支付
        b.on("/app/merchantCoupons/orderMerchantCoupons.do", r -> {
            JsonObject u = b.player(r);
            JsonObject c = b.find("coupons", "hrId", r.str("hrId"));
            int people = r.num("people", 0);
            if (people < 1) throw new Backend.Fail(-1, "数量有误");
            if (people > number(c, "existingNumber")) throw new Backend.Fail(-1, "券已不足");
            double off = 0;
            for (String id : r.str("couponsIds").split(",")) {
                if (!id.isEmpty()) off += number(b.find("myCoupons", "couponsId", id), "faceValue");
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderId", "q" + (b.table("quanOrders").size() + 1));
            o.addProperty("hrId", text(c, "hrId"));
            o.addProperty("playerId", text(u, "playerId"));
            o.addProperty("people", people);
            o.addProperty("couponsIds", r.str("couponsIds"));
            o.addProperty("money", String.format("%.2f", Math.max(0, number(c, "presentPrice") * people - off)));
            o.addProperty("status", 0);
            b.table("quanOrders").add(o);
            return o;
        });
        // 天天免费：某天的免费品；isInterest 与 countInterest 按提醒记录算
        b.on("/app/freeCharge/list.do", r -> {
            String id = text(b.player(r), "playerId");
            List<JsonObject> rows = where(b.rows("freeCharges"), f -> text(f, "dateTime").equals(r.str("dateTime")));
            JsonObject o = page(rows, r, "freeChargeList");
            for (JsonElement e : o.getAsJsonArray("freeChargeList")) {
                JsonObject f = e.getAsJsonObject();
                int interested = 0;
                boolean mine = false;
                for (JsonElement i : b.table("freeInterests")) {
                    if (text(i.getAsJsonObject(), "freeChargeId").equals(text(f, "id"))) {
                        interested++;
                        mine |= text(i.getAsJsonObject(), "playerId").equals(id);
                    }
                }
                f.addProperty("countInterest", (int) number(f, "countInterest") + interested);
                f.addProperty("isInterest", mine ? 1 : 0);
            }
            return o;
        });
        // 提醒我：只对未开始的免费品，每人一次
        b.on("/app/freeCharge/interest.do", r -> {
            String id = text(b.player(r), "playerId");
            JsonObject f = b.find("freeCharges", "id", r.str("freeChargeId"));
            if (number(f, "stage") != 1) throw new Backend.Fail(-1, "活动已开始，无需提醒");
            for (JsonElement i : b.table("freeInterests")) {
                JsonObject o = i.getAsJsonObject();
                if (text(o, "freeChargeId").equals(text(f, "id")) && text(o, "playerId").equals(id)) {
                    throw new Backend.Fail(-1, "您已设置过提醒");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("freeChargeId", text(f, "id"));
            o.addProperty("playerId", id);
            b.table("freeInterests").add(o);
            return new JsonObject();
        });
        b.on("/app/recomm/recommList.do", r -> page(b.rows("recommends"), r, "list"));
        // 推荐点击量加一
        b.on("/app/recomm/recommCommodityClickVolume.do", r -> {
            JsonObject rc = b.find("recommends", "id", r.str("recommInfoId"));
            rc.addProperty("clickVolume", (int) number(rc, "clickVolume") + 1);
            return new JsonObject();
        });
        b.on("/app/saleGoods/list.do", r -> page(b.rows("saleGoods"), r, "saleGoodsList"));
        // 首页广告与头条共用的广告列表
        b.on("/app/mainAdList.do", r -> Apis.field("adList", b.db.get("mainAds")));
        // 看头条得金币：每条头条每人一次
        b.on("/app/increaseAdGold.do", r -> {
            JsonObject u = b.player(r);
            JsonObject ad = b.find("mainAds", "id", r.str("adId"));
            for (JsonElement e : b.table("adGolds")) {
                JsonObject g = e.getAsJsonObject();
                if (text(g, "adId").equals(text(ad, "id")) && text(g, "playerId").equals(text(u, "playerId"))) {
                    throw new Backend.Fail(-1, "这条头条的金币已经领过了");
                }
            }
            JsonObject g = new JsonObject();
            g.addProperty("adId", text(ad, "id"));
            g.addProperty("playerId", text(u, "playerId"));
            b.table("adGolds").add(g);
            int gold = (int) number(ad, "singleGold");
            u.addProperty("gold", (int) number(u, "gold") + gold);
            return "恭喜您获得" + gold + "金币";
        });
    }

}
