/*
 * Holds one record of coupon, pricing, merchant, location and user fields as a serializable bean,
 * with a plain getter and setter for each field. Two getters do more. getStartTime and getEndTime
 * share the isfirst flag: whichever runs first with a non-null value cuts both date strings down
 * to their first ten characters and clears the flag. After that, both return the stored strings
 * unchanged. Calling setIsfirst(true) re-arms the trimming, for example after new dates are set.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;
import java.sql.Timestamp;

public class TongBao implements Serializable {

    /**
     * Fixes the serialized class identity, so changing the fields does not by itself break reading
     * objects written earlier.
     */
    private static final long serialVersionUID = 297772847362658690L;
    private int type;
    private String img;//图片
    /**
     * Boxed Float, so unlike the primitive fields it stays null until set, and getDiscount then
     * returns null.
     */
    private Float discount;//优惠价格
    private long createId;//商家id
    private int couponinfo;//优惠卷id
    private int couponinfoId;//优惠卷id
    private String coupotionName;//优惠卷标题
    private int status;//优惠卷状态
    private String detail;//优惠卷详情
    private int couponinfoNum;//优惠卷数量
    private String getTime;//领取时间
    private int fzsid;
    private String serialNumber;//券号
    private double monetary;//钱
    private String telephone;//电话
    private String pubdate;//发布时间
    private String merchantsname;//门店名称
    private long launchId;//价格列表商户id
    private double tradeprice;//价格列表价格
    private int nowNumber;//现在的数量
    private Timestamp createTime;
    private String endTime;//结束时间
    private String startTime;//开始时间
    /**
     * Starts true. It is cleared by the first date getter call that finds its own field non-null,
     * and a call that returns "" for a null field leaves it set.
     */
    private boolean isfirst = true;
    private int launchNumber;//发布通宝数量
    /**
     * Plain doubles default to 0.0, so an unset position reads as 0,0 rather than as missing.
     */
    private double longitude, latitude;
    private String areaName;
    private String faceValue;
    private String sellingPrice;
    private double nowPrice;
    private String summary;//通宝描述
    private int userCashStatus;//是否抢单
    private int recommend;//是否推荐
    private String address;//店地址
    private int fxType;//返销状态
    private String unick;//用户昵称
    private int userId;//用户id

    public int getCouponinfoId() {
        return couponinfoId;
    }

    public void setCouponinfoId(int couponinfoId) {
        this.couponinfoId = couponinfoId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCouponinfoNum() {
        return couponinfoNum;
    }

    public void setCouponinfoNum(int couponinfoNum) {
        this.couponinfoNum = couponinfoNum;
    }

    public double getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(double nowPrice) {
        this.nowPrice = nowPrice;
    }

    public Float getDiscount() {
        return discount;
    }

    public void setDiscount(Float discount) {
        this.discount = discount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public long getCreateId() {
        return createId;
    }

    public void setCreateId(long createId) {
        this.createId = createId;
    }

    public String getCoupotionName() {
        return coupotionName;
    }

    public void setCoupotionName(String coupotionName) {
        this.coupotionName = coupotionName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getLaunchNumber() {
        return launchNumber;
    }

    public void setLaunchNumber(int launchNumber) {
        this.launchNumber = launchNumber;
    }

    public int getNowNumber() {
        return nowNumber;
    }

    public void setNowNumber(int nowNumber) {
        this.nowNumber = nowNumber;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    // Trims the date strings to "yyyy-MM-dd" on first access
    public String getStartTime() {
        // A null startTime returns "" without clearing the flag, so a later getEndTime call can
        // still trim both fields.
        if (isfirst) {
            if (startTime == null) {
                return "";
            }
            // Needs at least ten characters, since substring(0, 10) throws otherwise; a
            // "yyyy-MM-dd HH:mm:ss" value keeps only "yyyy-MM-dd".
            startTime = startTime.substring(0, 10);
            // endTime is trimmed here as well, because clearing the flag below stops getEndTime
            // from trimming it later.
            if (endTime != null) {
                endTime = endTime.substring(0, 10);
            }
            // Cleared only after trimming, so each stored value is cut once and is not shortened
            // again on repeat calls.
            isfirst = false;
        }
        return startTime;

    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        if (isfirst) {
            // Like getStartTime, this returns "" and leaves the flag set, so startTime can still
            // be trimmed by its own getter.
            if (endTime == null) {
                return "";
            }
            // Has the same ten-character rule as startTime, because substring(0, 10) throws on
            // shorter text.
            endTime = endTime.substring(0, 10);
            // startTime is trimmed together with endTime because the flag cleared below blocks
            // getStartTime from trimming it.
            if (startTime != null) {
                startTime = startTime.substring(0, 10);
            }
            isfirst = false;
        }
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getCouponinfo() {
        return couponinfo;
    }

    public void setCouponinfo(int couponinfo) {
        this.couponinfo = couponinfo;
    }

    /**
     * Reads the field declared further down, after getTradeprice; Java allows fields to be
     * declared anywhere in the class body.
     */
    public long getMerchantsId() {
        return merchantsId;
    }

    public void setMerchantsId(long merchantsId) {
        this.merchantsId = merchantsId;
    }

    public int getFzsid() {
        return fzsid;
    }

    public void setFzsid(int fzsid) {
        this.fzsid = fzsid;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public double getMonetary() {
        return monetary;
    }

    public void setMonetary(double monetary) {
        this.monetary = monetary;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getMerchantsname() {
        return merchantsname;
    }

    public void setMerchantsname(String merchantsname) {
        this.merchantsname = merchantsname;
    }

    public double getTradeprice() {
        return tradeprice;
    }

    public void setTradeprice(double tradeprice) {
        this.tradeprice = tradeprice;
    }

    private long merchantsId;

    public long getLaunchId() {
        return launchId;
    }

    public void setLaunchId(long launchId) {
        this.launchId = launchId;
    }

    public boolean isIsfirst() {
        return isfirst;
    }

    /**
     * Setting true lets the next date getter call trim values that were stored with setStartTime
     * or setEndTime after the first trim.
     */
    public void setIsfirst(boolean isfirst) {
        this.isfirst = isfirst;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(String faceValue) {
        this.faceValue = faceValue;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getFxType() {
        return fxType;
    }

    public void setFxType(int fxType) {
        this.fxType = fxType;
    }

    public String getUnick() {
        return unick;
    }

    public void setUnick(String unick) {
        this.unick = unick;
    }

    public int getUserCashStatus() {
        return userCashStatus;
    }

    public void setUserCashStatus(int userCashStatus) {
        this.userCashStatus = userCashStatus;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
