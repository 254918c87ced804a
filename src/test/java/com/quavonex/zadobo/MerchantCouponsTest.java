/*
 * Exercises screens that list, claim and pick merchant coupons, plus an older coupon detail. Each
 * screen is built from a launch intent or from the intent the previous screen started. Helpers
 * shared with MarketCouponTest include next, which finds a start recorded on a tab or its host,
 * and tap, which clicks past ButterKnife's debounce and returns the started intent. names and
 * tapRow render rows through the adapter. Results are delivered back through onActivityResult or
 * receiveResult, so the calling screen reacts as it would after a real return.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ListView;

import com.quavonex.zadobo.activity.ActivityCouponsActivity;
import com.quavonex.zadobo.activity.ActivityCouponsDetailActivity;
import com.quavonex.zadobo.activity.BondMarketSearchActivity;
import com.quavonex.zadobo.activity.ConsumeCodelActivity;
import com.quavonex.zadobo.activity.MerchantCouponActivity;
import com.quavonex.zadobo.activity.MerchantTypeActivity;
import com.quavonex.zadobo.activity.ReceiptCouponActivity;
import com.quavonex.zadobo.activity.IndexNewDetailActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MerchantQuanListActivity;
import com.quavonex.zadobo.activity.QuanActivityNew;
import com.quavonex.zadobo.activity.QuanDetailActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.IndexNew;
import com.quavonex.zadobo.model.Quan;
import com.quavonex.zadobo.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;
import pulltorefresh.library.PullToRefreshGridView;
import pulltorefresh.library.PullToRefreshListView;

/** 商家的券：一个商家的券，领取活动券，选商家分类，选抵用券，按类型看活动券，付款时选一张券，旧的券详情。 */
public class MerchantCouponsTest extends AppCase {

    /**
     * Sets user 1001 and a token on MyApplication directly, without the login screen. Tests that
     * need a signed-in user call it before the screen that checks the user reads it.
     */
    static void logIn() {
        User user = new User();
        user.setPlayerId("1001");
        MyApplication.getInstance().setUser(user);
        MyApplication.getInstance().setToken("tok1001");
    }

    /** 标签页里启动的页面可能记在子页或 MainActivity 上。 */
    static Intent next(Activity main, Activity tab) {
        Intent i = shadowOf(tab).getNextStartedActivity();
        // getNextStartedActivity consumes the intent it returns, so a null from the tab falls back
        // to main, and the same start cannot be read twice.
        return i != null ? i : shadowOf(main).getNextStartedActivity();
    }

    /** 点一下。ButterKnife 防连点的开关是静态的，上个测试没等到它复位就结束了，所以先把它打开。 */
    static Intent tap(Activity screen, int id) {
        ShadowLooper.idleMainLooper();
        // When the flag is left false, DebouncingOnClickListener drops the click, and
        // getNextStartedActivity would then return null.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        screen.findViewById(id).performClick();
        // This can be null when the click starts no activity and only shows a toast or dialog.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** 品牌页点第 row 个商家的 logo（0 佛山味道餐厅，1 天河美妆馆），打开它的券列表。 */
    private static Activity brandCoupons(int row) {
        MainActivity main = launch();
        // The tab with id three is the brand page, whose grid is expected to list four merchants.
        main.findViewById(R.id.three).performClick();
        Activity tab = main.getCurrentActivity();
        AdapterView<?> grid = ((PullToRefreshGridView) tab.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        waitFor(() -> grid.getCount() == 4);
        settle();
        // The grid child at row is passed as the clicked view, so row must be laid out on screen.
        grid.performItemClick(grid.getChildAt(row), row, row);
        return Robolectric.buildActivity(MerchantQuanListActivity.class, next(main, tab)).setup().get();
    }

    /** 品牌页点佛山味道餐厅的 logo，列出它的两张券，点一张进券详情。 */
    @Test
    public void merchantCouponList() {
        Activity screen = brandCoupons(0);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor(() -> list.getCount() == 2);
        settle();
        String shown = texts(screen);
        // 全场八折券 belongs to 天河美妆馆, so its absence shows the list is limited to the chosen
        // restaurant.
        assertTrue(shown, shown.contains("满100减20元") && shown.contains("晚市九折券") && !shown.contains("全场八折券"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(IndexNewDetailActivity.class.getName(), detail.getComponent().getClassName());
        // IndexNew is passed whole as a Serializable extra, and hrId c5 identifies the second row,
        // 晚市九折券.
        assertEquals("c5", ((IndexNew) detail.getSerializableExtra("listNew")).getHrId());
    }

    /** 首页“最新”点一张活动券（面值是原价）；“商家”进商家页；未登录去登录，登录后领取，弹窗“查看券包”，再领一次被拒。 */
    @Test
    public void claimActivityCoupon() {
        MainActivity main = launch();
        Activity home = main.getCurrentActivity();
        ListView list = home.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 5);
        settle();
        list.performItemClick(list.getChildAt(0), 0, 0); // 最新：母婴用品福利券
        // The controller is kept so that the screen can later be paused and resumed as if it were
        // returning from login.
        ActivityController<ActivityCouponsDetailActivity> controller = Robolectric.buildActivity(ActivityCouponsDetailActivity.class, next(main, home)).setup();
        Activity detail = controller.get();
        assertTrue(texts(detail).contains("母婴用品福利券"));
        assertTrue(texts(detail).contains("2026.12.12-2027.01.12"));
        assertTrue(texts(detail).contains("面值¥20"));
        // With no user set, the claim button opens LoginActivity instead of claiming.
        assertEquals(LoginActivity.class.getName(), tap(detail, R.id.buy_txt).getComponent().getClassName());
        // lock_txt opens the merchant page with the coupon's merchant, m4.
        assertEquals("m4", tap(detail, R.id.lock_txt).getStringExtra("merchantId")); // 看商家

        logIn();
        controller.pause().resume(); // 登录回来
        tap(detail, R.id.buy_txt);
        // The success dialog is waited for rather than read at once, because it is expected to
        // appear only after the claim has been answered.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(R.id.message)).getText().toString().startsWith("优惠券领取成功"));
        // The positive button leads to the coupon wallet, QuanActivityNew.
        done.findViewById(R.id.positiveButton).performClick();
        assertEquals(QuanActivityNew.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        tap(detail, R.id.buy_txt); // 每人限领一张
        waitFor(() -> "您已领取过该券".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 各行画出的券名（ListView 的行）。 */
    static List<String> names(ListView list, int nameId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView inflates each row afresh, so rows off screen are read too, and
            // nameId must exist in every row.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString());
        }
        return out;
    }

    /** 点一行：交给列表的是这一行按当前数据画出的样子。 */
    static void tapRow(ListView list, int position) {
        ShadowLooper.idleMainLooper();
        // Passing a rendered row rather than getChildAt lets any position be clicked, whether or
        // not it is laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** 优惠页点“分类”，列出全部与六个分类；选“母婴”带回 id 13，优惠页只剩南海母婴坊。 */
    @Test
    public void pickMerchantCategory() {
        MainActivity main = launch();
        // Tab four is the offers page, whose merchant list starts with two entries before any
        // category is applied.
        main.findViewById(R.id.four).performClick();
        Activity tab = main.getCurrentActivity();
        ListView merchants = ((PullToRefreshListView) tab.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor(() -> merchants.getCount() == 2);
        // Queued main-thread work runs before the category button is clicked.
        ShadowLooper.idleMainLooper();
        tab.findViewById(R.id.type_txt).performClick();
        Intent pick = next(main, tab);
        Activity types = Robolectric.buildActivity(MerchantTypeActivity.class, pick).setup().get();
        ListView list = types.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 7);
        assertEquals("[全部, 美食, 美妆, 百货, 母婴, 数码, 美容]", names(list, R.id.item_classify).toString());
        // Row 0 is 全部, so row 4 picks 母婴, which sends back id 13.
        tapRow(list, 4);
        // Picking a row finishes the screen immediately and puts the category id in the result
        // intent.
        assertTrue(types.isFinishing());
        assertEquals(13, shadowOf(types).getResultIntent().getIntExtra("id", 0));
        // 结果交回发起请求的标签页（请求码 1445）
        ReflectionHelpers.callInstanceMethod(tab, "onActivityResult", ClassParameter.from(int.class, 1445),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, shadowOf(types).getResultIntent()));
        // After the result, the tab's list drops to the one merchant in category 13.
        waitFor(() -> merchants.getCount() == 1);
        assertTrue(texts(tab).contains("南海母婴坊"));
    }

    /** 买美妆馆的券时点“抵用券”，列出该店与通用的三张；最多选两张，确定带回所选券号与合计，付款框显示抵用。 */
    @Test
    public void chooseCouponsToOffset() {
        logIn();
        Activity shop = brandCoupons(1); // 天河美妆馆
        ListView coupons = ((PullToRefreshListView) shop.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor(() -> coupons.getCount() == 1);
        tapRow(coupons, 0); // 全场八折券，每单最多抵用两张
        Activity detail = Robolectric.buildActivity(IndexNewDetailActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        // The buy tap opens a pay dialog rather than a screen, so the dialog is taken from
        // ShadowDialog.
        tap(detail, R.id.buy_txt);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.coupon_txt).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ReceiptCouponActivity.class, pick).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Four rows are expected, the shop's two coupons and the two general ones.
        waitFor(() -> list.getCount() == 4);
        assertEquals("[全场八折券, 美妆30元代金券, 5元通用券, 8元通用券]", names(list, R.id.name_txt).toString());
        tapRow(list, 1);
        tapRow(list, 3);
        // Rows 1 and 3 already fill the limit of two, so tapping row 2 is refused with a toast.
        tapRow(list, 2);
        assertEquals("最多可选择2张", ShadowToast.getTextOfLatestToast());
        // Tapping a selected row again deselects it, which frees the place that row 2 then takes.
        tapRow(list, 3); // 取消 8 元那张，改选 5 元
        tapRow(list, 2);
        tap(screen, R.id.btn_sure);
        Intent picked = shadowOf(screen).getResultIntent();
        // The ids belong to rows 1 and 2, 美妆30元代金券 and 5元通用券, and 30 plus 5 gives the total of 35.
        assertEquals("[110, 111]", picked.getStringArrayListExtra("couponId").toString());
        assertEquals(35f, picked.getFloatExtra("totalprice", 0), 0.001);

        // receiveResult hands the picked coupons to the detail under the original request intent,
        // as a real return would.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, picked);
        TextView offset = ShadowDialog.getLatestDialog().findViewById(R.id.coupon_txt);
        // The float total 35 prints as 35.0 in the offset text.
        assertEquals("选择了2张抵用券，抵用¥35.0", offset.getText().toString());
    }

    /** 活动券按类型分页签；“免费领取”（类型 1）只列送的券，回来后仍是这一类；搜索带着类型进搜索页。 */
    @Test
    public void activityCouponsByType() {
        ActivityController<ActivityCouponsActivity> controller = Robolectric.buildActivity(ActivityCouponsActivity.class).setup();
        Activity screen = controller.get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // All five activity coupons are on the first tab before any type is chosen.
        waitFor(() -> list.getCount() == 5);
        settle();
        tap(screen, R.id.text2); // 类型 3
        waitFor(() -> list.getCount() == 1);
        settle();
        assertEquals("[母婴用品福利券]", names(list, R.id.name_txt).toString());
        tap(screen, R.id.text4); // 类型 2
        waitFor(() -> list.getCount() == 3);
        settle();
        tapRow(list, 0);
        assertEquals(ActivityCouponsDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After pausing and resuming, the list must still show type 2's three coupons rather than
        // falling back to all five.
        controller.pause().resume(); // 从详情回来
        settle();
        assertEquals("[全场八折券, 数码配件代金券, 晚市九折券]", names(list, R.id.name_txt).toString());
        Intent search = tap(screen, R.id.search);
        assertEquals(BondMarketSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search intent carries the active tab's type, 2.
        assertEquals(2, search.getIntExtra("type", 0));
    }

    /** 付款时选一张该商家的券：列出佛山味道餐厅的两张与两张通用券，点一张带回这张券。 */
    @Test
    public void pickOneMerchantCoupon() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantCouponActivity.class).putExtra("merchantId", "m1");
        Activity screen = Robolectric.buildActivity(MerchantCouponActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Four rows are expected, merchant m1's two coupons and two general ones.
        waitFor(() -> list.getCount() == 4);
        assertEquals("[满100减20元, 餐厅10元代金券, 5元通用券, 8元通用券]", names(list, R.id.name_txt).toString());
        tap(screen, R.id.text2); // 只要本店的券
        waitFor(() -> list.getCount() == 2);
        // Row 1 of the shop-only list is 餐厅10元代金券, whose couponsId is 109.
        tapRow(list, 1);
        // Choosing a coupon ends the screen at once and returns the Quan under the coupons extra.
        assertTrue(screen.isFinishing());
        assertEquals(109, ((Quan) shadowOf(screen).getResultIntent().getSerializableExtra("coupons")).getCouponsId());
    }

    /** 旧的券详情（没有页面打开它）按券号读出券名、有效期与商家地址；电话拨给商家，“立即使用”带券码去出示页。 */
    @Test
    public void oldCouponDetail() {
        // Coupon 108 is loaded from the id extra, and falg 6 is passed through unchanged to the
        // code screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuanDetailActivity.class).putExtra("id", 108).putExtra("falg", 6);
        Activity screen = Robolectric.buildActivity(QuanDetailActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.name_txt);
        // The name starts out empty, so any text in it means the coupon has loaded.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("满100减20元", name.getText().toString());
        assertEquals("有效期至2027-03-01", ((TextView) screen.findViewById(R.id.date_txt)).getText().toString());
        assertEquals("佛山市禅城区祖庙路1号", ((TextView) screen.findViewById(R.id.address_txt)).getText().toString());
        Intent dial = tap(screen, R.id.phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the merchant's number in the dialer and places no call.
        assertEquals("tel:07570000001", dial.getDataString());
        Intent show = tap(screen, R.id.submit);
        assertEquals(ConsumeCodelActivity.class.getName(), show.getComponent().getClassName());
        // The consume code is read from loaded coupon 108, and falg is forwarded with the same
        // value it arrived with.
        assertEquals("880108", show.getStringExtra("consumeCode"));
        assertEquals(6, show.getIntExtra("falg", 0));
    }
}
