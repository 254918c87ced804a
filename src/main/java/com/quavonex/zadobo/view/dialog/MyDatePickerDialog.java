/*
 * Wraps the platform date picker dialog with a fixed title and fixed button labels. The positive
 * button is handled by the parent, which passes the chosen date to the OnDateSetListener; the
 * negative button has no listener and only closes the dialog.
 */
package com.quavonex.zadobo.view.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year,
                              int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        // 设置标题
        setTitle("选择日期");


        setButton("确定", this);
        setButton2("取消", (DialogInterface.OnClickListener) null);

    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);

        // 设置标题
        setTitle("选择日期");

    }

    @Override
    protected void onStop() {
        // 空实现，不调用父类的 onStop
    }
}
