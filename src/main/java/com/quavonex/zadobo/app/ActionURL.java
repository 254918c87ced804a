/*
 * Holds the server addresses the app calls as static strings, each fixed once when the class is
 * initialized. Seven addresses pass through host, which can swap their scheme and host for the
 * zadobo.server system property. Every other field except the three share addresses is URL
 * followed by a path. Static fields are initialized top to bottom, so an endpoint sees URL already
 * resolved. The share addresses are final literals that skip host, so they keep their host under
 * any setting. They and RECOMMENDAPP end in a query key and "=", ready for a value to be appended.
 */
package com.quavonex.zadobo.app;

/**
 * Several fields hold the same path: AD_LIST and HEADLINE both end in /app/mainAdList.do, and
 * CONSUME_SCAN_QR and CONSUME_INPUT_VERIFY both end in /app/consumeCouponsByScan.do. So do
 * GETMERCHANT and MYORDERMERCHANT, TEMAILIST and JINGPINLIST, and DAIJINLIST and BONDMARKET. Each
 * is its own string, so editing one path leaves its twin unchanged. URL, URL_IMAGE, URL_CAT_IMAGE,
 * PICTURE_UPLOAD and URL_DOWN are not final. Assigning URL at run time changes only URL itself,
 * because every final endpoint copied its value during class initialization.
 */
public class ActionURL
{
	/**
	 * 服务器设置：系统属性 zadobo.server（如 http://127.0.0.1:8080）替换下列地址的主机部分；
	 * 未设置时保留原地址。
	 */
	private static String host(String address) {
		// Each field that uses host calls it exactly once, while that field is initialized. So
		// setting the property after ActionURL has been loaded changes no address. With the
		// property unset, getProperty gives null and the address is returned exactly as written.
		String server = System.getProperty("zadobo.server");
		return server == null ? address : address.replaceFirst("^https?://[^/]+", server);
	}

	// 主地址
	public static String URL_IMAGE = host("https://images.shop.example/");
	public static String PICTURE_UPLOAD = host("http://merchant.shop.example/m-manager//system/uploadify/uploadify.do");
	/**
	 * Same literal as URL_IMAGE but a separate call to host, so the two come out equal only while
	 * both literals stay the same. Editing one does not move the other.
	 */
	public static String URL_CAT_IMAGE = host("https://images.shop.example/");
	public static String URL = host("https://api.shop.example/freepiemanager/");
	public static String URL_DOWN = host("http://testapi.shop.example/freepiemanager/down/index.htm");// 更新地址
	//通用分享地址
	public static final String COMMON_SHARE = "https://api.shop.example/freepiemanager//app/activities/toWeixinEr.do?returnUrl=";
	//优惠券分享地址
	public static final String COUPONSSHARE = "https://weixin.shop.example/app/card/detail?id=";
	//商家分享地址
	public static final String MERCHANTSHARE = "https://weixin.shop.example/app/merchant/detail?merchantId=";
	//修改支付密码
	public static final String UPDATEPAYPASSWORD = URL + "/app/payPwdModify.do";
	//加载广告
	    public static final String AA = URL
			+ "/app/loadAdvert.do";
	//分享信息
	public static final String SHARE = URL
			+ "/app/shareInfo.do";
	//第一次使用所需信息
		public static final String GREENHAND = URL
				+ "/app/greenhand.do";
		//广告轮播
    public static final String AD_LIST = URL + "/app/mainAdList.do";
    //活动专栏
    public static final String HUODONG = URL + "/app/adColumnList.do";
    //必看单独广告
    public static final String MUSTIMGLIST = URL + "/app/mustBrowseImgList.do";
    //中奖排行
    public static final String ACTIVITY_LIST = URL + "/app/activityList.do";
    //天天免费
    public static final String ACTIVITY_FREE = URL
			+ "/app/freeCharge/list.do";
	//获取天虎和淘券联盟领券商品列表
        public static final String TMALLCOUPONS = URL
			+ "/app/tmallCoupons.do";
	//获取商家推荐列表
	public static final String MERCHANG_LIST = URL
			+ "/app/merchantRecommendList.do";
	//广告浏览增加金币
	public static final String ADVERT_GOLD = URL
				+ "app/increaseAdGold.do";
	//连续广告浏览增加金币
	public static final String ADVERT_GOLD1 = URL
				+ "app/newIncreaseAdGold.do";
	//活动详情
	public static final String ACTIVITY_DETAIL = URL + "/app/activityDetail.do";
	//中奖名单
	public static final String WINNER_LIST = URL + "/app/winnerList.do";
	//获取抽奖报文
	public static final String PRIZE_DRAW = URL + "/app/drawPrize.do";
	//头条资讯
		public static final String HEADLINE = URL
				+ "/app/mainAdList.do";
	//获取分类列表
		public static final String GET_CATEGORY = URL
				+ "/app/categoryList.do";
	//获取通宝列表
		public static final String TONGBAO_LIST = URL
				+ "/app/couponsChangeList.do";
	//通宝兑换商品详情
		public static final String EXCHANGE_DETAIL = URL
				+ "/app/goodsDetail.do";
	//我的兑换卷详情
		public static final String MY_EXCHANGE_DETAIL = URL
				+ "/app/couponsDetail.do";
	//兑换卷兑换
		public static final String EXCHANGE = URL
				+ "/app/exchange.do";
	//登陆
    public static final String LOGIN = URL + "/app/loginByUser.do";
    //更新用户头像
    public static final String AVATAR = URL + "/app/portraitModify.do";
    //图形验证码
    public static final String IMG_CODE = host("http://merchant.shop.example/m-manager/" + "/imageCode/getImageCode.do");
    /**
     * Same prefix as the literal inside IMG_CODE, but IMG_CODE is not built from this field. Its
     * two literals are joined at compile time into ".../m-manager//imageCode/getImageCode.do"
     * before host sees them. Changing this literal therefore leaves IMG_CODE's host and path as
     * they were. Both pass through host, so with the property set both point at the configured
     * server under /m-manager/.
     */
    public static final String URL_IMG_CODE = host("http://merchant.shop.example/m-manager/");
    //新注册接口
    public static final String CHECK_CODE = URL + "/app/checkCode.do";
    //设置密码接口
    public static final String SET_PASSWORD1 = URL + "/app/setPwd.do";
    //找回密码接口
    public static final String SET_PASSWORD = URL + "/app/findLoginPwd.do";
    //获取手机验证码
    public static final String CHECK_PHONE = URL + "/app/sendCode.do";
    //免登获取修改支付密码短信验证码
    public static final String CHECK_PHONE1 = URL + "/app/financial/sendPaymentCodeMess.do";
    //验证短信验证码以及保存密码
    public static final String VERIFICATION = URL + "/app/financial/verificationPaymentCodeMess.do";
    //获取手机验证码
    public static final String CHECK_PHONE_FOR = URL + "/app/findPwdsendCode.do";
    //请求更新用户信息接口
    public static final String UPDATE_USER_INFO = URL + "/app/getPlayer.do";
    //找回密码
    public static final String FIND_PASSWORD = URL + "/app/getPwdCode.do";
    //用户信息上传接口
    public static final String EDIT_USER_INFO = URL + "/app/userinfo/edit.do";
    //修改昵称接口
    public static final String EDIT_NICKNAME = URL + "/app/modifyNickName.do";
    //修改密码接口
    public static final String APP_MODIFY_PASSWORD = URL + "/app/loginPwdModify.do";
    //消费接口
    public static final String CONSUME = URL + "/app/couponsToConsume.do";
    //我的抵扣券接口
    public static final String MY_FREE_PIE = URL + "/app/usableCouponsList.do";
    //我的兑换券接口
    public static final String MY_EXCHANGE = URL + "/app/exchangeCouponsList.do";
    //我的订单列表
    public static final String MY_ORDER_LIST = URL + "/app/payment/myOrdersList.do";
    //我的抵扣券界面详情
    public static final String MY_FREE_PIE_DETAIL = URL + "/app/couponsDetail.do";
    //我的免费拼车列表接口
    public static final String SHOPPINGLIST = URL + "/app/palyerFreeProductList.do";
    //取消预约接口
	public static final String CANCELRESERVE = URL + "app/freeProductCancel.do";
    //会员中心支付宝支付发送订单
    public static final String MEMBER_ALIPAY = URL
			+ "app/thirdPay.do";
	/**
	 * 修改 会员中心 支付宝支付
	 */
	public static final String MEMBER_ALIPAY_NEW = URL
			+ "/payment/recharge/thirdPay.do";

	/**
	 * 修改 优惠券 支付宝支付
	 */
	public static final String SELL_QUAN = URL
			+ "/payment/app/buyGoods.do";

	// 修改 优惠券 余额支付
	public static final String SELL_QUAN1 = URL
			+ "/payment/app/buySaleGoods.do";

    //填写保卡
	public static final String WRITECARD = URL+"app/warrantyCard.do";
    //获取保卡信息
	public static final String ACTIVATE_INFORMATION = URL+"app/getWarrantyCardInfo.do";
    //激活码激活
	public static final String ACTIVATE = URL+"app/activationCode.do";
    //分享成为会员列表
	public static final String MEMBER_LIST = URL+"app/playerLevelList.do";
    //更新接口
    public static final String VERSION_UPDATE = URL + "/app/versionUpgrade.do";
    //意见反馈
    public static final String FEEDBACK_ADD = URL + "/app/feedback.do";
    //分享获金币
	public static final String SHARE_APP = URL + "/app/shareApp.do";
	//商家正式登陆
	public static final String LOGIN_MERCHANT = URL + "/app/loginByMerchant.do";
   //消费二维码s
	public static final String CONSUME_SCAN_QR = URL + "/app/consumeCouponsByScan.do";
	//消费输入验证码
	public static final String CONSUME_INPUT_VERIFY = URL + "/app/consumeCouponsByScan.do";
	//商城下单
	public static final String SUBMIT_ORDER = URL + "/app/buyCouponsGoods.do";
	//balance
	public static final String BLAANCE_LIST = URL + "/app/balanceRecord.do";
	//NEWbalance
	public static final String NEWBLAANCE_LIST = URL + "/app/newBalanceRecord.do";
	public static final String NEWBLAANCE_LIST_DETAIL = URL + "/app/bRecordDetails.do";

	//通宝消费接口
	public static final String PAYBYXIAOFEI = URL + "/payment/app/rechargeBuyGoods.do";

	//订单详情
	public static final String ORDERDETAIL = URL+"/app/payment/myOrdersDetails.do";
	//仓库图片
	public static final String WAREHOUSEPIC = URL+"/app/adCommodity/list.do";
	//仓库爆款展示列表
	public static final String WAREHOUSELIST= URL+"/app/externalCommodity/list.do";
	//爆款详情
	public static final String WAREHOUSELISTDETIAL= URL+"/app/externalCommodity/details.do";
	//填写爆款订单
	public static final String WAREHOUSELISTDETIALOEDER= URL+"/app/externalCommodity/confirmOrder.do";
	//提交订单
	public static final String WAREHOUSELISTDETIALOEDERSUBMIT= URL+"/app/externalCommodity/submitOrder.do";
	//仓库余额支付
	public static final String WAREHOUSEYUEPAY= URL+"/payment/app/rechargeBuyOrderMerchandise.do";
	//仓库三方支付
	public static final String WAREHOUSESANPAY= URL+"/payment/app/buyOrderMerchandise.do";
	//仓库点击量统计
	public static final String WAREHOUSECLICK= URL+"/app/adCommodity/clickRecord.do";
	//设置支付密码
	public static final String SETPAYPASS= URL+"/payment/financial/setPaymentCode.do";
	//通过id拿商家信息
	public static final String GETMERCHANT= URL+"/app/getMerchantInfo.do";
	//余额支付优惠
	public static final String PAYMENTBALANCE= URL+"/payment/paymentBalance/paymentBalance.do";
	//抵扣券详情
	public static final String FREEDETAIL= URL+"/app/freeCharge/details.do";
	//兴趣爱好
	public static final String INTEREST= URL+"/app/freeCharge/interest.do";
	//领取
	public static final String RECEIVE= URL+"/app/freeCharge/receive.do";
	//8个广告位
	public static final String INDEXFREELIST= URL+"/app/adFree/list.do";
	//最新公告
	public static final String ZUIXINGONGGAO= URL+"/app/adCarousel/list.do";
	//点击外部链接的订单信息
	public static final String ORDERLIST= URL+"/app/adCommodity/externalOrdersList.do";
	//点击外部链接出来确认订单
	public static final String ADDORDER= URL+"/app/adCommodity/externalOrders.do";
	//房源分类
	public static final String HOUSECATEGORY= URL+"/app/categoryCommodity/list.do";
	//运营公告
	public static final String BENEFITLIST= URL+"/app/merchantBenefitList.do";
	//臻品多宝列表
	public static final String TEMAILIST= URL+"/app/saleGoods/list.do";
	//运营公告详情
	public static final String BENEFITDETAIL= URL+"/app/merchantBenefitDetails.do";
	//收货地址列表
	public static final String ADDRESSLIST= URL+"/app/player/receivingAddressList.do";
	//添加收货地址
	public static final String ADDADDRESS= URL+"/app/player/receivingAddress.do";
	//修改收货地址
	public static final String UPDATEADDRESS= URL+"/app/player/updateReceivingAddress.do";
	//设为默认地址
	public static final String MORENADDRESS= URL+"/app/player/defaultReceivingAddress.do";
	//删除收货地址
	public static final String DELETEADDRESS= URL+"/app/player/delReceivingAddress.do";
	//获取活动专栏列表
	public static final String ACTIVITYLIST= URL+"/app/activities/list.do";
	//免费预约确认订单
	public static final String CONFIRMORDER= URL+"/app/freeCharge/confirmOrder.do";
	//提交订单
	public static final String SUBMITORDER= URL+"/app/freeCharge/submitOrder.do";
	//臻品购买余额支付
	public static final String BUYSALEGOODS= URL+"/app/saleGoods/buySaleGoods.do";
	//臻品购买消费支付
	public static final String BUYSALEGOODSXIAOFEI= URL+"/payment/app/rechargeBuySaleGoods.do";

	//优惠券列表
	public static final String MYCOPONSLIST= URL+"/app/coupons/myCouponsList.do";
	//我的优惠券详情
	public static final String MYCOPONSLISTDETAILS= URL+"/app/coupons/myCouponsDetails.do";

	//活动专栏详情
	public static final String HUODONGDETAILS= URL+"/app/activities/details.do";
	//活动详情支付
	public static final String HUODONGPAY= URL+"/app/activities/participation.do";
	//活动通宝支付
	public static final String HUODONGXIAO= URL+"/payment/app/rechargeBuyActivitiesActivities.do";
	//活动三方支付
	public static final String HUODONGSAN= URL+"/payment/app/buyActivities.do";
	//活动中奖
	public static final String HUODONGWINNERLIST= URL+"/app/activities/winnersList.do";
	//中奖记录参与记录
	public static final String ZHONGJIANGJILU1= URL+"/app/activities/myParticipationList.do";
	//中奖记录中奖记录
	public static final String ZHONGJIANGJILU2= URL+"/app/activities/myWinnersList.do";
	//订单列表
	public static final String MYORDERSLIST= URL+"/app/orderMerchandise/myOrdersList.do";
	//订单详情
	public static final String MYORDERSDETAIL= URL+"/app/payment/getOrderInfo.do";
	//商家折扣支付订单
	public static final String ZHEKOUPAY= URL+"/payment/paymentBalance/generateOrder.do";
	//折扣支付三方
	public static final String SANZHIFU= URL+"/payment/paymentBalance/thirdPay.do";
	//折扣支付余额
	public static final String ZHIFU= URL+"/payment/paymentBalance/paymentPlayerBalance.do";
	//获取优惠券列表列表
	public static final String VOUCHERLIST= URL+"/app/coupons/assignmentMessList.do";
	//代金券购买
	//获取优惠券市场列表
	public static final String DAIJINLIST= URL+"/app/coupons/marketCouponsList.do";
	//获取代金券市场列表详情
	public static final String DAIJINLISTDETIAL= URL+"/app/coupons/marketCouponsDetails.do";
	//代金券市场列表详情支付
	public static final String DAIJINLISTDETIALPAY= URL+"/app/coupons/buyCoupons.do";
	//代金券市场列表详情第三方支付
	public static final String DAIJINLISTDETIALPAYTHIRD= URL+"/payment/buyAssigCoup/buyAssigCoup.do";
	//代金券市场列表详情余额支付
	public static final String DAIJINLISTDETIALPAYYUE= URL+"/payment/buyAssigCoup/rechargeBuyAssigCoup.do";
	//代金券领取
	public static final String DAIJINLISTDETIALGET= URL+"/app/coupons/receiveCoupons.do";
	//获取臻品列表
	public static final String JINGPINLIST= URL+"/app/saleGoods/list.do";
	//获取臻品列表详情
	public static final String JINGPINLISTDETIAL= URL+"/app/saleGoods/saleGoodsDetails.do";
	//臻品列表购买
	public static final String JINGPINLISTDETIALLPAY= URL+"/app/saleGoods/buySaleGoods.do";
	//保卡赠送
	public static final String ASSIGNMENT= URL+"/app/coupons/assignment.do";
	//退回
	public static final String VOUCHERRETURN= URL+"/payment/recharge/voucher_return.do";
	//取消订单
	public static final String MYORDERCANCEL= URL+"/app/orderMerchandise/closeOrders.do";
	//删除订单
		public static final String MYORDERSHANCHU= URL+"/app/orderMerchandise/deleteOrders.do";
	//确认收货订单
				public static final String MYORDERQUEREN= URL+"/app/orderMerchandise/confirmReceipt.do";
	//查看订单物流
				public static final String MYORDERCHECK= URL+"/app/orderMerchandise/getOrderExpress.do";
	//订单催促
				public static final String MYORDERTIXING= URL+"/app/orderMerchandise/prompting.do";
	//我的订单退款
				public static final String MYORDERTUIKUAN= URL+"/app/orderMerchandise/reverseLogistics.do";
	//我的订单退款商品信息
				public static final String MYORDERTUIKUAN_MSG= URL+"/app/payment/getCommodityList.do";
                //我的支付
				public static final String MYORDERPAY_MSG= URL+"/app/payment/getPayCommodityList.do";
	//我的订单退款理由
				public static final String MYORDERTUIKUANREASON= URL+"/app/refundReason/list.do";
	//订单列表评价
				public static final String MYORDERPINGJIA= URL+"/app/orderMerchandise/orderComment.do";
	//获取商家信息
				public static final String MYORDERMERCHANT= URL+"/app/getMerchantInfo.do";
	//消费下单商品列表
				public static final String CONSUMELIST= URL+"/app/expendCommodity/list.do";
	//消费广告列表
				public static final String CONSUMELISTAD= URL+"/app/expendCommodity/adList.do";
	//消费详情
				public static final String CONSUMELISTDETAIL= URL+"/app/expendCommodity/details.do";
	//确认订单
				public static final String CONSUMELISTDETAILORDER= URL+"/app/expendCommodity/confirmOrder.do";
	//提交订单
				public static final String CONSUMELISTDETAILORDERPAY= URL+"/app/expendCommodity/submitOrder.do";
	//消费三方支付
				public static final String CONSUMELISTSANPAY= URL+"/payment/app/buyExpendCommodity.do";
	//消费已有支付
				public static final String CONSUMELISTYUEPAY= URL+"/payment/app/rechargeBuyExpendCommodity.do";
	//图片上传
				public static final String UPLOADPICTURE= URL+"/app/uploadPic.do";
	//直购搜索
				public static final String ZIGOUSEARCH= URL+"/app/externalCommodity/search.do";
	//直购列表
				public static final String ZIGOULIST= URL+"/app/externalCommodity/selfBuying.do";
	//直接购列表搜索
				public static final String MY_ORDER_LIST_ZHI = URL + "/app/orderSelfBuying/list.do";

	//推荐列表
	public static final String RECOMMENDlIST = URL + "/app/recomm/recommList.do";
	//所需商品列表
	public static final String RECOMMENDPRODUCTlIST = URL + "/app/recomm/recommCommoditylist.do";
	//商品点击量
	public static final String RECOMMENDCLICKVOLUME = URL + "/app/recomm/recommCommodityClickVolume.do";
	//查询余额支付支付宝消息是否返回
	public static final String SANZHIFUMESSAGE = URL + "/payment/paymentBalance/thirdPayRetuen.do";

	//首页优惠券各种分类的列表
	public static final String INDEXQUAN = URL + "/app/homeRrecommend/list.do";
	//优惠券下单
	public static final String INDEXQUANORDER = URL + "/app/merchantCoupons/orderMerchantCoupons.do";
	//下单后余额支付
	public static final String INDEXQUANORDERPAY = URL + "/app/merchantCoupons/paymentByBalance.do";
	//下单后支付宝支付
	public static final String INDEXQUANORDERPAYTHIRD = URL + "/app/merchantCoupons/thirdPaymert.do";
	//vip商家评论列表
	public static final String MERCHANTCOMMENT = URL + "/app/merchantCommentList.do";
	//商家评论详情
	public static final String MERCHANTCOMMENTDETAIL = URL + "/app/comment/queryCommentInfo.do";
	//网红评论回复
	public static final String COMMENTREVIEW= URL + "/app/comment/addPlayerReply.do";
	//删除评论
	public static final String COMMENTDELETEREVIEW= URL + "/app/comment/updatePlayerComment.do";
	//评论点赞
	public static final String COMMENTPRAISE= URL + "/app/comment/addPlayerPraise.do";
	//评论举报
	public static final String COMMENTREPORT= URL + "/app/comment/addMerchantComment.do";
	//市场券
	public static final String BONDMARKET = URL + "/app/coupons/marketCouponsList.do";
	//撤回赠送的代金券
	public static final String ASSIGNMENTDEL = URL + "/app/coupons/updateAssignment.do";
	//抢订单
    public static final String TAKECOUPON = URL + "/app/TakeOrder/addTakeOrder.do";
	//领取优惠券
    public static final String RECEIVECOUPONS = URL + "/app/coupons/receiveCoupons.do";
	//商家活动优惠券列表
    public static final String ACTIVITYCOUPONS = URL + "/app/coupons/merchantCouponsHdList.do";
	//获取消息列表
    public static final String MESSAGE = URL + "/app/AppPlayerNotice/playerNoticeList.do";
    //修改消息阅读状态
    public static final String MESSAGERED = URL + "/app/AppPlayerNotice/addPlyaerNoticeRead.do";
    //获取是否有消息未读
    public static final String MESSAGENORED = URL + "/app/AppPlayerNotice/getPlayerNoticeRead.do";
    //获取淘宝列表
    public static final String TAOBAO = URL + "/taobao/AppTaobao/getCommodityList.do";
    //填写淘宝信息
    public static final String BINDTAOBAO = URL + "/app/player/addTaobaoInfo.do";
    //首页提示信息
	public static final String HOMETIPS = URL + "/app/homeRrecommend/getHomeTishi.do";
	//获取商家优惠券
	public static final String MERCHANTCOUPON = URL + "/payment/paymentBalance/getCouponsByMerchant.do";
    //录入支付宝信息
    public static final String ALIPAY = URL + "/app/player/updateZfb.do";
	//人保网红推广二维码
	public static final String PICCMAN = URL + "/zhongbao/staff/toStaffInfo.do";
	//人保跳转链接
	public static final String PICC = URL + "/zhongbao/user/toInsure.do";
	//人保订单列表
	public static final String PICCORDER = URL + "/zhongbao/user/orderList.do";
	//人保订单详情
	public static final String PICCORDERDETAIL = URL + "/zhongbao/user/toZgInfoJinzhan.do";
	//获取优惠券信息
	public static final String ADCOUPONS = URL + "/app/coupons/getCouponsInfo.do";
	//新的分享地址
	public static final String RECOMMENDAPP = URL + "/share/addPlayer/toShare.do?token=";
	//帮助中心
	public static final String NEWHELP = URL + "/app/noviceHelp/toNoviceHelp.do";
	//我的礼品
	public static final String MYGIFT = URL + "/app/coupons/myCouponsLipingList.do";
	//我的礼品未读消息个数
	public static final String MYGIFTNEWS = URL + "/app/coupons/liPingcount.do";
	//礼品消息置为已读
	public static final String MYGIFTNEWSRED = URL + "/app/coupons/liPingRead.do";
	//我的锦囊
	public static final String MYTRICK = URL + "/app/jinnang/tojinnang.do";
	//锦囊分享
	public static final String MYTRICKSHARE = URL + "/app/jinnang/getJinnangUrl.do";
	//毛拳广告位
	public static final String CATAD = URL + "/app/externalCommodity/getMaoquanUrl.do";
	//删除广告订单
	public static final String CATDELETE = URL + "/app/adCommodity/updateOerder.do";
	//优惠券类型
	public static final String COUPONSTYPE = URL + "/app/coupons/getAsCouponsType.do";
	//关于我们
	public static final String ABOUT = URL + "/app/toAboutUs.do";
	//充值赠送比例
	public static final String RATIO = URL + "/payment/recharge/getRechargeSendRatio.do";
	//商城首页
	public static final String SHOP_INDEX = URL + "/app/shop/index.do";
	//商城下单
	public static final String SHOP_ORDER = URL + "/app/shop/submitOrder.do";
	//搜索
	public static final String SEARCH_SHOP = URL + "/app/shop/toSearchShop.do";
	//品牌券列表
	public static final String BRAND_COUPON = URL + "/app/brand/list.do";
	//热点券列表
	public static final String HOT_COUPON = URL + "/app/merchantCouponsHot/list.do";
	//消息已读
	public static final String HOT_READ = URL + "/app/merchantCouponsHot/addHotRecord.do";
	//热点详情
	public static final String HOT_DETAIL = URL + "/app/merchantCouponsHot/getHot.do";
	//悬赏列表
	public static final String REWARD_LIST = URL + "/app/reward/list.do";
	//举报
	public static final String REWARD_REPORT = URL + "/app/reward/addPlayerReward.do";
	//分享赚钱
	public static final String REWARD_SHARE = URL + "/app/reward/coupons.do";
	//娱乐专区
	public static final String ACTIVITY= URL + "/app/activity/list.do";
	//娱乐消息记录
	public static final String ACTIVITY_READ= URL + "/app/activity/addRecord.do";
	//活动详情
	public static final String ACTIVITY_DETAILS =  URL + "/app/activity/getInfo.do";
	//活动卡卷列表
	public static final String ACTIVITY_COUPON =  URL + "/app/homeRrecommend/getMCouponsInto.do";
	//佣金接口
	public static final String COMMISSION =  URL + "/app/getCommission.do";
	//商家浏览量
	public static final String READ_MERCHANT =  URL + "/app/homeRrecommend/updateBrowseNum.do";
	//市场券浏览量
	public static final String READ_MARKET =  URL + "/app/coupons/updateBrowseNum.do";
	//商城订单信息
	public static final String ORDER_MONEY =  URL + "/app/shop/getOrderInfo.do";
	//分享好友接口
	public static final String SEND_FRIENDS =  URL + "/app/share/dispatchFriendsMessage.do";

}
