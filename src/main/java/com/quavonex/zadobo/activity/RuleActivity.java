/*
 * Shows a fixed list of usage rules for the in-app currency by putting one built-in string into a
 * text view once the layout is set.
 */
package com.quavonex.zadobo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quavonex.zadobo.R;

public class RuleActivity extends BaseActivity {

    /**
     * Seven numbered rules in Chinese, separated by newline characters so each rule starts on its
     * own line.
     */
    private String aboutStr = "执到宝通宝使用说明\n1、一通宝等值一元人民币，使用通宝购物享受折扣商品折后价；\n" +
            "2、通宝一经充值，不提现、不注销；\n" +
            "3、不同的活动时期，充值赠送的通宝数量及商品可能会有不同；\n" +
            "4、在充值的完成后，可能因网络繁忙导致数据正在传输，请勿重复充值，以免重复扣款；\n" +
            "5、如充值高峰期或者运营商受理失败，交易可能会充值失败，系统会自动为您办理退款；\n" +
            "6、\u00a0当前，网络充值的平台，一般都不提供发票服务；\n" +
            "7、部分商品只限于通宝结算，不用于现金结算，如个人通宝余额不足，则需继续充值。";

    private TextView companyOneTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        initView();
    }

    public void initView(){
        companyOneTxt = (TextView)findViewById(R.id.tv_company_profile_one);
        companyOneTxt.setText(aboutStr);
    }

}
