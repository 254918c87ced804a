/*
 * 后台服务器替身的各个地址（见 Backend）：每个回复由请求参数与内存数据算出。
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static backend.Backend.by;
import static backend.Backend.number;
import static backend.Backend.page;
import static backend.Backend.text;
import static backend.Backend.where;

final class Apis {
    private Apis() {
    }

    static void register(Backend b) {
        // ---- 账号 ----
        b.on("/app/loginByUser.do", r -> {
            JsonObject u;
            try {
                u = b.find("users", "username", r.str("playerName"));
            } catch (Backend.Fail f) {
                throw new Backend.Fail(-1, "用户名或密码错误");
            }
            if (!text(u, "password").equals(r.str("password"))) throw new Backend.Fail(-1, "用户名或密码错误");
            JsonObject o = new JsonObject();
            o.addProperty("playerToken", b.newToken(text(u, "playerId")));
            o.add("player", publicPlayer(u));
            return o;
        });
        b.on("/app/getPlayer.do", r -> {
            JsonObject o = new JsonObject();
            o.add("player", publicPlayer(b.player(r)));
            return o;
        });
        b.on("/app/AppPlayerNotice/getPlayerNoticeRead.do", r -> {
            String id = text(b.player(r), "playerId");
            return count(where(b.rows("messages"), m -> text(m, "playerId").equals(id) && text(m, "pnReadId").isEmpty()).size());
        });
        b.on("/app/coupons/liPingcount.do", r -> {
            String id = text(b.player(r), "playerId");
            return count(where(b.rows("gifts"), g -> text(g, "playerId").equals(id) && number(g, "read") == 0).size());
        });
        b.on("/app/getCommission.do", r -> {
            JsonObject u = b.player(r);
            JsonObject o = new JsonObject();
            o.addProperty("rebate", number(u, "rebate"));
            o.addProperty("bonus", number(u, "bonus"));
            return o;
        });

        // ---- 首页 ----
        b.on("/app/homeRrecommend/getHomeTishi.do", r -> field("content", b.db.get("homeTips")));
        b.on("/app/shareInfo.do", r -> b.db.get("share"));
        b.on("/app/loadAdvert.do", r -> {
            JsonObject ad = b.db.getAsJsonObject("advert").deepCopy();
            ad.addProperty("nowTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return field("loadAdvert", new JsonPrimitive(ad.toString()));
        });
        b.on("/app/adCarousel/list.do", r -> field("adCarousel", b.db.get("notices")));
        b.on("/app/adFree/list.do", r -> field("adList", b.db.get("freeAds")));
        b.on("/app/versionUpgrade.do", r -> {
            JsonObject o = new JsonObject();
            int code = r.num("code", 0);
            for (JsonObject v : b.rows("versions")) {
                if (number(v, "code") > code) o.add("version", v);
            }
            return o;
        });
        b.on("/app/coupons/getCouponsInfo.do", r -> b.find("coupons", "hrId", r.str("goodsId")));
        b.on("/app/categoryList.do", r -> b.db.get("categories"));

        // ---- 品牌、商家 ----
        b.on("/app/brand/list.do", r -> {
            List<JsonObject> rows = inCategory(b.rows("merchants"), r.str("categoryId"));
            rows = named(rows, r.str("name"), "merchantName");
            JsonObject o = page(rows, r, "list");
            for (JsonElement e : o.getAsJsonArray("list")) {
                JsonObject m = e.getAsJsonObject();
                m.addProperty("merchantId", text(m, "id"));
            }
            return o;
        });
        b.on("/app/merchantBenefitList.do", r -> {
            List<JsonObject> rows = inCategory(b.withDistance(b.rows("merchants"), r), r.str("categoryId"));
            String area = r.str("areaCode");
            rows = where(rows, m -> area.isEmpty() || text(m, "areaCode").startsWith(area));
            // 商家搜索的关键字也可以是地址或分类里的词
            rows = named(rows, r.str("name"), "merchantName", "address", "categoryName");
            int sort = r.num("sort", 3);
            rows.sort(sort == 1 ? by("juli") : sort == 2 ? by("favorable") : by("consumptionHeat").reversed());
            return page(rows, r, "recommendList");
        });
    }

    /** 回给应用的用户资料：不带密码与支付密码。 */
    static JsonObject publicPlayer(JsonObject u) {
        JsonObject p = u.deepCopy();
        p.remove("password");
        p.remove("paymentCode");
        return p;
    }

    static JsonObject count(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return o;
    }

    static JsonObject field(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    /** categoryId 为空或 0 不筛选；可为逗号分隔的多个分类。 */
    static List<JsonObject> inCategory(List<JsonObject> rows, String categoryId) {
        if (categoryId.isEmpty() || categoryId.equals("0")) return rows;
        List<String> ids = Arrays.asList(categoryId.split(","));
        return where(rows, m -> ids.contains(text(m, "categoryId")));
    }

    /** 搜索词出现在任一字段里即保留。 */
    static List<JsonObject> named(List<JsonObject> rows, String name, String... keys) {
        return where(rows, m -> {
            if (name.isEmpty()) return true;
            for (String k : keys) if (text(m, k).contains(name)) return true;
            return false;
        });
    }
}
