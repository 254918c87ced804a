package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.RecommendRewardActivity;
import com.quavonex.zadobo.activity.RecommendRewardMoreActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.GiftApis;
import pulltorefresh.library.PullToRefreshListView;

/** 赏金券（C15–C18）。 */
public class BountyTest extends AppCase {

    static void logIn() {
        User user = new User();
        user.setPlayerId("1001");
        MyApplication.getInstance().setUser(user);
        MyApplication.getInstance().setToken("tok1001");
    }

    /** 各行某个文字控件显示的内容（逐行取适配器画出的行，表头不算）。 */
    static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    static void clickDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** C15：首页进赏金券，列出券与赏金（赏金×(1−抽成)）；未登录点一行去登录，登录后确认分享即登记赏金。 */
    @Test
    public void bountyListSharesToEarn() {
        MainActivity main = launch();
        main.getCurrentActivity().findViewById(R.id.img_advertising2).performClick();
        ActivityController<RecommendRewardActivity> controller =
                Robolectric.buildActivity(RecommendRewardActivity.class, nextStarted()).setup();
        Activity a = controller.get();
        ListView list = list(a);
        waitFor(() -> list.getCount() == 4);
        assertEquals("[满100减20元, 全场八折券, 晚市九折券]", column(list, R.id.name_txt).toString());
        assertEquals("[赏金¥0.30, 赏金¥0.50, 赏金¥0.20]", column(list, R.id.reward_txt).toString());

        list.performItemClick(null, 2, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        logIn();
        controller.pause().resume();
        list.performItemClick(null, 2, 0);
        clickDialogButton(R.id.positiveButton);
        waitFor(() -> GiftApis.table(backend, "playerRewards").contains("w1"));
        assertEquals("[{\"rewardId\":\"w1\",\"playerId\":\"1001\",\"mcId\":12}]", GiftApis.table(backend, "playerRewards"));
    }

    /** C16：一行的“更多”进这家店的赏金券（不再显示“更多”），点一行分享同样登记赏金。 */
    @Test
    public void oneMerchantsBounties() {
        logIn();
        RecommendRewardActivity all = Robolectric.buildActivity(RecommendRewardActivity.class).setup().get();
        ListView list = list(all);
        waitFor(() -> list.getCount() == 4);
        list.getAdapter().getView(1, null, list).findViewById(R.id.more_txt).performClick();
        Intent more = nextStarted();
        assertEquals("m1", more.getStringExtra("merchantId"));
        Activity a = Robolectric.buildActivity(RecommendRewardMoreActivity.class, more).setup().get();
        ListView mine = list(a);
        waitFor(() -> mine.getCount() - mine.getHeaderViewsCount() == 2);
        assertEquals("[满100减20元, 晚市九折券]", column(mine, R.id.name_txt).toString());
        View row = mine.getAdapter().getView(mine.getHeaderViewsCount(), null, mine);
        assertEquals(View.GONE, row.findViewById(R.id.more_txt).getVisibility());

        mine.performItemClick(null, mine.getHeaderViewsCount() + 1, 0);
        clickDialogButton(R.id.positiveButton);
        waitFor(() -> GiftApis.table(backend, "playerRewards").contains("\"mcId\":13"));
    }
}