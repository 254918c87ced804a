/*
 * Checks the user's coupon screens: the vouchers opened from a draw's detail page, the
 * status-tabbed voucher and exchange-coupon hosts, and the detail, QR code and merchant intro
 * pages reached from them. The tabbed hosts keep one fragment per status in their support
 * FragmentManager, told apart by the status argument. tab finds the list for a status once its
 * fragment view exists, and open clicks a tab header and waits until that list holds the expected
 * rows. logIn and column come from BountyTest, and text comes from GiftTest.
 */
package com.quavonex.zadobo;

import static com.quavonex.zadobo.BountyTest.column;
import static com.quavonex.zadobo.BountyTest.logIn;
import static com.quavonex.zadobo.GiftTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zadobo.index.ActivityDetailActivity;
import com.quavonex.zadobo.index.ExchangeDetailActivity1;
import com.quavonex.zadobo.index.MerchantIntroActivity;
import com.quavonex.zadobo.model.Freepie;
import com.quavonex.zadobo.my.FreePieActivity;
import com.quavonex.zadobo.my.FreePieActivity1;
import com.quavonex.zadobo.my.MyExchangeActivity;
import com.quavonex.zadobo.my.QRcodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** 我的券：抵扣券、按状态的抵扣券与兑换券、券详情。 */
public class MyCouponsTest extends AppCase {

    private static int rows(ListView list) {
        // Gives 0 while no adapter is bound; otherwise it counts the data rows without header and
        // footer views.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 页卡里状态为 status 的那一页的列表（还没建出来时为 null）。 */
    private static ListView tab(FragmentActivity host, int status) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Every fragment in the manager is read for its status argument, so each must carry
            // arguments; fragments without a view yet are skipped.
            if (f.getArguments().getInt("status") == status && f.getView() != null) return f.getView().findViewById(R.id.xListView1);
        }
        // Null tells open to keep waiting.
        return null;
    }

    /** 点页卡头标，等那一页列出 n 行。 */
    private static ListView open(FragmentActivity host, int header, int status, int n) {
        // Idles first so work queued by earlier steps runs before the header click.
        ShadowLooper.idleMainLooper();
        host.findViewById(header).performClick();
        // tab is looked up again on each check because the fragment view may appear after the
        // click.
        waitFor(() -> tab(host, status) != null && rows(tab(host, status)) == n);
        return tab(host, status);
    }

    /** 抽奖详情里“我的券”（已登录）列出可用的抵扣券；点一张进二维码页。 */
    @Test
    public void myVouchers() {
        logIn();
        // The activity id extra is a long.
        Activity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
                new Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, 1L)).setup().get();
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.my_ticket).performClick();
        Intent open = nextStarted();
        assertEquals(FreePieActivity.class.getName(), open.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(FreePieActivity.class, open).setup().get();
        ListView list = a.findViewById(R.id.xListView1);
        waitFor(() -> rows(list) == 2);
        assertEquals("[100元代金券, 50元配件券]", column(list, R.id.name).toString());
        assertEquals("[佛山味道餐厅, 越秀数码城]", column(list, R.id.mer_name).toString());
        assertEquals("[有效期至: 2027-01-31, 有效期至: 2027-02-28]", column(list, R.id.validDate).toString());

        // Clicks the inner rela view of the second voucher, whose id is 102, rather than
        // performing an item click.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.rela).performClick();
        Intent qr = nextStarted();
        assertEquals(QRcodeActivity.class.getName(), qr.getComponent().getClassName());
        assertTrue(qr.getBooleanExtra("isWined", false));
        assertEquals(102, ((Freepie) qr.getSerializableExtra("freePie")).getId());
    }

    /** 我的抵扣券三个页卡（未使用/已使用/已过期），已使用的带标记；点已使用的进券详情，商家区进商家简介。 */
    @Test
    public void myCouponsByStatusAndADetail() {
        logIn();
        FreePieActivity1 host = Robolectric.buildActivity(FreePieActivity1.class).setup().get();
        ListView usable = open(host, R.id.text1, 1, 2);
        assertEquals("[100元代金券, 50元配件券]", column(usable, R.id.name).toString());
        // With 0 expected rows the wait passes as soon as the fragment view exists, because rows
        // returns 0 before an adapter is set.
        open(host, R.id.text3, 3, 0);
        ListView used = open(host, R.id.text2, 2, 1);
        View row = used.getAdapter().getView(used.getHeaderViewsCount(), null, used);
        // guoqi is the marker that used coupons show.
        assertEquals(View.VISIBLE, row.findViewById(R.id.guoqi).getVisibility());

        used.performItemClick(row, used.getHeaderViewsCount(), 0);
        Intent detail = nextStarted();
        assertEquals(ExchangeDetailActivity1.class.getName(), detail.getComponent().getClassName());
        assertEquals(103L, detail.getLongExtra("goodsId", 0));
        // type 1 and goodsId 103 identify the used voucher to the detail screen.
        assertEquals(1, detail.getIntExtra("type", 0));
        Activity d = Robolectric.buildActivity(ExchangeDetailActivity1.class, detail).setup().get();
        // Waits on the merchant name because the detail loads after setup.
        waitFor(() -> text(d, R.id.tv_merchant_introduction).equals("越秀数码城"));
        assertEquals("￥50.0", text(d, R.id.tv_faceValue));
        assertEquals("抽中得50元配件券", text(d, R.id.productDetailTxt));
        // There is no exchange button for a coupon that is already used.
        assertEquals(View.GONE, d.findViewById(R.id.btn_exchange).getVisibility());
        d.findViewById(R.id.ll_merchant_detail).performClick();
        Intent intro = nextStarted();
        assertEquals(MerchantIntroActivity.class.getName(), intro.getComponent().getClassName());
        Activity m = Robolectric.buildActivity(MerchantIntroActivity.class, intro).setup().get();
        assertTrue(texts(m).contains("手机电脑配件"));
    }

    /** 我的兑换券按状态：未使用的显示金币价与消费按钮，点它进二维码页，显示它的消费码；已使用的点进券详情，中奖名单按它的商品查。 */
    @Test
    public void myExchangeCouponsByStatus() {
        logIn();
        MyExchangeActivity host = Robolectric.buildActivity(MyExchangeActivity.class).setup().get();
        ListView usable = open(host, R.id.text1, 1, 1);
        View row = usable.getAdapter().getView(usable.getHeaderViewsCount(), null, usable);
        // The row shows the merchant and coupon names joined together, and the price in coins.
        assertEquals("佛山味道餐厅50元代金券", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("金币 : 10", ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertEquals("有效期：2027-03-01", ((TextView) row.findViewById(R.id.validDate)).getText().toString());
        // The consume button inside the row opens the QR page, not a row click.
        row.findViewById(R.id.consumeButton).performClick();
        Intent qr = nextStarted();
        assertEquals(QRcodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(201, ((Freepie) qr.getSerializableExtra("freePie")).getId());
        Activity code = Robolectric.buildActivity(QRcodeActivity.class, qr).setup().get();
        // The twelve-digit code is shown in groups of four.
        waitFor(() -> text(code, R.id.password).equals("8800 2000 0201"));
        assertEquals("每桌限用一张", text(code, R.id.introduceTxt));

        ListView used = open(host, R.id.text2, 2, 1);
        assertEquals("[消费日期: 2026-12-10]", column(used, R.id.validDate).toString());
        // No view is passed; the used row is picked by position.
        used.performItemClick(null, used.getHeaderViewsCount(), 0);
        Intent detail = nextStarted();
        assertEquals(202L, detail.getLongExtra("goodsId", 0));
        Activity d = Robolectric.buildActivity(ExchangeDetailActivity1.class, detail).setup().get();
        waitFor(() -> text(d, R.id.tv_merchant_introduction).equals("越秀数码城"));
        assertEquals("10000毫安", text(d, R.id.productDetailTxt));
        d.findViewById(R.id.btn_view_winner).performClick();
        Intent winners = nextStarted();
        // A default of -1 makes a missing activity id fail; the winner list is keyed to the
        // coupon's activity and merchant.
        assertEquals(302L, winners.getLongExtra("activityId", -1));
        assertEquals("越秀数码城", winners.getStringExtra("merchantName"));
    }
}
