/*
 * 后台服务器替身（见 Backend）中商家详情、领券、企业活动与抽奖记录的地址：每个回复由请求参数与内存数据算出。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import static backend.Backend.number;
import static backend.Backend.page;
import static backend.Backend.text;
import static backend.Backend.where;

final class MerchantApis {
    private MerchantApis() {
    }

    static void register(Backend b) {
        // 商家详情：资料（JSON 字符串）、店铺图片、商家的券（没有时给通用券）、评价数
        b.on("/app/merchantBenefitDetails.do", r -> {
            String id = r.str("merchantId");
            JsonObject m = b.find("merchants", "id", id).deepCopy();
            m.addProperty("name", text(m, "merchantName"));
            JsonArray shops = new JsonArray();
            for (JsonObject s : where(b.rows("merchantShops"), s -> text(s, "merchantId").equals(id))) {
                for (String k : s.keySet()) m.add(k, s.get(k));
                shops.add(s);
            }
            List<JsonObject> coupons = b.withDistance(where(b.rows("coupons"), c -> text(c, "merchantId").equals(id)), r);
            List<JsonObject> general = b.withDistance(where(b.rows("coupons"), c -> number(c, "couponsType") == 9), r);
            JsonObject o = new JsonObject();
            o.addProperty("merchantInfo", m.toString());
            o.add("merchantShopInfo", shops);
            o.add("recommendInfo", page(coupons, r, "list"));
            o.add("tyMap", page(general, r, "list"));
            o.add("commentInfo", Apis.field("commentCount",
                    new JsonPrimitive(where(b.rows("merchantComments"), c -> text(c, "merchantId").equals(id)).size())));
            return o;
        });

        // ---- 企业活动 ----
        b.on("/app/activity/list.do", r -> {
            List<JsonObject> rows = Apis.named(b.rows("businessActivities"), r.str("name"), "title");
            rows.sort((x, y) -> text(y, "createTime").compareTo(text(x, "createTime")));
            return page(rows, r, "list");
        });
        b.on("/app/activity/addRecord.do", r -> {
            JsonObject a = b.find("businessActivities", "aid", r.str("aid"));
            a.addProperty("readCount", (long) number(a, "readCount") + 1);
            return new JsonObject();
        });
        b.on("/app/activity/getInfo.do", r -> b.find("businessActivities", "aid", r.str("aid")));
        // 活动所带的券：mid 为活动的 mCouponsId，券是该活动行 hrId 指的那张
        b.on("/app/homeRrecommend/getMCouponsInto.do", r -> {
            JsonObject a = b.find("businessActivities", "mCouponsId", r.str("mid"));
            return b.find("coupons", "hrId", text(a, "hrId"));
        });

        // ---- 我的抽奖：参与记录（type 1 进行中，2 已揭晓）与中奖记录，揭晓后带中奖人昵称 ----
        b.on("/app/activities/myParticipationList.do", r -> {
            String id = text(b.player(r), "playerId");
            int type = r.num("type", 1);
            List<JsonObject> rows = where(b.rows("drawEntries"), e -> text(e, "playerId").equals(id)
                    && (type == 1) == text(e, "winnerId").isEmpty());
            return page(winners(b, rows), r, "participationList");
        });
        b.on("/app/activities/myWinnersList.do", r -> {
            String id = text(b.player(r), "playerId");
            List<JsonObject> rows = where(b.rows("drawEntries"), e -> text(e, "playerId").equals(id)
                    && text(e, "winnerId").equals(id));
            return page(winners(b, rows), r, "winnersList");
        });
    }

    private static List<JsonObject> winners(Backend b, List<JsonObject> rows) throws Backend.Fail {
        for (int i = 0; i < rows.size(); i++) {
            JsonObject e = rows.get(i).deepCopy();
            if (!text(e, "winnerId").isEmpty()) e.addProperty("username", text(b.find("users", "playerId", text(e, "winnerId")), "nick"));
            rows.set(i, e);
        }
        return rows;
    }
}
