/*
 * 后台服务器替身（见 Backend）里首页一带的旧页面所用的地址：旧首页、下单、天天免费、推荐、福利、头条、活动搜索与分类。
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

final class HomeScreenApis {
    private HomeScreenApis() {
    }

    static void register(Backend b) {
        // 首页券列表：分类、地区、商家、名称筛选；sort 1 离我最近 2 面值升序 3 面值降序 4 最新 5 推荐（浏览多的在前）
        b.on("/app/homeRrecommend/list.do", r -> {
            List<JsonObject> rows = Apis.named(b.withDistance(b.rows("coupons"), r), r.str("name"), "hrName", "mName");
            List<String> categories = List.of(r.str("categoryId").split(","));
            String area = r.str("areaCode");
            String merchantId = r.str("merchantId");
            List<JsonObject> kept = new java.util.ArrayList<>();
            for (JsonObject c : rows) {
                JsonObject m = b.find("merchants", "id", text(c, "merchantId"));
                if (!r.str("categoryId").isEmpty() && !r.str("categoryId").equals("0")
                        && !categories.contains(text(m, "categoryId"))) continue;
                if (!area.isEmpty() && !text(m, "areaCode").startsWith(area)) continue;
                if (!merchantId.isEmpty() && !merchantId.equals(text(c, "merchantId"))) continue;
                kept.add(c);
            }
            int sort = r.num("sort", 4);
            if (sort == 1) kept.sort(by("juli"));
            else if (sort == 2) kept.sort(by("presentPrice"));
            else if (sort == 3) kept.sort(by("presentPrice").reversed());
            else if (sort == 5) kept.sort(by("browseNum").reversed());
            else kept.sort((x, y) -> text(y, "startTime").compareTo(text(x, "startTime")));
            return page(kept, r, "list");
        });
        // 下单：people 张，金额 = 现价 × 张数，不超过剩余张数；订单待支付
        b.on("/app/merchantCoupons/orderMerchantCoupons.do", r -> {
            JsonObject u = b.player(r);
            JsonObject c = b.find("coupons", "hrId", r.str("hrId"));
            int people = r.num("people", 0);
            if (people < 1) throw new Backend.Fail(-1, "数量有误");
            if (people > number(c, "existingNumber")) throw new Backend.Fail(-1, "券已不足");
            JsonObject o = new JsonObject();
            o.addProperty("orderId", "q" + (table(b, "quanOrders").size() + 1));
            o.addProperty("hrId", text(c, "hrId"));
            o.addProperty("playerId", text(u, "playerId"));
            o.addProperty("people", people);
            o.addProperty("money", String.format("%.2f", number(c, "presentPrice") * people));
            o.addProperty("status", 0);
            table(b, "quanOrders").add(o);
            return o;
        });
    }

    /** 运行中新建的表（数据文件里没有时建一个空的）。 */
    static JsonArray table(Backend b, String name) {
        if (!b.db.has(name)) b.db.add(name, new JsonArray());
        return b.db.getAsJsonArray(name);
    }
}
