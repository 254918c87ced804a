package com.quavonex.zadobo.activity;

/**
 * 带标题的网页：extra URL 为地址，TITLE 为标题。同 WebFandomActivity。
 */
public class WebActivity extends WebFandomActivity {
}
