package com.quavonex.zadobo.activity;

/**
 * 设置支付密码的第一步：输入六位数字后打开 SetCradPassWordActivity1（extra "pass"）确认。
 * 键盘与界面同 SetCradPassWordActivity1。
 */
public class SetCradPassWordActivity extends SetCradPassWordActivity1 {
}
