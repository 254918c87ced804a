/*
 * Shows the detail page for one merchant whose id arrives in the intent extra named by ID.
 * onCreate binds the views and then starts two separate POST requests. loadDate asks BENEFITDETAIL
 * for merchant info, coupons and comments, and DetailHandler processes that reply. loadRecommend
 * asks INDEXQUAN for three recommended items. DetailHandler fills the shared merchantDetail and
 * listPic fields, adds the coupon and comment rows built by couponlayout and commentlayout, and
 * then calls setDate to fill the header and wire up the phone and submit buttons. The map button
 * does nothing until merchantDetail has arrived.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Comment;
import com.quavonex.zadobo.model.IndexNew;
import com.quavonex.zadobo.model.MerchantListDetail;
import com.quavonex.zadobo.model.Pic;
import com.quavonex.zadobo.model.ShareContent;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.ShareSDKUtil;
import com.quavonex.zadobo.view.MarqueeButton;
import com.quavonex.zadobo.widget.FlashView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动详情
 * 
 */
public class HuoDongDetailActivity extends BaseActivity {
	 /**
	  * Intent extra key under which callers pass the merchant id. initView reads it, and every
	  * request and every list screen this activity opens reuses that id.
	  */
	 public static final String ID="merchantId";
	ImageView img1;
	TextView nameTxt, ruleTxt, songTxt, introduceTxt,
	percentTxt, fanTxt;
	MarqueeButton locationTxt;
    private String id;
	ProgressBar progressbarPb;
	ImageView  ivPhone,imgLogo, ivShare;
	private FlashView flashView;
	/**
	 * Latitude captured in loadDate. It is sent with the detail request and later used as the
	 * route start point by the address button.
	 */
	double latitude;
	@Bind(R.id.coupon_layout)
  LinearLayout couponLayout;
	@Bind(R.id.pingjia_layout)
	LinearLayout  pingjiaLayout;
	@Bind(R.id.remomed_layout)
	LinearLayout  remomedLayout;
	@Bind(R.id.pingjia_sum)
	TextView pingjiaSum;
	@Bind(R.id.pingjia_ratingBar)
	RatingBar pingjiaRatingBar;
	@Bind(R.id.pingjia_ratingBar_num)
	TextView pingjiaRatingBarNum;
	@Bind(R.id.coupon_more)
	TextView couponMore;
	@Bind(R.id.layout_pingjia)
	LinearLayout layoutPingjia;
	@Bind(R.id.lock_all)
	TextView lockAll;
	@Bind(R.id.merchant_txt)
	TextView merchantTxt;
	double longitude;
	Location location;
	/**
	 * Shown by loadDate and dismissed in DetailHandler.onFinish, which runs after both success and
	 * failure.
	 */
	ProgressDialog dialog;

	/**
	 * Stays null until the detail reply contains a non-empty merchantInfo. setDate and the address
	 * button both return early while it is null.
	 */
	private MerchantListDetail merchantDetail;
	Button submit;
	private ShareContent share;
	/**
	 * Re-read on every onResume, so after coming back from LoginActivity the submit button takes
	 * the logged-in path.
	 */
	private User user;
	int maxDescripLine = 2;
	/**
	 * Slides for flashView. DetailHandler appends three entries per shop record, or one default
	 * Pic when none were parsed.
	 */
	List<Pic> listPic = new ArrayList<Pic>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong_detail);
		// Must come after setContentView, because binding searches the inflated layout for each
		// @Bind id.
		ButterKnife.bind(this);
		// initView must run first: it starts location updates and reads the merchant id, and both
		// requests below use them.
		initView();
		loadDate();
		// Requests page 1 of recommendations. This request runs alongside the detail request and
		// only fills remomedLayout, so the two replies can arrive in either order.
		loadRecommend(1);
	}

	private void initView() {
		location = MyApplication.getInstance().getLocation();
		// Started here. loadDate and loadRecommend read the coordinates right after this call, so
		// they get whatever position the object holds at that moment.
		location.start();
		id = getIntent().getStringExtra(ID);
		flashView = (FlashView) findViewById(R.id.flash_merchant);
		img1 = (ImageView) findViewById(R.id.img1);
		imgLogo = (ImageView) findViewById(R.id.img_logo);

		nameTxt = (TextView) findViewById(R.id.name_txt);
		introduceTxt = (TextView) findViewById(R.id.introduce_txt);

		ruleTxt = (TextView) findViewById(R.id.rule_txt);
		locationTxt = (MarqueeButton) findViewById(R.id.btn_location);
		ivPhone = (ImageView) findViewById(R.id.iv_phone);

		percentTxt = (TextView) findViewById(R.id.percent_txt);

		ivShare = (ImageView) findViewById(R.id.share);

		progressbarPb = (ProgressBar) findViewById(R.id.progressbar_pb);
		songTxt = (TextView) findViewById(R.id.song_txt);
		fanTxt = (TextView) findViewById(R.id.fan_txt);

		submit = (Button) findViewById(R.id.submit);
		ivShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With share content, the shared text is the content followed by its url. Without
				// it, a fixed app url and fixed promotional text are shared instead.
				if (share != null) {
					ShareSDKUtil sdk = new ShareSDKUtil(mContext);
					sdk.showShare(share.getUrl(), share.getContent() + share.getUrl());
				} else {
					ShareSDKUtil sdk = new ShareSDKUtil(mContext);
					sdk.showShare(

							mContext.getString(R.string.ipurl),
							"我发现一款抢免费神器【执到宝】，这里抢的都是免费！ 马上安装+http://www.shop.example"
					);
				}
			}
		});
		locationTxt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// With no merchant data there is no destination, so taps before the detail reply
				// arrives are ignored.
				if (merchantDetail == null)
				{
					return;
				}
				// The start point is the position captured in loadDate, not a new fix taken at tap
				// time.
				startActivity(
						new Intent(mContext, MapRouteActivity.class)
								.putExtra("startLat", latitude)
								.putExtra("startLog", longitude)
								.putExtra("endLat", merchantDetail.getLatitude())
								.putExtra("endLog", merchantDetail.getLongitude()));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		user = MyApplication.getInstance().getUser_2();
	}

	private void loadDate() {
		// Opens an indeterminate, cancelable dialog with an empty title. DetailHandler.onFinish
		// closes it.
		dialog = ProgressDialog.show(mContext, "", "获取中...", true, true);
        longitude = location.getLongitude();
        latitude = location.getLatitude();
		RequestParams map = new RequestParams();
		map.put("longitude", longitude);
		map.put("latitude", latitude);
        map.put("merchantId", id);
        // Logs the parameters in query-string form for debugging only. The actual request is a
        // POST.
        MyLog.e(ActionURL.BENEFITDETAIL+"?"+map.toString());
		HttpUtil.post(mContext, ActionURL.BENEFITDETAIL,map, new DetailHandler());
	}

	@OnClick({R.id.coupon_more, R.id.lock_all,R.id.merchant_txt})
	public void onClick(View view)
	{
		// coupon_more and lock_all open the full coupon and comment lists for the same merchant
		// id. merchant_txt opens a fixed web page in WebActivity.
		switch (view.getId())
		{
			case R.id.coupon_more:
                startActivity(new Intent(mContext,MerchantQuanListActivity.class).putExtra("merchantId",id));
				break;
			case R.id.lock_all:
				startActivity(new Intent(mContext,MerchantCommentListActivity.class).putExtra("merchantId",id));
				break;
			case R.id.merchant_txt:
				startActivity(new Intent(mContext,WebActivity.class).putExtra(WebActivity.URL,"http://www.shop.example/down/merchant/phone.htm").putExtra(WebActivity.TITLE,"下载生意宝典"));

				break;
			default:
				break;
		}
	}

	private void loadRecommend(int pageNum)
	{
		double longitude = location.getLongitude();
		double latitude = location.getLatitude();
		RequestParams requestParams = new RequestParams();
		// Asks for three items per page and sends an empty name together with the current
		// coordinates.
		requestParams.put("pageSize", 3);
		requestParams.put("pageNum",pageNum);
		requestParams.put("longitude", longitude);
		requestParams.put("latitude", latitude);
		requestParams.put("name", "");
		MyLog.e(ActionURL.INDEXQUAN+"?"+requestParams.toString());
		HttpUtil.post(mContext, ActionURL.INDEXQUAN, requestParams, new TextHttpResponseHandler()
		{
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable)
			{
				showToast("请求失败");
			}

			@Override
			public void onSuccess(int i, Header[] headers, String s)
			{
				// Only an HTTP 200 reply is parsed. Inside it, status 0 means success; any other
				// status shows errMsg as a toast.
				if (i == 200){
					try
					{
						JSONObject jsonObject = new JSONObject(s);
						int status = jsonObject.optInt("status");
						String errMsg = jsonObject.optString("errMsg");
						if (status == 0)
						{
							JSONObject object = jsonObject.optJSONObject("result");
							List<IndexNew> listNew = new ArrayList<IndexNew>();
							JSONArray jsonArray = object.optJSONArray("list");
							// Item j is parsed and added to listNew before row j is built from it,
							// so each row matches its item. Rows are appended to remomedLayout
							// without clearing it first.
							for (int j = 0; j < jsonArray.length(); j++)
							{
								listNew.add(JsonUtil.fromJson(jsonArray.get(j).toString().trim(), IndexNew.class));
								remomedLayout.addView(recommendlayout(listNew, j));
							}

						} else
						{
							showToast(errMsg);
						}
					} catch (Exception b)
					{
						// Malformed JSON, a missing result or list, or a bad item stops the loop
						// and is only logged. Any rows added before the failure stay on screen.
						MyLog.e(b);
					}
				}else
				{
					showToast("网络请求失败");
				}
			}
		});
	}

	/**
	 * Holds the views of one inflated row while couponlayout or recommendlayout fills it. It is
	 * not kept on the view or reused afterwards.
	 */
	class CouponViewHolder {
		ImageView couponImg;
		TextView couponNameTxt, currentMoneyTxt, orgMoneyTxt, dateTxt, decTxt,
				codeTxt,saleNumber;

	}


	/**
	 * Builds one coupon row for list[j] from item_index. The row is inflated without a parent, so
	 * the LayoutParams set at the end decide its width and margins.
	 */
	private View couponlayout(final  List<IndexNew> list, int j) {

		final IndexNew item = list.get(j);

		View view = LayoutInflater.from(mContext).inflate(R.layout.item_index,
				null);
		CouponViewHolder holder = new CouponViewHolder();

		holder.couponImg = (ImageView) view.findViewById(R.id.img);
		holder.decTxt = (TextView) view.findViewById(R.id.dec_txt);
		holder.couponNameTxt = (TextView) view.findViewById(R.id.name_txt);
		holder.dateTxt = (TextView) view.findViewById(R.id.date_txt);
		holder.currentMoneyTxt = (TextView) view.findViewById(R.id.money_txt);
		holder.orgMoneyTxt = (TextView) view.findViewById(R.id.money_txt1);
		holder.codeTxt = (TextView) view.findViewById(R.id.code_txt);
		holder.saleNumber = (TextView) view.findViewById(R.id.sale_number);
		holder.saleNumber.setVisibility(View.VISIBLE);
		// Type 1 shows a claimed count and hides the original price. Type 2 shows the
		// struck-through original price and a sold count. Any other type leaves these views as the
		// layout defines them. Both counts are total minus remaining, so 100 and 37 give 63.
		if (item.getIsActivityType()==1){
			holder.saleNumber.setText("已领取 "+(item.getSumNumber() - item.getExistingNumber()));
			holder.orgMoneyTxt.setVisibility(View.GONE);
			view.setBackgroundResource(R.mipmap.img_vouchers_activity);
		}else if (item.getIsActivityType()==2){
			holder.orgMoneyTxt.setVisibility(View.VISIBLE);
			holder.orgMoneyTxt.setText("原价¥" +item.getOriginalPrice());
			// OR-ing the strike-through flag into the existing paint flags keeps the other flags
			// already set on the text.
			holder.orgMoneyTxt.getPaint().setFlags(holder.orgMoneyTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.saleNumber.setText("已售 "+(item.getSumNumber() - item.getExistingNumber()));
			view.setBackgroundResource(R.mipmap.item_quan1);
		}


		Picasso.with(mContext).load(ActionURL.URL_IMAGE + item.getImgUrl())
				.error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1)
				.into(holder.couponImg);

		holder.couponNameTxt.setText(item.getHrName()+"["+item.getmName()+"]");
		holder.currentMoneyTxt.setText(item.getPresentPrice());
		if (!TextUtils.isEmpty("" + item.getJuli()))
		{
			// Distances under 1000 are shown in metres. Larger ones are divided by 1000 and
			// formatted to one decimal, so 1500 becomes 1.5km.
			if (item.getJuli() < 1000)
			{
				holder.decTxt.setText(item.getJuli() + "m");
			} else
			{
				DecimalFormat decimalFormat = new DecimalFormat("0.0");
				String p = decimalFormat.format(item.getJuli() / 1000.0);// format
																			// 返回的是字符串
				holder.decTxt.setText(p + "km");
			}
		}


		// Takes the first ten characters of each time string and replaces dashes with dots, so a
		// yyyy-MM-dd prefix becomes yyyy.MM.dd. The two dates are joined with a dash. A string
		// shorter than ten characters throws, which reaches the caller's catch.
		String string = item.getStartTime().substring(0, 10).replace("-", ".")+ "-" + item.getEndTime().substring(0, 10).replace("-", ".");
		holder.dateTxt.setText("有效期:" + string);

		// Loads the rotate animation for the code text. setFillAfter keeps the final transform
		// once the animation ends.
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
		animation.setFillAfter(true);
		// The pattern matches every character that is not the last, and "$0 " writes it back
		// followed by a space, so AB12 becomes "A B 1 2".
		String code = item.getCode().replaceAll(".{1}(?!$)", "$0 ");
		holder.codeTxt.setText(code);
		holder.codeTxt.setAnimation(animation);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Passes the whole item as an extra, which the compiler only accepts if IndexNew
				 // is Serializable or Parcelable.
				 startActivity(new Intent(mContext,IndexNewDetailActivity.class).putExtra("listNew",item));
			}
		});

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels, not dp, so they look smaller on denser screens.
		layoutParams.setMargins(10, 0, 10, 5);
		view.setLayoutParams(layoutParams);
		return view;

	}
	/**
	 * Builds one comment row for list[j] from item_comment. It sets the masked name, the text, the
	 * date, the star rating, the merchant reply and up to three photos.
	 */
	private View commentlayout(List<Comment> list, int j) {

		final Comment itemComment = list.get(j);
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
		ImageView 	 imgLogo;
		TextView nameTxt, timeTxt, contentTxt,mTxt;
		RatingBar mRatingBar;// 评价满意程度

		imgLogo = (ImageView) view.findViewById(R.id.img_logo);
		nameTxt = (TextView) view.findViewById(R.id.name_txt);
		mRatingBar = (RatingBar) view.findViewById(R.id.comment_ratingBar);
		timeTxt = (TextView) view.findViewById(R.id.time_txt);
		contentTxt = (TextView) view.findViewById(R.id.comment_content);
		ImageView commentImg1 = (ImageView) view.findViewById(R.id.comment_img1);
		ImageView commentImg2 = (ImageView) view.findViewById(R.id.comment_img2);
		ImageView	commentImg3 = (ImageView) view.findViewById(R.id.comment_img3);
		mTxt = (TextView) view.findViewById(R.id.comment_review);
		// Masks the name as first 3 + "******" + last 2, e.g. "abcdefgh" becomes "abc******gh". A
		// shorter name shows as much of its first 3 and last 2 characters as it has.
		nameTxt.setText(itemComment.getPlayerName().substring(0, Math.min(3, itemComment.getPlayerName().length())) + "******"
				+ itemComment.getPlayerName().substring(Math.max(0, itemComment.getPlayerName().length() - 2), itemComment.getPlayerName().length()));
		contentTxt.setText(itemComment.getPlayerComment());
		// Keeps the first ten characters of createTime, which is the date part when the string
		// starts with yyyy-MM-dd.
		timeTxt.setText(itemComment.getCreateTime().substring(0, 10));

		mRatingBar.setRating(itemComment.getStar());
		String string = "";
		List<Comment.CommentList> commentLists = itemComment.getMerchantCommentList();
		// Only the first merchant reply is shown. When there is none, a fixed placeholder follows
		// the same label.
		if (commentLists.size()> 0){
			string = "商家回复："+commentLists.get(0).getMerchantComment();
		}else {
			string = "商家回复："+"暂无";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(string);

//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.btn_color));
		ForegroundColorSpan darkgraySpan = new ForegroundColorSpan(getResources().getColor(R.color.darkgray1));
		// The label prefix is five characters long, so range 0 to 5 gets the first colour and the
		// rest of the string, the reply text, gets the second.
		builder.setSpan(blueSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(darkgraySpan, 5, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTxt.setText(builder);
		// Each photo slot is shown only when its path is non-empty, so rows with fewer photos hide
		// the unused slots.
		if (!TextUtils.isEmpty(itemComment.getImg1()))
		{
			commentImg1.setVisibility(View.VISIBLE);
			Picasso.with(mContext).load(ActionURL.URL_IMAGE + itemComment.getImg1())
					.error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1)
					.into(commentImg1);

		} else
		{
			commentImg1.setVisibility(View.GONE);
		}


		if (!TextUtils.isEmpty(itemComment.getImg2()))
		{
			commentImg2.setVisibility(View.VISIBLE);
			Picasso.with(mContext).load(ActionURL.URL_IMAGE + itemComment.getImg2())
					.error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1)
					.into(commentImg2);

		} else
		{
			commentImg2.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(itemComment.getImg3()))
		{
			commentImg3.setVisibility(View.VISIBLE);
			Picasso.with(mContext).load(ActionURL.URL_IMAGE + itemComment.getImg3())
					.error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1)
					.into(commentImg3);

		} else
		{
			commentImg3.setVisibility(View.GONE);
		}


		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A one-pixel bottom margin leaves a thin gap between stacked comment rows.
		layoutParams.setMargins(0, 0, 0, 1);
		view.setLayoutParams(layoutParams);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the comment detail screen with the whole Comment object and its mcId as
				// separate extras.
				startActivity(new Intent(mContext, MerchantCommentDetailActivity.class).putExtra("list", itemComment).putExtra("mhcommentId",itemComment.getMcId()));

			}
		});
		return view;
	}
	/**
	 * Builds a recommendation row from item_recommend. It shows the name as [mName]hrName, always
	 * shows the sold count, and sets no dates, code or type-based background.
	 */
	private View recommendlayout(List<IndexNew> list, int j) {
		final IndexNew item = list.get(j);
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend,
				null);
		CouponViewHolder holder = new CouponViewHolder();
		holder.couponImg = (ImageView) view.findViewById(R.id.img);
		holder.decTxt = (TextView) view.findViewById(R.id.dec_txt);
		holder.couponNameTxt = (TextView) view.findViewById(R.id.name_txt);
		holder.dateTxt = (TextView) view.findViewById(R.id.date_txt);
		holder.currentMoneyTxt = (TextView) view.findViewById(R.id.money_txt);
		holder.orgMoneyTxt = (TextView) view.findViewById(R.id.money_txt1);
		holder.codeTxt = (TextView) view.findViewById(R.id.code_txt);
		holder.saleNumber = (TextView) view.findViewById(R.id.sale_number);
		holder.saleNumber.setVisibility(View.VISIBLE);
         holder.saleNumber.setText("已售 "+(item.getSumNumber() - item.getExistingNumber()));
		Picasso.with(mContext).load(ActionURL.URL_IMAGE+ item.getImgUrl())
				.error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1)
				.into(holder.couponImg);

		holder.couponNameTxt.setText("["+item.getmName()+"]"+item.getHrName());
		holder.currentMoneyTxt.setText(item.getPresentPrice());
		if (!TextUtils.isEmpty("" + item.getJuli()))
		{
			if (item.getJuli() < 1000)
			{
				holder.decTxt.setText(item.getJuli() + "m");
			} else
			{
				DecimalFormat decimalFormat = new DecimalFormat("0.0");
				String p = decimalFormat.format(item.getJuli() / 1000.0);// format
																			// 返回的是字符串
				holder.decTxt.setText(p + "km");
			}
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 1);
		view.setLayoutParams(layoutParams);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


                startActivity(new Intent(mContext,IndexNewDetailActivity.class).putExtra("listNew",item));
			}
		});
		return view;

	}

	/**
	 * Handles the detail reply. It fills merchantDetail and listPic, rebuilds the coupon and
	 * comment sections from scratch, and then calls setDate.
	 */
	private class DetailHandler extends TextHttpResponseHandler {

		@Override
		public void onFinish() {
			super.onFinish();
            // onFinish runs after both onSuccess and onFailure, so the progress dialog closes
            // either way.
            dialog.dismiss();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {

			if (statusCode == 200) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					int status = jsonObject.optInt("status");
					String errMsg = jsonObject.optString("errMsg");
					if (status == 0) {
						JSONObject object = jsonObject.optJSONObject("result");
						String  merchantInfo = object.optString("merchantInfo");
						// An empty merchantInfo leaves merchantDetail null. Coupons and comments
						// are still processed, and setDate then returns at once.
						if (!TextUtils.isEmpty(merchantInfo)){
							merchantDetail = JsonUtil.fromJson(merchantInfo,MerchantListDetail.class);
							String  merchantShopInfo = object.optString("merchantShopInfo");
							if (!TextUtils.isEmpty(merchantShopInfo)&&merchantDetail!=null){
								JSONArray jsonArray = new JSONArray(merchantShopInfo);
								// Each shop record overwrites the three image fields on
								// merchantDetail, so the last record is the one setDate uses.
								// listPic, in contrast, gets three entries from every record, in
								// order.
								for (int j = 0; j < jsonArray.length(); j++) {
									merchantDetail.setFirstImage(jsonArray.getJSONObject(j).optString("firstImage"));
									merchantDetail.setFirstProduct(jsonArray.getJSONObject(j).optString("firstProduct"));
									merchantDetail.setTowProduct(jsonArray.getJSONObject(j).optString("towProduct"));
									listPic.add(new Pic(1,null,jsonArray.getJSONObject(j).optString("firstImage")));
									listPic.add(new Pic(2,null,jsonArray.getJSONObject(j).optString("firstProduct")));
									listPic.add(new Pic(3,null,jsonArray.getJSONObject(j).optString("towProduct")));
								}
							}
							// Adding a default Pic ensures flashView never receives an empty list.
							if (listPic.size()==0){
								listPic.add(new Pic());
							}
							flashView.setData(listPic);
						}

						JSONObject recommendInfo = object.optJSONObject("recommendInfo");
						//优惠券
						int couponCount = recommendInfo.optInt("count");
						List<IndexNew> coupList = new ArrayList<>();
						// couponCount is the server's total and can be larger than the rows
						// actually sent. The layout is emptied before rows are added, and a total
						// above 2 shows the coupon_more link.
						if(couponCount != 0){
							couponLayout.setVisibility(View.VISIBLE);
							couponLayout.removeAllViews();
							JSONArray array = recommendInfo.getJSONArray("list");
							for (int j = 0; j < array.length(); j++) {
								coupList.add(JsonUtil.fromJson(array.get(j).toString().trim(),IndexNew.class));
								couponLayout.addView(couponlayout(coupList, j));
								if (couponCount > 2){
									couponMore.setVisibility(View.VISIBLE);
								}else {
									couponMore.setVisibility(View.GONE);
								}

							}
						}else {
							couponLayout.setVisibility(View.GONE);
							couponMore.setVisibility(View.GONE);
						}


						//评论
						JSONObject commentInfo = object.optJSONObject("commentInfo");
						int commentCount = commentInfo.optInt("commentCount");
						final List<Comment> list = new ArrayList<>();
						// Comments follow the same pattern with a threshold of 3. The total is
						// shown in parentheses, so 7 becomes "(7)", and lockAll appears when it is
						// above 3.
						if(commentCount  != 0){
							pingjiaLayout.setVisibility(View.VISIBLE);
							layoutPingjia.setVisibility(View.VISIBLE);
							pingjiaSum.setText("(" + commentCount + ")");
							pingjiaLayout.removeAllViews();
							JSONArray commentArray = commentInfo.getJSONArray("commentList");
							for (int j = 0; j < commentArray.length(); j++) {
								list.add(JsonUtil.fromJson(commentArray.get(j).toString().trim(),Comment.class));
									pingjiaLayout.addView(commentlayout(list, j));
								if (commentCount > 3){
									lockAll.setVisibility(View.VISIBLE);
								}else
								{
									lockAll.setVisibility(View.GONE);
								}
							}
						}else
						{
							pingjiaLayout.setVisibility(View.GONE);
							layoutPingjia.setVisibility(View.GONE);
							lockAll.setVisibility(View.GONE);
						}


						// Reached only when every earlier step succeeded. An exception anywhere
						// above skips setDate.
						setDate();
					} else {
						showToast(errMsg);
					}
				} catch (final Exception e) {
					// Errors from parsing or building views are only logged. The dialog still
					// closes through onFinish.
					MyLog.e(e);
				}
			}else
			{
				showToast("网络请求失败");
			}
		}

		@Override
		public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
			showToast("请求详情失败");
		}
	}
    
    /**
     * Copies merchantDetail into the header views and attaches the phone and submit listeners. It
     * returns right away when there is no data.
     */
    public void setDate() {
		if (merchantDetail == null) {
			return;
		}
		nameTxt.setText(merchantDetail.getName());
		locationTxt.setText(merchantDetail.getAddress()
				);
		progressbarPb.setMax(100);
		// getProgress(100, heat) works out to heat itself, truncated to an int, so a heat of 57.9
		// sets 57 out of 100.
		progressbarPb.setProgress(getProgress(100,merchantDetail.getConsumptionHeat()));
		DecimalFormat decimalFormat = new DecimalFormat("0");
		// favorable is a fraction, and the text shows 100*(1-favorable). For 0.85 the double is
		// 15.000000000000002, which is not whole, so DecimalFormat("0") rounds it and the text
		// still reads 15%.
		double x = 100*(1-merchantDetail.getFavorable());
		String discountPercent = null;
		if (x == Double.valueOf(x).intValue())
		{
			discountPercent  = Double.valueOf(x).intValue() +"%";

		}else
		{
			discountPercent = decimalFormat.format(x)+ "%";
		}
		SpannableString spannableString = new SpannableString(discountPercent);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 26));
		// Enlarges everything before the last % sign to 26dp, converted to pixels. The % sign
		// keeps the view's own text size.
		spannableString.setSpan(sizeSpan, 0,
				discountPercent.lastIndexOf("%"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		percentTxt.setText(spannableString);
		
		// disFavorable is shown directly as a percent, so 0.1 gives 10%, and it is placed in front
		// of the remark. Without a remark the whole line is hidden.
		double m = 100*merchantDetail.getDisFavorable();
		String prestrainPercent = null;
		if (m == Double.valueOf(m).intValue())
		{
			prestrainPercent  = Double.valueOf(m).intValue() +"%";

		}else
		{
			prestrainPercent = decimalFormat.format(m)+ "%";
		}

		if (!TextUtils.isEmpty(merchantDetail.getRemark()))
		{
			songTxt.setText(prestrainPercent+merchantDetail.getRemark());
		}else
		{
			songTxt.setVisibility(View.GONE);
		}
		// Only type 2 shows the rebate line. Its percent is computed like the discount, as
		// 100*(1-sendFavorable).
		if (merchantDetail.getIsSendTongBao()==2)
		{
			double y = 100*(1-((merchantDetail.getSendFavorable())));
			String sendTonPercent = null;
			if (y == Double.valueOf(y).intValue())
			{
				sendTonPercent  = Double.valueOf(y).intValue() +"%";

			}else
			{
				sendTonPercent = decimalFormat.format(y)+ "%";
			}
			fanTxt.setText("消费即返" + sendTonPercent + "消费通宝");
		}else
		{
			fanTxt.setVisibility(View.GONE );
		}
		Picasso.with(mContext).load(ActionURL.URL_IMAGE+merchantDetail.getFirstImage())
				.placeholder(R.mipmap.default_item1)
				.error(R.mipmap.default_item1).into(img1);
		
		Picasso.with(mContext).load(ActionURL.URL_IMAGE+merchantDetail.getLogo())
		.placeholder(R.mipmap.default_item1)
		.error(R.mipmap.default_item1).into(imgLogo);
		// The average is used twice: as the star rating and as its plain number next to the stars.
		pingjiaRatingBar.setRating(merchantDetail.getStarAvg());
		pingjiaRatingBarNum.setText(""+merchantDetail.getStarAvg());
		ivPhone.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				try
				{
					// ACTION_DIAL only opens the dialer with the number filled in, so no call
					// permission is needed. Any failure is printed and otherwise ignored.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +  merchantDetail.getTelephone()));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
				} catch (Exception e)
				{
					System.out.println(e.getMessage());
				}
			}
		});
		// user is read at click time. Because onResume refreshes it, logging in and returning
		// enables payment without reloading the page.
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user != null) {
					if (merchantDetail!=null){
						Intent intentPay = new Intent(mContext, ForCapturePayActivity.class);
						// Payment receives the raw favorable fraction, not the discount percent
						// shown on this screen.
						intentPay.putExtra("merchantId", merchantDetail.getId()).putExtra("type", merchantDetail.getType()).putExtra("merchantName", merchantDetail.getName()).putExtra("favorable",merchantDetail.getFavorable());
						startActivity(intentPay);
					}

				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		introduceTxt.setText(merchantDetail.getSummary());
	}
	
	/**
	 * Returns now as a percent of total, truncated toward zero by the int cast. The only caller
	 * passes total 100, so the result equals the integer part of now.
	 */
	private int getProgress(double total, double now)
	{
		return (int) ((now / total) * 100);
	}
}
