/*
 * Fills each row of an order list with one XianShang entry and connects the row's action buttons
 * to server calls or to other screens. getView inflates a row once and caches its widgets in a
 * ViewHolder. It then writes the prices, gift and fee text, and picks which buttons show from the
 * adapter-wide falg and the entry's status. Cancel, delete, confirm and remind first ask for
 * confirmation in a dialog and then post to an ActionURL endpoint; the logistics button posts
 * straight away. Each reply goes to a getHandler tagged with a type code, which on success edits
 * the shared list or remindedList and redraws. When no user was captured at construction, every
 * button opens LoginActivity instead.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.GoToPayWareHouseDetialActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.WebShareActivity;
import com.quavonex.zadobo.activity.XianShangPingJiaActivity;
import com.quavonex.zadobo.activity.XianShangTuiKuanActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.model.XianShang;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class XianShangAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, load images, build dialogs and toasts, and start activities.
	 */
	private Context context;
	private MyApplication application;
	/**
	 * The logged-in user, read once in the constructor from MyApplication.getUser_2() and never
	 * re-read. A login that happens after the adapter is built is therefore not seen by its
	 * buttons. While this is null, every action opens LoginActivity.
	 */
	private User user;
	/**
	 * Backing rows. The constructor replaces this initial empty list with the caller's list by
	 * reference, so addAll, clear and the delete handler also change the caller's list.
	 */
	private List<XianShang> list = new ArrayList<XianShang>();
	/**
	 * Order category for the whole adapter. getView handles 4, 8, 9, 10 and 11, choosing the fee
	 * label and the button rules from it, and the pay, review and refund screens receive it as the
	 * falg extra. For any other value the fee text and buttons stay as the layout or the recycled
	 * row had them.
	 */
	private int falg;
	/**
	 * Orders whose remind request succeeded while this adapter existed; getView disables and
	 * restyles their remind button. It lives only in memory and is checked with List.contains,
	 * which compares with XianShang.equals.
	 */
	private List<XianShang> remindedList = new ArrayList<XianShang>();

	public XianShangAdapter(Context context, List<XianShang> list, int falg) {
		this.context = context;
		this.falg = falg;
		this.list = list;
		// The cast needs the application object to be a MyApplication; the user is taken from it
		// once, here.
		application = (MyApplication) context.getApplicationContext();
		user = application.getUser_2();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public XianShang getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row index doubles as the id, so ids are not stable: after a delete, every later
		// row's id drops by one.
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A null view means no recycled row is available, so the layout is inflated and its
		// widgets are looked up once and stored in the tag. Otherwise the tag's holder is reused,
		// and every field set below must be overwritten, because it still shows a previous order.
		if (view == null) {
			holder = new ViewHolder();
			// With a null parent, the ListView supplies the row's layout params instead of the XML
			// root's layout_ attributes.
			view = LayoutInflater.from(context).inflate(
					R.layout.item_xianshang_new, null);
			holder.imageShopping = (ImageView) view
					.findViewById(R.id.image_shopping);
			holder.memberTxt = (TextView) view.findViewById(R.id.member_txt);
			holder.statusTxt = (TextView) view.findViewById(R.id.status_txt);
			holder.nameTxt = (TextView) view.findViewById(R.id.name_txt);
			holder.countTxt = (TextView) view.findViewById(R.id.count_txt);
			holder.totalPriceTxt = (TextView) view
					.findViewById(R.id.total_price_txt);
			holder.priceTxt = (TextView) view.findViewById(R.id.price_txt);
			holder.moneyTxt = (TextView) view.findViewById(R.id.money_txt);
			holder.giveNameTxt = (TextView) view.findViewById(R.id.giveName_txt);
			holder.songTxt = (TextView) view.findViewById(R.id.song_txt);
			holder.yunfetTxt = (TextView) view.findViewById(R.id.yunfei_txt);
			holder.btn_quxiao=(Button) view.findViewById(R.id.btn_quxiao);
			holder.btn_que=(Button) view.findViewById(R.id.btn_que);
			holder.btn_pay=(Button) view.findViewById(R.id.btn_pay);
			holder.btn_check=(Button) view.findViewById(R.id.btn_check);
			holder.btn_tixing=(Button) view.findViewById(R.id.btn_tixing);
			// Saves the remind button's background as inflated. A recycled row that was restyled
			// for a reminded order can then be set back to it in the reminded step further down.
			holder.tixingBg = holder.btn_tixing.getBackground();
			holder.btn_shanchu=(Button) view.findViewById(R.id.btn_shanchu);
			holder.btn_layout=(LinearLayout) view.findViewById(R.id.btn_layout);
			holder.btn_pingjia=(Button) view.findViewById(R.id.btn_pingjia);
			holder.btn_tuikuan=(Button) view.findViewById(R.id.btn_tuikuan);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Rows are read directly from list, so position must be below getCount().
		final XianShang item = list.get(position);

		// If the entry is null nothing is rebound, and a recycled view comes back still showing
		// the order it last held, with its old listeners.
		if (item != null) {
			// Picasso loads ActionURL.URL_IMAGE joined with the item's image path and shows the
			// same default drawable while loading and on error. Loading into a reused ImageView
			// replaces any request still pending for it.
			Picasso.with(context)
					.load(ActionURL.URL_IMAGE + item.getImg())
					.placeholder(R.drawable.item_default_image)
					.error(R.drawable.item_default_image)
					.into(holder.imageShopping);
			holder.memberTxt.setText(item.getMerchantName());
			holder.nameTxt.setText(item.getName());
			// Quantity shows as an x before the count, for example x2.
			holder.countTxt.setText("x" + item.getQuantity());
			// The pattern 0.00 always prints two decimals and at least one integer digit, using
			// the default locale's symbols: 12.5 becomes 12.50 and 0.3 becomes 0.30.
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String str = "¥" + decimalFormat.format(item.getQuotedPrice());
			SpannableString strmoney = new SpannableString(str);
			// The one-argument AbsoluteSizeSpan takes a size in pixels, so the value
			// DensityUtil.dip2px returns for 20 is used as pixels.
			AbsoluteSizeSpan strmoneySizeSpan = new AbsoluteSizeSpan(
					DensityUtil.dip2px(context, 20));
			// The span runs from index 1 to the last decimal separator, so only the whole-number part is
			// enlarged; the leading "¥" and the cents keep the view's own size. For "¥128.50" that
			// is indices 1 to 4, covering "128".
			strmoney.setSpan(strmoneySizeSpan, 1, str.lastIndexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.moneyTxt.setText(strmoney);

			// The paid amount gets the same sizing as the quoted price. For 56.8 the text is
			// ¥56.80, the separator sits at index 3, and only 56 is enlarged.
			String strtotal = "¥"
					+ decimalFormat.format(item.getPaymentAmount());
			SpannableString strtotalprice = new SpannableString(strtotal);
			AbsoluteSizeSpan strtotalpriceSizeSpan = new AbsoluteSizeSpan(
					DensityUtil.dip2px(context, 20));
			strtotalprice.setSpan(strtotalpriceSizeSpan, 1,
					strtotal.lastIndexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.totalPriceTxt.setText(strtotalprice);
			// The original price stays plain text with no size span.
			holder.priceTxt.setText("¥"
					+ decimalFormat.format(item.getOriginalPrice()));
			// OR-ing the flag keeps the paint's other flags. A recycled row already has the flag
			// set, so repeating this on rebind changes nothing.
			holder.priceTxt.getPaint().setFlags(
					holder.priceTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// When the gift name is null or empty, only songTxt is hidden. giveNameTxt is written
			// only when a name exists, so otherwise it keeps whatever text it last had.
			if (item.getGiveCommodityName() == null
					|| TextUtils.isEmpty(item.getGiveCommodityName())) {
				holder.songTxt.setVisibility(View.GONE);
			} else {
				holder.songTxt.setVisibility(View.VISIBLE);
				holder.giveNameTxt.setText(item.getGiveCommodityName());
			}
			// One freight price is shown under three labels, by category: 4 and 8, 9 and 10, and
			// 11. With falg 4 and a freight price of 6, the text reads 含运费（¥6.00）. For other
			// categories yunfetTxt is not touched.
			if (falg==4|| falg==8) {
				holder.yunfetTxt.setText("含运费（¥"
								+ decimalFormat.format(item.getFreightPrice())
								+ "）");
			}else if(falg==9|| falg==10){
				holder.yunfetTxt.setText("含服务费（¥"
								+ decimalFormat.format(item.getFreightPrice())
								+ "）");
			}else if(falg==11){
				holder.yunfetTxt.setText("含配送费（¥"
								+ decimalFormat.format(item.getFreightPrice())
								+ "）");
			}
			
			// Each status case below sets the visibility of the action buttons one by one, because
			// the row may be a recycled one still showing another order's buttons. A button that a
			// case leaves untouched keeps its old state, so a new case has to set every button it
			// cares about.
			if (falg == 4) {
				// Category 4 runs through statuses 0 to 7. Unpaid orders offer pay and cancel,
				// unshipped ones remind and refund, and shipped ones confirm receipt, logistics
				// and refund. Completed, refunding, refunded and refund-failed orders all keep the
				// logistics button.
				if (item.getStatus() == 0) {//取消订单
					holder.statusTxt.setText("订单已取消");
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.VISIBLE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 1) {//待付款
					holder.statusTxt.setText("待付款");
					holder.btn_pay.setVisibility(View.VISIBLE);
					holder.btn_quxiao.setVisibility(View.VISIBLE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 2) {//待发货
					holder.statusTxt.setText("待发货");
					holder.btn_tuikuan.setVisibility(View.VISIBLE);
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.VISIBLE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 3) {//已发货
					holder.statusTxt.setText("已发货");
					// The confirm button's image is set each time it is shown, because categories
					// 9, 10 and 11 give the same button the querenxiaofei image.
					holder.btn_que.setBackgroundResource(R.mipmap.querenshouhuo);
					holder.btn_que.setVisibility(View.VISIBLE);
					holder.btn_check.setVisibility(View.VISIBLE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.VISIBLE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 4) {//订单已完成
					holder.statusTxt.setText("订单已完成");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.VISIBLE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.VISIBLE);
					// isComment 1 (not reviewed) enables the review button and hides delete.
					// isComment 2 (reviewed) disables the button, shows the reviewed label and
					// shows delete. For any other value, the review button's label and enabled
					// state and the delete button stay as they were.
					if (item.getIsComment() == 1) {//未评价
						holder.btn_shanchu.setVisibility(View.GONE);
						holder.btn_pingjia.setText("评价");
						holder.btn_pingjia.setEnabled(true);
					}else if(item.getIsComment() == 2) {//已评价
						holder.btn_shanchu.setVisibility(View.VISIBLE);
						holder.btn_pingjia.setText("已评价");
						holder.btn_pingjia.setEnabled(false);
					}
				}else if(item.getStatus()==5){//申请退款-退款中
					holder.statusTxt.setText("申请退款-退款中");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.VISIBLE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
				}else if(item.getStatus()==6){//退款成功-已退款
					holder.statusTxt.setText("退款成功-已退款");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.VISIBLE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.VISIBLE);
					holder.btn_pingjia.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
				}else if(item.getStatus()==7){//申请退款-退款失败
					holder.statusTxt.setText("申请退款-退款失败");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.VISIBLE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.VISIBLE);
					holder.btn_pingjia.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
				}
			} else if (falg == 8) {
				// Category 8 never offers a refund, so that button is hidden once, before the
				// status cases. Only statuses 0 to 4 are handled here; for 5, 6 or 7 the status
				// text and the other buttons stay as the row last had them.
				holder.btn_tuikuan.setVisibility(View.GONE);
				if (item.getStatus() == 0) {
					holder.statusTxt.setText("订单已取消");
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.VISIBLE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 1) {
					holder.statusTxt.setText("待付款");
					holder.btn_pay.setVisibility(View.VISIBLE);
					holder.btn_quxiao.setVisibility(View.VISIBLE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 2) {
					holder.statusTxt.setText("待发货");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					// While waiting for shipment, remind is the only action here, whereas category
					// 4 also offers a refund at this stage.
					holder.btn_tixing.setVisibility(View.VISIBLE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 3) {
					holder.statusTxt.setText("已发货");
					holder.btn_que.setBackgroundResource(R.mipmap.querenshouhuo);
					holder.btn_que.setVisibility(View.VISIBLE);
					holder.btn_check.setVisibility(View.VISIBLE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 4) {
					holder.statusTxt.setText("订单已完成");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.VISIBLE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.VISIBLE);
					if (item.getIsComment() == 1) {//未评价
						holder.btn_shanchu.setVisibility(View.GONE);
						holder.btn_pingjia.setText("评价");
						holder.btn_pingjia.setEnabled(true);
					}else if(item.getIsComment() == 2) {//已评价
						holder.btn_shanchu.setVisibility(View.VISIBLE);
						holder.btn_pingjia.setText("已评价");
						holder.btn_pingjia.setEnabled(false);
					}
				}
			}else if(falg==11){
				// Category 11 never shows the remind or logistics buttons. An order waiting for
				// merchant confirmation (status 2) can still be cancelled, and status 3 is split
				// further by getDistribute().
				if (item.getStatus() == 0) {//取消订单
					holder.statusTxt.setText("订单已取消");
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.VISIBLE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 1) {//待付款
					holder.statusTxt.setText("待付款");
					holder.btn_pay.setVisibility(View.VISIBLE);
					holder.btn_quxiao.setVisibility(View.VISIBLE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 2) {//待商家确认
					holder.statusTxt.setText("待商家确认");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.VISIBLE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 3) {//商家确认订单
					// Distribute 0 (awaiting delivery) and 2 (in delivery) offer only a refund.
					// Distribute 1 (delivered) also shows the confirm button with the
					// querenxiaofei image. Any other value sets neither the status text nor the
					// buttons.
					if(item.getDistribute()==0){
						holder.statusTxt.setText("商家确认订单-待配送");
						holder.btn_tuikuan.setVisibility(View.VISIBLE);
						holder.btn_que.setVisibility(View.GONE);
						holder.btn_check.setVisibility(View.GONE);
						holder.btn_pay.setVisibility(View.GONE);
						holder.btn_quxiao.setVisibility(View.GONE);
						holder.btn_tixing.setVisibility(View.GONE);
						holder.btn_shanchu.setVisibility(View.GONE);
						holder.btn_pingjia.setVisibility(View.GONE);
					}else if(item.getDistribute()==1){
						holder.statusTxt.setText("商家确认订单-已配送");
						holder.btn_que.setBackgroundResource(R.mipmap.querenxiaofei);
						holder.btn_que.setVisibility(View.VISIBLE);
						holder.btn_check.setVisibility(View.GONE);
						holder.btn_pay.setVisibility(View.GONE);
						holder.btn_quxiao.setVisibility(View.GONE);
						holder.btn_tixing.setVisibility(View.GONE);
						holder.btn_shanchu.setVisibility(View.GONE);
						holder.btn_tuikuan.setVisibility(View.VISIBLE);
						holder.btn_pingjia.setVisibility(View.GONE);
					}else if(item.getDistribute()==2){
						holder.statusTxt.setText("商家确认订单-配送中");
						holder.btn_que.setVisibility(View.GONE);
						holder.btn_check.setVisibility(View.GONE);
						holder.btn_pay.setVisibility(View.GONE);
						holder.btn_quxiao.setVisibility(View.GONE);
						holder.btn_tixing.setVisibility(View.GONE);
						holder.btn_shanchu.setVisibility(View.GONE);
						holder.btn_tuikuan.setVisibility(View.VISIBLE);
						holder.btn_pingjia.setVisibility(View.GONE);
					}
					
				} else if (item.getStatus() == 4) {//订单已完成
					holder.statusTxt.setText("订单已完成");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.VISIBLE);
					if (item.getIsComment() == 1) {//未评价
						holder.btn_shanchu.setVisibility(View.GONE);
						holder.btn_pingjia.setText("评价");
						holder.btn_pingjia.setEnabled(true);
					}else if(item.getIsComment() == 2) {//已评价
						holder.btn_shanchu.setVisibility(View.VISIBLE);
						holder.btn_pingjia.setText("已评价");
						holder.btn_pingjia.setEnabled(false);
					}
				}else if(item.getStatus()==5){//申请退款-退款中
					holder.statusTxt.setText("申请退款-退款中");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
				}else if(item.getStatus()==6){//退款成功-已退款
					// A null or empty rcId picks the merchant-cancelled label, and any other value
					// picks the merchant-refund label; TextUtils.isEmpty treats null as empty.
					if(TextUtils.isEmpty(item.getRcId())){
						holder.statusTxt.setText("商家取消订单-已退款");
					}else{
						holder.statusTxt.setText("商家退款-已退款");
					}
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.VISIBLE);
					holder.btn_pingjia.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
				}else if(item.getStatus()==7){//申请退款-退款失败
					holder.statusTxt.setText("申请退款-退款失败");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.VISIBLE);
					holder.btn_pingjia.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
				}
			}else if (falg==10) {
				
				// Category 10 follows the same rules as 11 except at status 3, which here always
				// shows confirm with the querenxiaofei image plus refund and is not split by
				// distribute.
				if (item.getStatus() == 0) {//取消订单
					holder.statusTxt.setText("订单已取消");
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.VISIBLE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 1) {//待付款
					holder.statusTxt.setText("待付款");
					holder.btn_pay.setVisibility(View.VISIBLE);
					holder.btn_quxiao.setVisibility(View.VISIBLE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 2) {//待商家确认
					holder.statusTxt.setText("待商家确认");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.VISIBLE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 3) {//商家确认订单
					holder.statusTxt.setText("商家确认订单");
					holder.btn_que.setBackgroundResource(R.mipmap.querenxiaofei);
					holder.btn_que.setVisibility(View.VISIBLE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.VISIBLE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 4) {//订单已完成
					holder.statusTxt.setText("订单已完成");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.VISIBLE);
					if (item.getIsComment() == 1) {//未评价
						holder.btn_shanchu.setVisibility(View.GONE);
						holder.btn_pingjia.setText("评价");
						holder.btn_pingjia.setEnabled(true);
					}else if(item.getIsComment() == 2) {//已评价
						holder.btn_shanchu.setVisibility(View.VISIBLE);
						holder.btn_pingjia.setText("已评价");
						holder.btn_pingjia.setEnabled(false);
					}
				}else if(item.getStatus()==5){//申请退款-退款中
					holder.statusTxt.setText("申请退款-退款中");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
				}else if(item.getStatus()==6){//退款成功-已退款
					if(TextUtils.isEmpty(item.getRcId())){
						holder.statusTxt.setText("商家取消订单-已退款");
					}else{
						holder.statusTxt.setText("商家退款-已退款");
					}
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.VISIBLE);
					holder.btn_pingjia.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
				}else if(item.getStatus()==7){//申请退款-退款失败
					holder.statusTxt.setText("申请退款-退款失败");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.VISIBLE);
					holder.btn_pingjia.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
				}
			
			}else if (falg== 9) {
				
				// Category 9 matches category 10 case for case, fee label included. Within this
				// adapter the two differ only in the falg value passed on to the pay, review and
				// refund screens.
				if (item.getStatus() == 0) {//取消订单
					holder.statusTxt.setText("订单已取消");
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.VISIBLE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 1) {//待付款
					holder.statusTxt.setText("待付款");
					holder.btn_pay.setVisibility(View.VISIBLE);
					holder.btn_quxiao.setVisibility(View.VISIBLE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 2) {//待商家确认
					holder.statusTxt.setText("待商家确认");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.VISIBLE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 3) {//商家确认订单
					holder.statusTxt.setText("商家确认订单");
					holder.btn_que.setBackgroundResource(R.mipmap.querenxiaofei);
					holder.btn_que.setVisibility(View.VISIBLE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.VISIBLE);
					holder.btn_pingjia.setVisibility(View.GONE);
				} else if (item.getStatus() == 4) {//订单已完成
					holder.statusTxt.setText("订单已完成");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.VISIBLE);
					if (item.getIsComment() == 1) {//未评价
						holder.btn_shanchu.setVisibility(View.GONE);
						holder.btn_pingjia.setText("评价");
						holder.btn_pingjia.setEnabled(true);
					}else if(item.getIsComment() == 2) {//已评价
						holder.btn_shanchu.setVisibility(View.VISIBLE);
						holder.btn_pingjia.setText("已评价");
						holder.btn_pingjia.setEnabled(false);
					}
				}else if(item.getStatus()==5){//申请退款-退款中
					holder.statusTxt.setText("申请退款-退款中");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.GONE);
					holder.btn_pingjia.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
				}else if(item.getStatus()==6){//退款成功-已退款
					if(TextUtils.isEmpty(item.getRcId())){
						holder.statusTxt.setText("商家取消订单-已退款");
					}else{
						holder.statusTxt.setText("商家退款-已退款");
					}
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.VISIBLE);
					holder.btn_pingjia.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
				}else if(item.getStatus()==7){//申请退款-退款失败
					holder.statusTxt.setText("申请退款-退款失败");
					holder.btn_que.setVisibility(View.GONE);
					holder.btn_check.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_quxiao.setVisibility(View.GONE);
					holder.btn_tixing.setVisibility(View.GONE);
					holder.btn_shanchu.setVisibility(View.VISIBLE);
					holder.btn_pingjia.setVisibility(View.GONE);
					holder.btn_tuikuan.setVisibility(View.GONE);
				}
			
			}
			// The reminded state is applied after the status cases, so it overrides the remind
			// button's enabled state whatever the status. The saved tixingBg restores a recycled
			// button's original look, and setBackgroundDrawable is the older name for
			// setBackground.
			boolean reminded = remindedList.contains(item);
			holder.btn_tixing.setEnabled(!reminded);
			if (reminded) {
				holder.btn_tixing.setBackgroundResource(R.mipmap.ti);
			} else {
				holder.btn_tixing.setBackgroundDrawable(holder.tixingBg);
			}
			//取消订单
			holder.btn_quxiao.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Listeners are reattached on every bind, so each one captures this bind's
					// position and item. Confirming posts the item's id as ordersId together with
					// playerId, and on success type 1 sets the status to 0 locally.
					if(user!=null){
						new AlertDialog.Builder(context).setTitle("温馨提示")
						.setMessage("确定取消订单吗？")
						.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {

								// The handler is built only when the dialog is confirmed, and it
								// looks the item up again by position at that moment.
								RequestParams params = new RequestParams();
								params.put("ordersId", item.getId());
								params.put("playerId", user.getPlayerId());
								HttpUtil.post(context,
										ActionURL.MYORDERCANCEL, params,
										new getHandler(position, 1));
		
							}
						}).setNegativeButton("取消", null).show();
					}else{
						Intent intent=new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
				}
			});
			//删除订单
			holder.btn_shanchu.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletion uses type 0; on success the handler removes the order from list by
					// object rather than by index.
					if(user!=null){
						new AlertDialog.Builder(context).setTitle("温馨提示")
						.setMessage("确定删除订单吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

										RequestParams params = new RequestParams();
										params.put("ordersId", item.getId());
										params.put("playerId", user.getPlayerId());
										HttpUtil.post(context,
												ActionURL.MYORDERSHANCHU, params,
												new getHandler(position, 0));
				
									}
								}).setNegativeButton("取消", null).show();
					}else{
						Intent intent=new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
					
				}
				
			});
			//确认收货
			holder.btn_que.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Confirming receipt uses type 2; on success the status becomes 4, so the row
					// redraws as completed. The same dialog text is shown in every category.
					if(user!=null){
						new AlertDialog.Builder(context).setTitle("温馨提示")
						.setMessage("确定收到货物了吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

										RequestParams params = new RequestParams();
										params.put("ordersId", item.getId());
										params.put("playerId", user.getPlayerId());
										HttpUtil.post(context,
												ActionURL.MYORDERQUEREN, params,
												new getHandler(position, 2));
				
									}
								}).setNegativeButton("取消", null).show();
					}else{
						Intent intent=new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
					
				}
				
			});
			//提醒卖家发货
			holder.btn_tixing.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reminding uses type 3, and this handler also keeps the row's holder. On
					// success the order joins remindedList, which disables this button at the next
					// bind.
					if(user!=null){
						new AlertDialog.Builder(context).setTitle("温馨提示")
						.setMessage("确定提醒卖家发货吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

										RequestParams params = new RequestParams();
										params.put("ordersId", item.getId());
										params.put("playerId", user.getPlayerId());
										HttpUtil.post(context,
												ActionURL.MYORDERTIXING, params,
												new getHandler(position, 3,holder));
				
									}
								}).setNegativeButton("取消", null).show();
					}else{
						Intent intent=new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
					
				}
			});
			//支付
			holder.btn_pay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(user!=null){
						// Unlike the other actions, this reads getOrdersId() instead of getId(),
						// and it reads through list by position instead of the captured item.
						String orderId = list.get(position).getOrdersId();
						String priceTotal = list.get(position).getQuotedPrice()+"";
						String fund=list.get(position).getMerchantId();
						// priceTotal is built by string concatenation, so it is never empty (12.5
						// gives 12.5), and this check turns on orderId alone. The toast appears
						// only when orderId is null or empty.
						if (!TextUtils.isEmpty(orderId)
								&& !TextUtils.isEmpty(priceTotal)) {
							// The payment screen receives the order id, the merchant id and the
							// category; the price is not passed.
							context.startActivity(new Intent(context,
									GoToPayWareHouseDetialActivity.class)
									.putExtra("orderId", orderId)
									.putExtra("merchantId", fund)
									.putExtra("falg", falg));
							// This redraws the rows from unchanged data; the adapter itself writes
							// no payment result back into list.
							notifyDataSetChanged();
						} else {
							Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
						}
					}else{
						Intent intent=new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
					
				}
			});
			//评价
			holder.btn_pingjia.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(user!=null){
						// The order id goes under the extra key oedersId as written, and the
						// refund screen below uses the same key.
						context.startActivity(new Intent(context,XianShangPingJiaActivity.class).putExtra("oedersId", item.getId())
								.putExtra("playerId", user.getPlayerId())
								.putExtra("falg", falg));
						notifyDataSetChanged();
					}else{
						Intent intent=new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
					
				}
			});
			//申请退款
			holder.btn_tuikuan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(user!=null){
						// Opens the refund screen with the same extras as the review screen:
						// oedersId, playerId and falg.
						context.startActivity(new Intent(context,XianShangTuiKuanActivity.class).putExtra("oedersId", item.getId())
								.putExtra("playerId", user.getPlayerId())
								.putExtra("falg", falg));
						notifyDataSetChanged();
					}else{
						Intent intent=new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
					
				}
			});
			//查看物流
			holder.btn_check.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(user!=null){
						// No dialog here: the request goes out at once with type 4. On success,
						// the handler opens WebShareActivity at the url field of the reply's
						// result object.
						RequestParams params = new RequestParams();
						params.put("ordersId", item.getId());
						params.put("playerId", user.getPlayerId());
						HttpUtil.post(context,
								ActionURL.MYORDERCHECK, params,
								new getHandler(position, 4));
					}else{
						Intent intent=new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
					
				}
			});

		}

		return view;
	}

	/**
	 * Appends to the shared list without notifying; the ListView sees the new rows only after
	 * notifyDataSetChanged is called.
	 */
	public void addAll(Collection<? extends XianShang> collection) {
		list.addAll(collection);
	}

	public void clear() {
		// Empties the shared list, which is also the caller's list, without notifying the
		// ListView.
		list.clear();
	}

	public List<XianShang> getAllData() {
		// Returns the live list, not a copy, so changes made through it act on the adapter
		// directly.
		return list;
	}

	/**
	 * Widget references for one inflated row, kept in the row's tag so that findViewById runs once
	 * per inflation rather than on every bind.
	 */
	private class ViewHolder {
		ImageView imageShopping;
		TextView memberTxt;
		TextView statusTxt;// 订单状态
		TextView nameTxt;// 名字
		TextView totalPriceTxt;// 实付
		TextView countTxt;// 数量
		TextView priceTxt;// 原价
		TextView moneyTxt;// 现价
		TextView songTxt;
		TextView giveNameTxt;//赠送商品名字
		TextView yunfetTxt;//运费
		Button btn_quxiao;//取消订单
		Button btn_que;//确认收货
		Button btn_pay;//去付款
		LinearLayout btn_layout;
		Button btn_tuikuan;//申请退款
		Button btn_check;//查看物流
		Button btn_tixing;//提醒卖家发货
		Drawable tixingBg;
		Button btn_shanchu;
		Button btn_pingjia;//评价
	}

	/**
	 * Handles the reply to one row action. type selects the action: 0 delete, 1 cancel, 2 confirm
	 * receipt, 3 remind, 4 logistics. Each instance holds the XianShang it was built for, so its
	 * success path changes that object even if rows have shifted since.
	 */
	private class getHandler extends TextHttpResponseHandler {
		private int position, type;
		private ViewHolder holder;
		private XianShang item;

		/**
		 * item is taken from list at the given index when the handler is constructed, which is
		 * when the user confirms the dialog or taps logistics.
		 */
		public getHandler(int position, int type) {
			this.position = position;
			this.type = type;
			this.item = list.get(position);
		}
		/**
		 * Same as above, but also keeps the row's ViewHolder; only the remind action builds the
		 * handler this way.
		 */
		public getHandler(int position, int type,ViewHolder holder) {
			this.position = position;
			this.type = type;
			this.holder=holder;
			this.item = list.get(position);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {

			// Only exactly 200 counts here. Any other code the library passes to onSuccess shows
			// the generic network-failure toast.
			if (statusCode == 200) {
				try {
					JSONObject result = new JSONObject(responseString);
					// The body is a JSON object whose status 0 means the action worked, and any
					// other status shows errMsg. optInt returns 0 when the key is missing, so a
					// body without status is treated as success.
					int status = result.optInt("status");
					String errMsg = result.optString("errMsg");
					// result may be absent and then is null. Only type 4 reads it, and a null
					// there throws inside the try.
					JSONObject json=result.optJSONObject("result");
					if (status == 0) {
						if (type== 0) {
							Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
							// Removing the row shifts every later row down by one, which is why
							// the list is redrawn right after.
							list.remove(item);
							notifyDataSetChanged();

						} else if (type== 1) {
							Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
							// Cancelling is reflected locally by setting status 0, so the row
							// redraws with only the delete button and no refetch is needed.
							item.setStatus(0);
							notifyDataSetChanged();
						}else if (type== 2) {
							Toast.makeText(context, "收货成功", Toast.LENGTH_SHORT).show();
							// Setting status 4 redraws the row as completed, with the review
							// button chosen by isComment.
							item.setStatus(4);
							notifyDataSetChanged();
						}else if(type==3){
							Toast.makeText(context, "提醒成功", Toast.LENGTH_SHORT).show();
							// The remind action records the order as reminded rather than
							// changing its status; getView then restyles its button.
							remindedList.add(item);
							notifyDataSetChanged();
						}else if(type==4){
							// optString gives an empty string for a missing url, and then nothing
							// opens and no message is shown.
							String url=json.optString("url");
							if (!TextUtils.isEmpty(url)) {
								context.startActivity(new Intent(context, WebShareActivity.class).putExtra(
										WebShareActivity.URL, url).putExtra(WebShareActivity.TITLE, "查看物流"));
							}							
						}
					} else {
						Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Parse errors and the null-result case end here; the message is only logged,
					// and no toast is shown.
					MyLog.e(e.getMessage());
				}

			} else {
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// Failure toasts exist for types 0 to 3, so a failed logistics request (type 4) shows
			// nothing to the user.
			if (type== 0) {
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();

			} else if (type== 1) {
				Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
			}else if (type== 2) {
				Toast.makeText(context, "收货失败", Toast.LENGTH_SHORT).show();
			}else if(type==3){
				Toast.makeText(context, "提醒失败", Toast.LENGTH_SHORT).show();
			}
		}


	}

}
