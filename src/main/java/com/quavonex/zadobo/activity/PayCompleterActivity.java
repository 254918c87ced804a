/*
 * Confirms a finished payment by showing the paid amount from the "price" extra. The completion
 * button closes the screen. When the "flag" extra is 1, it opens QuanActivityNew first.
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

import java.text.DecimalFormat;

public class PayCompleterActivity extends BaseActivity {

    @Bind(R.id.money_txt)TextView moneyTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_completer);
        // Binding has to come after setContentView, or the required views cannot be found.
        ButterKnife.bind(this);
        String price = getIntent().getStringExtra("price");
        DecimalFormat df=new DecimalFormat("0.00");
        // A price of "12.5" shows as "¥12.50". A missing or non-numeric price makes parseDouble
        // throw.
        moneyTxt.setText("¥"+df.format(Double.parseDouble(price)));
    }

    @OnClick(R.id.completer_txt)
    public void onFinish(View view){
        // A missing flag defaults to 0, which simply closes the screen.
        if(getIntent().getIntExtra("flag",0)==1){
            startActivity(new Intent(mContext,QuanActivityNew.class));
            finish();
        }else{
            finish();
        }
    }
}
