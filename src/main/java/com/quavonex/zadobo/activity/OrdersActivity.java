/*
 * Shows a menu of order categories. A tap either opens OrdersListActivity with the tapped label as
 * its title and a numeric category id, or only shows a toast. The TextView fields are filled by
 * OrdersActivity$$ViewBinder, which also routes every click here to onViewClicked.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavonex.zadobo.R;

public class OrdersActivity extends BaseActivity {

  @Bind(R.id.goods_txt)
  TextView goodsTxt;//线上商品
  @Bind(R.id.take_txt)
  TextView takeTxt;//外卖点餐
  @Bind(R.id.restaurant_txt)
  TextView restaurantTxt;//餐厅预定
  @Bind(R.id.hotel_txt)
  TextView hotelTxt;//酒店预定
  @Bind(R.id.entertainment_txt)
  TextView entertainmentTxt;//休闲娱乐
  @Bind(R.id.tourism_txt)
  TextView tourismTxt;//活动旅游
  @Bind(R.id.education_txt)
  TextView educationTxt;//在线教育
  @Bind(R.id.home_txt)
  TextView homeTxt;//家政服务

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_orders);
    // Binding must follow setContentView, since the ids are looked up in the layout that call
    // inflates.
    ButterKnife.bind(this);
  }

  @OnClick({
      R.id.goods_txt, R.id.take_txt, R.id.restaurant_txt, R.id.hotel_txt, R.id.entertainment_txt,
      R.id.tourism_txt, R.id.education_txt, R.id.home_txt
  }) public void onViewClicked(View view) {
    // Dispatches on the clicked view's id. The numbers passed as TYPE_ID choose the tabs in
    // OrdersListActivity: 4 and 8 give the goods tabs, 11 the restaurant tabs, and 9 and 10 the
    // confirm/refund tabs.
    switch (view.getId()) {
      case R.id.goods_txt:
        // The title extra is the text the view currently shows, so the list screen's title follows
        // whatever label the layout gives this item.
        startActivity(new Intent(mContext, OrdersListActivity.class)
            .putExtra(OrdersListActivity.TITLE_TEXT, goodsTxt.getText().toString())
            .putExtra(OrdersListActivity.TYPE_ID, 4));
        break;
      case R.id.take_txt:
        startActivity(new Intent(mContext, OrdersListActivity.class)
            .putExtra(OrdersListActivity.TITLE_TEXT, takeTxt.getText().toString())
            .putExtra(OrdersListActivity.TYPE_ID, 8));
        break;
      case R.id.restaurant_txt:
        startActivity(new Intent(mContext, OrdersListActivity.class)
            .putExtra(OrdersListActivity.TITLE_TEXT, restaurantTxt.getText().toString())
            .putExtra(OrdersListActivity.TYPE_ID, 11));
        break;
      case R.id.hotel_txt:
        startActivity(new Intent(mContext, OrdersListActivity.class)
            .putExtra(OrdersListActivity.TITLE_TEXT, hotelTxt.getText().toString())
            .putExtra(OrdersListActivity.TYPE_ID, 9));
        break;
      case R.id.entertainment_txt:
        startActivity(new Intent(mContext, OrdersListActivity.class)
            .putExtra(OrdersListActivity.TITLE_TEXT, entertainmentTxt.getText().toString())
            .putExtra(OrdersListActivity.TYPE_ID, 10));
        break;
      // These three categories open no screen; they only show a toast.
      case R.id.tourism_txt:
        showToast("此功能暂未开放，敬请期待");
        break;
      case R.id.education_txt:
        showToast("此功能暂未开放，敬请期待");
        break;
      case R.id.home_txt:
        showToast("此功能暂未开放，敬请期待");
        break;
    }
  }
}
