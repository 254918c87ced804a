/*
 * Shows one order's detail screen and the actions allowed on it. Every time the screen resumes,
 * loadData posts the numeric order id and the player id to the order-detail endpoint. On success
 * it parses the reply into xsd and the item list, then calls setDate. setDate fills the receiver,
 * price and fee texts, and chooses the status text and which of the eight action buttons to show
 * from the order kind in falg and the order status. It then rebuilds one row per item through
 * orderLayout, while onClick hands each action to XianShangUtils or to another screen.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.model.XianShangDetail.ResultBean.OrderCommodityListBean;
import com.quavonex.zadobo.model.XianShangDetail.ResultBean.OrderDetailBean;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.XianShangUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class XianShangDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the numeric order id, which initView reads and loadData sends to the
	 * server.
	 */
	public static final String ID = "id";
	/**
	 * Extra key used when passing the order id to the payment screen; it equals the literal key
	 * initView uses to read orderId.
	 */
	public static final String ORDERID = "orderId";

	private MyApplication application;
	private User user;
	LinearLayout addressLayout;
	TextView addressNameTxt, addressPhoneTxt, addressTxt, totalPriceTxt, totalPriceTypeTxt, orderNumTxt, orderDateTxt, orderStatusTxt, memberTxt, yunfeiTxt, totalNumTxt,serviceTypeTxt;
	LinearLayout faillayout, btn_layout, orderLayout;
	/**
	 * id is the numeric order id sent with every request; falg is the order kind from the intent
	 * (4, 8, 9, 10 and 11 are handled) and drives the labels, the address visibility and the
	 * button rules.
	 */
	private int id, falg;
	/**
	 * String order id from the intent; only the pay button checks it.
	 */
	private String orderId;
	/**
	 * Set from the loaded detail in setDate; it stays null until the first successful load.
	 */
	private String merchantId;
	Button btn_pay, btn_que, btn_tixing, btn_tuikuan, btn_quxiao, btn_shanchu, btn_pingjia, btn_check;

	ProgressDialog dialog;
	/**
	 * Item rows of the current order, cleared and refilled on each successful load and read by
	 * setDate and the pay button.
	 */
	private List<OrderCommodityListBean> list = new ArrayList<OrderCommodityListBean>();
	private String money;
	int number;

	/**
	 * Detail of the last successfully parsed order; while it is null, setDate only rebuilds the
	 * item rows.
	 */
	private OrderDetailBean xsd;
	/**
	 * Overwritten by each row built in orderLayout, so after setDate it holds the image of the
	 * last item.
	 */
	private String imgPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xianshagn_detail);
		initView();

	}

	private void initView() {
		// Missing extras give id 0 and falg 0, and a missing orderId gives null.
		id = getIntent().getIntExtra(ID, 0);
		orderId = getIntent().getStringExtra("orderId");
		falg = getIntent().getIntExtra("falg", 0);
		application = (MyApplication) getApplication();
		// May be null when nobody is logged in; onClick checks it before each order action.
		user = application.getUser_2();
		addressLayout = (LinearLayout) findViewById(R.id.layout_address);
		addressNameTxt = (TextView) findViewById(R.id.address_name_txt);
		addressPhoneTxt = (TextView) findViewById(R.id.address_phone_txt);
		addressTxt = (TextView) findViewById(R.id.address_address_txt);
		totalPriceTxt = (TextView) findViewById(R.id.total_price_txt);
		totalPriceTypeTxt = (TextView) findViewById(R.id.totalType_price_txt);
		orderNumTxt = (TextView) findViewById(R.id.order_num_txt);
		orderDateTxt = (TextView) findViewById(R.id.order_date_txt);
		orderStatusTxt = (TextView) findViewById(R.id.order_status_txt);
		memberTxt = (TextView) findViewById(R.id.member_txt);
		serviceTypeTxt = (TextView) findViewById(R.id.serviceType_txt);	
		yunfeiTxt = (TextView) findViewById(R.id.yunfei_txt);
		faillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_que = (Button) findViewById(R.id.btn_que);
		btn_tixing = (Button) findViewById(R.id.btn_tixing);
		btn_quxiao = (Button) findViewById(R.id.btn_quxiao);
		btn_shanchu = (Button) findViewById(R.id.btn_shanchu);
		btn_pingjia = (Button) findViewById(R.id.btn_pingjia);
		btn_tuikuan = (Button) findViewById(R.id.btn_tuikuan);
		btn_check = (Button) findViewById(R.id.btn_check);
		totalNumTxt = (TextView) findViewById(R.id.total_num_txt);
		orderLayout = (LinearLayout) findViewById(R.id.layout_Order);
		// The load-failure view is hidden here and nothing in this screen shows it again; errors
		// only raise toasts.
		faillayout.setVisibility(View.GONE);
		btn_pay.setOnClickListener(this);
		btn_que.setOnClickListener(this);
		btn_quxiao.setOnClickListener(this);
		btn_tixing.setOnClickListener(this);
		btn_shanchu.setOnClickListener(this);
		btn_pingjia.setOnClickListener(this);
		btn_tuikuan.setOnClickListener(this);
		btn_check.setOnClickListener(this);
		memberTxt.setOnClickListener(this);
		// Only kinds 4, 8 and 11 show the address; 9 and 10 hide it, and any other value leaves
		// the layout's default visibility.
		if(falg == 4 || falg == 8 || falg == 11){
			addressLayout.setVisibility(View.VISIBLE);
		}else if(falg == 9 || falg == 10){
			addressLayout.setVisibility(View.GONE);
		}
	}

	private void loadData() {
		// The dialog can be cancelled by the user; onFinish dismisses it after both success and
		// failure.
		dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
		RequestParams params = new RequestParams();
		// Sends the numeric id from the intent, not the orderId string.
		params.put("orderId", id);
		params.put("playerId", user.getPlayerId());
		MyLog.e(ActionURL.MYORDERSDETAIL + "?" + params.toString());
		HttpUtil.post(mContext, ActionURL.MYORDERSDETAIL, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						showToast("获取失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if (statusCode == 200) {
							try {
								JSONObject jsonObject = new JSONObject(responseString);
								// Status 0 means success; any other value shows the server's
								// errMsg and leaves the screen as it was.
								int status = jsonObject.optInt("status");
								String errMsg = jsonObject.optString("errMsg");
								if (status == 0) {
									JSONObject result = jsonObject.optJSONObject("result");
									String orderDetail = result.optString("orderDetail");
									// orderDetail is taken as a JSON string and parsed separately
									// by JsonUtil into the bean.
									xsd = JsonUtil.fromJson(orderDetail,OrderDetailBean.class);
									if (list != null) {
										list.clear();
									}
									// If the array is absent, optJSONArray returns null and
									// length() throws; the catch below only logs this, setDate is
									// skipped and the old display stays.
									JSONArray commodList = result.optJSONArray("orderCommodityList");
									if (commodList.length() > 0) {
										for (int i = 0; i < commodList.length(); i++) {
											OrderCommodityListBean bean = JsonUtil.fromJson(commodList.get(i).toString(), OrderCommodityListBean.class);
											list.add(bean);
										}
									}
									setDate();
								} else {
									showToast(errMsg);
								}

							} catch (Exception e) {
								// Any parse error, including a missing result object, is only
								// logged, with no toast shown.
								MyLog.e(e);
							}

						} else {
							showToast("网络请求失败");
						}

					}

				});

	}

	/**
	 * Has to run after xsd and list are filled. Everything inside the null check reads xsd, while
	 * the item rows at the end are rebuilt from list either way.
	 */
	public void setDate() {
		if (xsd != null) {
			merchantId = xsd.getMerchantId();
			addressNameTxt.setText("收货人：" + xsd.getReceivingName());
			addressPhoneTxt.setText(xsd.getReceivingTelephone());
			addressTxt.setText(xsd.getReceivingAddress());
			orderDateTxt.setText(xsd.getCreateTime());
			orderNumTxt.setText(xsd.getOrdersNumber());
			memberTxt.setText(xsd.getMerchantName());
			// Example: a payment of 123.4 gives "¥123.40".
			String totalPrice = "¥" + new DecimalFormat("0.00").format(xsd.getPaymentAmount());
			SpannableString spanString = new SpannableString(totalPrice);
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 20));
			// Enlarges the integer part, from index 1 (just after ¥) up to the decimal separator:
			// in "¥123.40" the characters "123" get 20dp, while ¥ and ".40" keep the normal size.
			// The separator comes from the default locale, the same one DecimalFormat used, so
			// indexOf finds it.
			spanString.setSpan(span, 1, totalPrice.indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			totalPriceTxt.setText(spanString);
			// Fee label by order kind: 4 and 8 show freight, 9 and 10 a service fee, 11 a delivery
			// fee; any other value keeps the layout text.
			if(falg == 4 || falg == 8){
				serviceTypeTxt.setText("运费：");
				totalPriceTypeTxt.setText("实付款（含运费）：");
			}else if(falg == 9 || falg == 10){
				serviceTypeTxt.setText("服务费：");
				totalPriceTypeTxt.setText("实付款（含服务费）：");
			}else if(falg == 11){
				serviceTypeTxt.setText("配送费：");
				totalPriceTypeTxt.setText("实付款（含配送费）：");
			}
			// The item count appears only for kind 11 and counts rows in list, not quantities: two
			// rows of quantity 3 show 共2件商品.
			if(falg == 11){
				totalNumTxt.setVisibility(View.VISIBLE);
				totalNumTxt.setText("共" + list.size() + "件商品");
			}else {
				totalNumTxt.setVisibility(View.GONE);
			}
			// A fee of exactly zero prints as ¥0.00; any other value is appended unformatted, so
			// 5.5 shows as ¥5.5.
			if (xsd.getFreightPrice() == 0.00) {
				yunfeiTxt.setText("¥0.00");
			} else {
				yunfeiTxt.setText("¥" + xsd.getFreightPrice());
			}
			// Each kind has its own status table. Every branch sets the status text and the
			// visibility of the buttons it touches. A button a branch leaves alone keeps what the
			// previous load or the layout gave it, and a status with no branch changes nothing.
			if(falg == 4){
				if (xsd.getStatus() == 0) {//已取消
					orderStatusTxt.setText("订单已取消");
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_check.setVisibility(View.GONE);
					btn_que.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.VISIBLE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);

				} else if (xsd.getStatus() == 1) {//待付款
					orderStatusTxt.setText("待付款");
					btn_pay.setVisibility(View.VISIBLE);
					btn_quxiao.setVisibility(View.VISIBLE);
					btn_check.setVisibility(View.GONE);
					btn_que.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);

				} else if (xsd.getStatus() == 2) {//已付款-待发货
					orderStatusTxt.setText("待发货");
					btn_tuikuan.setVisibility(View.VISIBLE);
					btn_que.setVisibility(View.GONE);
					btn_check.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.VISIBLE);
					btn_shanchu.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);


				} else if (xsd.getStatus() == 3) {//已发货
					orderStatusTxt.setText("已发货");
					// Kinds 4 and 8 use the receive-goods image on the confirm button, while kinds
					// 9 to 11 use the consume-confirm image, so the background is set each time
					// the button is shown.
					btn_que.setBackgroundResource(R.mipmap.querenshouhuo);
					btn_que.setVisibility(View.VISIBLE);
					btn_check.setVisibility(View.VISIBLE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.VISIBLE);
					btn_pingjia.setVisibility(View.GONE);

				} else if (xsd.getStatus() == 4) {//已完成
					orderStatusTxt.setText("订单已完成");
					btn_que.setVisibility(View.GONE);
					btn_check.setVisibility(View.VISIBLE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.VISIBLE);

					// 1 未评价，2 已评价
					if (xsd.getIsComment() == 1) {
						btn_shanchu.setVisibility(View.GONE);
						btn_pingjia.setText("评价");
						btn_pingjia.setEnabled(true);
					} else if (xsd.getIsComment() == 2) {
						btn_shanchu.setVisibility(View.VISIBLE);
						btn_pingjia.setText("已评价");
						btn_pingjia.setEnabled(false);
					}

				} else if (xsd.getStatus() == 5) {//申请退款-退款中
					orderStatusTxt.setText("申请退款-退款中");
					btn_que.setVisibility(View.GONE);
					btn_check.setVisibility(View.VISIBLE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);

				} else if (xsd.getStatus() == 6) {//已退款
					orderStatusTxt.setText("退款成功-已退款");
					btn_que.setVisibility(View.GONE);
					btn_check.setVisibility(View.VISIBLE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.VISIBLE);
					btn_pingjia.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);

				} else if (xsd.getStatus() == 7) {//退款失败
					orderStatusTxt.setText("申请退款-退款失败");
					btn_que.setVisibility(View.GONE);
					btn_check.setVisibility(View.VISIBLE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.VISIBLE);
					btn_pingjia.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);

				}
			}else if(falg == 8){
				// Kind 8 never offers a refund, so the button is hidden before the status
				// branches. Statuses 5 to 7 have no branch for this kind.
				btn_tuikuan.setVisibility(View.GONE);
				if (xsd.getStatus() == 0) {//已取消
					orderStatusTxt.setText("订单已取消");
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_check.setVisibility(View.GONE);
					btn_que.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.VISIBLE);
					btn_pingjia.setVisibility(View.GONE);

				} else if (xsd.getStatus() == 1) {//待付款
					orderStatusTxt.setText("待付款");
					btn_pay.setVisibility(View.VISIBLE);
					btn_quxiao.setVisibility(View.VISIBLE);
					btn_check.setVisibility(View.GONE);
					btn_que.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);
				} else if (xsd.getStatus() == 2) {//已付款-待发货
					orderStatusTxt.setText("待发货");
					btn_que.setVisibility(View.GONE);
					btn_check.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.VISIBLE);
					btn_shanchu.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);

				} else if (xsd.getStatus() == 3) {//已发货
					orderStatusTxt.setText("已发货");
					btn_que.setBackgroundResource(R.mipmap.querenshouhuo);
					btn_que.setVisibility(View.VISIBLE);
					btn_check.setVisibility(View.VISIBLE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);

				} else if (xsd.getStatus() == 4) {//已完成
					orderStatusTxt.setText("订单已完成");
					btn_que.setVisibility(View.GONE);
					btn_check.setVisibility(View.VISIBLE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.VISIBLE);
					if (xsd.getIsComment() == 1) {
						btn_shanchu.setVisibility(View.GONE);
						btn_pingjia.setText("评价");
						btn_pingjia.setEnabled(true);
					} else if (xsd.getIsComment() == 2) {
						btn_shanchu.setVisibility(View.VISIBLE);
						btn_pingjia.setText("已评价");
						btn_pingjia.setEnabled(false);
					}
				}
			}else if(falg == 11){
				// Kinds 9, 10 and 11 have no logistics check or reminder, so both buttons are
				// hidden up front and the branches below skip them.
				btn_check.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				if (xsd.getStatus() == 0) {//已取消
					orderStatusTxt.setText("订单已取消");
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_que.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.VISIBLE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);
				}else if(xsd.getStatus() == 1){//待付款
					orderStatusTxt.setText("待付款");
					btn_pay.setVisibility(View.VISIBLE);
					btn_quxiao.setVisibility(View.VISIBLE);
					btn_que.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);

				}else if(xsd.getStatus() == 2){//待商家确认
					orderStatusTxt.setText("待商家确认");
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.VISIBLE);
					btn_shanchu.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);

				}else if(xsd.getStatus() == 3){//商家已确认（待配送、已配送、配送中）
					// For kind 11, status 3 splits on distribute: 0 is waiting for delivery, 1 is
					// delivered and is the only case that shows confirm, 2 is on the way. Refund
					// stays visible in all three cases, and other values change nothing.
					if(xsd.getDistribute() == 0){
						orderStatusTxt.setText("商家确认订单-待配送");
						btn_tuikuan.setVisibility(View.VISIBLE);
						btn_que.setVisibility(View.GONE);
						btn_pay.setVisibility(View.GONE);
						btn_quxiao.setVisibility(View.GONE);
						btn_shanchu.setVisibility(View.GONE);
						btn_pingjia.setVisibility(View.GONE);

					}else if(xsd.getDistribute() == 1){
						orderStatusTxt.setText("商家确认订单-已配送");
						btn_que.setBackgroundResource(R.mipmap.querenxiaofei);
						btn_que.setVisibility(View.VISIBLE);
						btn_pay.setVisibility(View.GONE);
						btn_quxiao.setVisibility(View.GONE);
						btn_shanchu.setVisibility(View.GONE);
						btn_tuikuan.setVisibility(View.VISIBLE);
						btn_pingjia.setVisibility(View.GONE);

					}else if(xsd.getDistribute() == 2){
						orderStatusTxt.setText("商家确认订单-配送中");
						btn_que.setVisibility(View.GONE);
						btn_pay.setVisibility(View.GONE);
						btn_quxiao.setVisibility(View.GONE);
						btn_shanchu.setVisibility(View.GONE);
						btn_tuikuan.setVisibility(View.VISIBLE);
						btn_pingjia.setVisibility(View.GONE);

					}
				}else if(xsd.getStatus() == 4){//已完成
					orderStatusTxt.setText("订单已完成");
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.VISIBLE);
					if (xsd.getIsComment() == 1) {
						btn_shanchu.setVisibility(View.GONE);
						btn_pingjia.setText("评价");
						btn_pingjia.setEnabled(true);
					} else if (xsd.getIsComment() == 2) {
						btn_shanchu.setVisibility(View.VISIBLE);
						btn_pingjia.setText("已评价");
						btn_pingjia.setEnabled(false);
					}
				}else if(xsd.getStatus() == 5){//申请退款(退款中)
					orderStatusTxt.setText("申请退款-退款中");
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);

				}else if(xsd.getStatus() == 6){//已退款
					// A non-empty rcId labels the state as a merchant refund of the order; an
					// empty one labels it as a merchant cancellation with refund.
					if (!TextUtils.isEmpty(xsd.getRcId())) {//表示订单退款
						orderStatusTxt.setText("商家退款-已退款");
					}else{
						orderStatusTxt.setText("商家取消订单-已退款");
					}
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.VISIBLE);
					btn_pingjia.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);

				}else if(xsd.getStatus() == 7){//退款失败
					orderStatusTxt.setText("申请退款-退款失败");
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.VISIBLE);
					btn_pingjia.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);
				}
			}else if(falg == 10){
				// Kind 10 uses the same table as kind 11, except that status 3 has a single
				// confirmed state with no distribute split.
				btn_check.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				if (xsd.getStatus() == 0) {//已取消
					orderStatusTxt.setText("订单已取消");
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_que.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.VISIBLE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);
				}else if(xsd.getStatus() == 1){//待付款
					orderStatusTxt.setText("待付款");
					btn_pay.setVisibility(View.VISIBLE);
					btn_quxiao.setVisibility(View.VISIBLE);
					btn_que.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);

				}else if(xsd.getStatus() == 2){//待商家确认
					orderStatusTxt.setText("待商家确认");
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.VISIBLE);
					btn_shanchu.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);

				}else if(xsd.getStatus() == 3){//商家已确认
					orderStatusTxt.setText("商家确认订单");
					btn_que.setBackgroundResource(R.mipmap.querenxiaofei);
					btn_que.setVisibility(View.VISIBLE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.VISIBLE);
					btn_pingjia.setVisibility(View.GONE);

				}else if(xsd.getStatus() == 4){//已完成
					orderStatusTxt.setText("订单已完成");
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.VISIBLE);
					if (xsd.getIsComment() == 1) {
						btn_shanchu.setVisibility(View.GONE);
						btn_pingjia.setText("评价");
						btn_pingjia.setEnabled(true);
					} else if (xsd.getIsComment() == 2) {
						btn_shanchu.setVisibility(View.VISIBLE);
						btn_pingjia.setText("已评价");
						btn_pingjia.setEnabled(false);
					}
				}else if(xsd.getStatus() == 5){//申请退款(退款中)
					orderStatusTxt.setText("申请退款-退款中");
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);

				}else if(xsd.getStatus() == 6){//已退款
					if (!TextUtils.isEmpty(xsd.getRcId())) {//表示订单退款
						orderStatusTxt.setText("商家退款-已退款");
					}else{
						orderStatusTxt.setText("商家取消订单-已退款");
					}
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.VISIBLE);
					btn_pingjia.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);

				}else if(xsd.getStatus() == 7){//退款失败
					orderStatusTxt.setText("申请退款-退款失败");
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.VISIBLE);
					btn_pingjia.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);
				}
			}else if(falg == 9){
				// Kind 9 has the same button table as kind 10; its rows differ in orderLayout,
				// which also shows the item's marque and the order remark.
				btn_check.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				if (xsd.getStatus() == 0) {//已取消
					orderStatusTxt.setText("订单已取消");
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_que.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.VISIBLE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);
				}else if(xsd.getStatus() == 1){//待付款
					orderStatusTxt.setText("待付款");
					btn_pay.setVisibility(View.VISIBLE);
					btn_quxiao.setVisibility(View.VISIBLE);
					btn_que.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);

				}else if(xsd.getStatus() == 2){//待商家确认
					orderStatusTxt.setText("待商家确认");
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.VISIBLE);
					btn_shanchu.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);

				}else if(xsd.getStatus() == 3){//商家已确认
					orderStatusTxt.setText("商家确认订单");
					btn_que.setBackgroundResource(R.mipmap.querenxiaofei);
					btn_que.setVisibility(View.VISIBLE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.VISIBLE);
					btn_pingjia.setVisibility(View.GONE);


				}else if(xsd.getStatus() == 4){//已完成
					orderStatusTxt.setText("订单已完成");
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.VISIBLE);
					if (xsd.getIsComment() == 1) {
						btn_shanchu.setVisibility(View.GONE);
						btn_pingjia.setText("评价");
						btn_pingjia.setEnabled(true);
					} else if (xsd.getIsComment() == 2) {
						btn_shanchu.setVisibility(View.VISIBLE);
						btn_pingjia.setText("已评价");
						btn_pingjia.setEnabled(false);
					}
				}else if(xsd.getStatus() == 5){//申请退款(退款中)
					orderStatusTxt.setText("申请退款-退款中");
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);

				}else if(xsd.getStatus() == 6){//已退款
					if (!TextUtils.isEmpty(xsd.getRcId())) {//表示订单退款
						orderStatusTxt.setText("商家退款-已退款");
					}else{
						orderStatusTxt.setText("商家取消订单-已退款");
					}
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.VISIBLE);
					btn_pingjia.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);

				}else if(xsd.getStatus() == 7){//退款失败
					orderStatusTxt.setText("申请退款-退款失败");
					btn_que.setVisibility(View.GONE);
					btn_pay.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_shanchu.setVisibility(View.VISIBLE);
					btn_pingjia.setVisibility(View.GONE);
					btn_tuikuan.setVisibility(View.GONE);
				}
			}
		}

		// Rows are rebuilt from scratch on every call, so repeated reloads never stack duplicates;
		// this part runs even when xsd is null.
		orderLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			orderLayout.addView(orderLayout(list.get(i)));
		}

	}

	/**
	 * Builds one item row. For kind 9 it reads xsd, so it relies on being called after xsd is set,
	 * as setDate does.
	 */
	private View orderLayout(OrderCommodityListBean bean) {
		// Inflated without a parent, so layout_ attributes on the XML root are ignored.
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail, null);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView nameTxt = (TextView) v.findViewById(R.id.name_txt);
		TextView orginPriceTxt = (TextView) v.findViewById(R.id.price_txt);
		TextView quotePriceTxt = (TextView) v.findViewById(R.id.money_txt);
		TextView numTxt = (TextView) v.findViewById(R.id.num_txt);
		TextView rule_Txt = (TextView) v.findViewById(R.id.hotelRule_Txt);
		TextView time_Txt = (TextView) v.findViewById(R.id.hotelTime_Txt);
		if(falg == 9){
			rule_Txt.setVisibility(View.VISIBLE);
			time_Txt.setVisibility(View.VISIBLE);
			rule_Txt.setText(bean.getMarque());
			time_Txt.setText(xsd.getRemark());
		}else{
			rule_Txt.setVisibility(View.GONE);
			time_Txt.setVisibility(View.GONE);
		}

		// The item's image value is appended to the image base URL; the default image shows while
		// loading and when loading fails.
		Picasso.with(mContext).load(ActionURL.URL_IMAGE + bean.getImg()).placeholder(R.mipmap.default_item1).error(R.mipmap.default_item1).into(img);
		nameTxt.setText(bean.getName());
		DecimalFormat format = new DecimalFormat("0.00");
		String originPrice = "¥" + format.format(bean.getOriginalPrice());
		orginPriceTxt.setText(originPrice);
		// ORs in the strike-through flag, keeping the paint's other flags, so the original price
		// appears crossed out.
		orginPriceTxt.getPaint().setFlags(orginPriceTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		String quotePrice = "¥" + format.format(bean.getQuotedPrice());
		SpannableString spanString = new SpannableString(quotePrice);
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 20));
		// Same enlargement as the total: a quoted price of 59.9 becomes "¥59.90", with "59" at
		// 20dp. Here the separator is taken from this format's own symbols.
		spanString.setSpan(span, 1, quotePrice.indexOf(format.getDecimalFormatSymbols().getDecimalSeparator()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		quotePriceTxt.setText(spanString);
		// A quantity of 3 shows as x3.
		numTxt.setText("x" + bean.getQuantity());

		imgPath = bean.getImg();

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_pay:
				if (user != null) {
					// Reading list.get(0) requires at least one loaded item row.
					if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(list.get(0).getQuotedPrice() + "")) {
						// The payment screen gets the order id from the loaded detail, not the
						// intent's orderId, together with the merchant id and the order kind.
						startActivity(new Intent(this, GoToPayWareHouseDetialActivity.class)
								.putExtra(ORDERID, xsd.getOrdersId())
								.putExtra("merchantId", merchantId)
								.putExtra("falg",falg));
					} else {
						showToast("请求失败");
					}

				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}

				break;
			case R.id.btn_que:
				if (user != null) {
					XianShangUtils Utils = new XianShangUtils();
					// getUrl takes the context, an action code, the numeric order id, the player
					// id and the endpoint, and reports its outcome through ondd. Here any non-zero
					// outcome closes the screen.
					Utils.getUrl(mContext, 2, id, user.getPlayerId(), ActionURL.MYORDERQUEREN, new XianShangUtils.Lin() {
						@Override
						public void ondd(int type) {
							if (type == 0) {
								// Code 2 goes with the confirm URL. On success (XianShangUtils
								// reports 0) the detail is reloaded to show the new status.
								loadData();
							} else {
								finish();
							}
						}
					});
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.btn_tixing:
				if (user != null) {
					XianShangUtils Utils = new XianShangUtils();
					Utils.getUrl(mContext, 3, id, user.getPlayerId(), ActionURL.MYORDERTIXING, new XianShangUtils.Lin() {
						@Override
						public void ondd(int type) {
							if (type == 0) {
								// setDate never re-enables this button, so after a successful
								// reminder it stays disabled across reloads until the screen is
								// created again.
								btn_tixing.setEnabled(false);
								btn_tixing.setBackgroundResource(R.mipmap.ti);
							} else {
								finish();
							}
						}
					});
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.btn_quxiao:
				if (user != null) {
					XianShangUtils Utils = new XianShangUtils();
					// Code 1 goes with the cancel URL. On success (0) the reload brings the
					// order back as cancelled, with only the delete button shown.
					Utils.getUrl(mContext, 1, id, user.getPlayerId(), ActionURL.MYORDERCANCEL, new XianShangUtils.Lin() {

						@Override
						public void ondd(int type) {
							if (type == 0) {
								loadData();
							} else {
								finish();
							}

						}
					});
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.btn_check:
				if (user != null) {
					XianShangUtils Utils = new XianShangUtils();
					Utils.getUrl(mContext, 4, id, user.getPlayerId(), ActionURL.MYORDERCHECK, new XianShangUtils.Lin() {

						@Override
						public void ondd(int type) {

						}
					});
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.btn_shanchu:
				if (user != null) {
					XianShangUtils Utils = new XianShangUtils();
					// Code 0 goes with the delete URL. Success (0) closes the screen: the order is gone.
					Utils.getUrl(mContext, 0, id, user.getPlayerId(), ActionURL.MYORDERSHANCHU, new XianShangUtils.Lin() {

						@Override
						public void ondd(int type) {
							// Only an outcome of 1 reloads and keeps the screen open.
							if (type == 1) {
								loadData();
							} else {
								finish();
							}

						}
					});
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.btn_tuikuan:
				if (user != null) {
					// The refund screen gets the detail's id under the key oedersId, plus the
					// player id and the order kind. onResume reloads when it closes, so the new
					// status shows.
					startActivity(new Intent(mContext, XianShangTuiKuanActivity.class)
							.putExtra("oedersId", xsd.getId())
							.putExtra("playerId", user.getPlayerId())
							.putExtra("falg",falg));

				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}

				break;
			case R.id.btn_pingjia:
				if (user != null) {
					// Same extras as the refund screen; the reload on return turns the button into
					// the disabled 已评价 once the server reports the review.
					startActivity(new Intent(mContext, XianShangPingJiaActivity.class)
							.putExtra("oedersId", xsd.getId())
							.putExtra("playerId", user.getPlayerId())
							.putExtra("falg",falg));

				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.member_txt:
				// Opens the merchant page with the merchantId from the last load, which is null
				// before any load has succeeded.
				startActivity(new Intent(mContext, XianShangMerchantActivity.class).putExtra(XianShangMerchantActivity.ID, merchantId));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made on the pay, refund or review screens appear on
		// return.
		loadData();
	}
}
