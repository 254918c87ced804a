/*
 * Connects MyActivity's view fields and click handling for Butter Knife. bind looks up each of 23
 * views in the source by resource id, casts each to its field's declared type and stores it on the
 * target. For 14 of those views it also attaches a debouncing listener that forwards the click to
 * the target's single onClick(View). unbind later sets the same 23 fields back to null. Every
 * lookup is required, so bind only works once the layout holding all these ids is in place; a
 * missing id stops binding with an error built from the description string.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

/**
 * 自动生成的代碼
 *
 */
public class MyActivity$$ViewBinder<T extends MyActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The target is declared final so the anonymous listeners below can capture it, and each
     * listener passes the clicked view through unchanged, so MyActivity.onClick has to tell the
     * sources apart by v.getId().
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each castView and setOnClickListener must come
        // before the next findRequiredView overwrites it.
        View view;
        // The description text only feeds the failure message. It names the field and, where a
        // listener is attached, the click method that depend on this id.
        view = (View) finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo' and method 'onClick'");
        // castView casts to the declared type of ivLogo, so a layout that uses a different view
        // class for this id fails here at bind time instead of later on first use.
        target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
        // Butter Knife's DebouncingOnClickListener ignores a click that arrives before the
        // previous one has been processed, so a quick double tap does not reach onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All fourteen listeners call this same method; the switch in MyActivity.onClick
                // does the dispatch by id.
                target.onClick(v);
            }
        });
        // Display-only views such as this text are bound to their field without a listener.
        view = (View) finder.findRequiredView(source, R.id.nick_txt, "field 'nickTxt'");
        target.nickTxt = finder.castView(view, R.id.nick_txt, "field 'nickTxt'");
        view = (View) finder.findRequiredView(source, R.id.phone_txt, "field 'phoneTxt'");
        target.phoneTxt = finder.castView(view, R.id.phone_txt, "field 'phoneTxt'");
        view = (View) finder.findRequiredView(source, R.id.red_dot, "field 'redDot'");
        target.redDot = finder.castView(view, R.id.red_dot, "field 'redDot'");
        // The whole message container is the click target, not just the red dot inside it.
        view = (View) finder.findRequiredView(source, R.id.message, "field 'message' and method 'onClick'");
        target.message = finder.castView(view, R.id.message, "field 'message'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.money_txt, "field 'moneyTxt'");
        target.moneyTxt = finder.castView(view, R.id.money_txt, "field 'moneyTxt'");
        view = (View) finder.findRequiredView(source, R.id.cash_txt, "field 'cashTxt'");
        target.cashTxt = finder.castView(view, R.id.cash_txt, "field 'cashTxt'");
        view = (View) finder.findRequiredView(source, R.id.login_in_yes, "field 'loginInYes'");
        target.loginInYes = finder.castView(view, R.id.login_in_yes, "field 'loginInYes'");
        view = (View) finder.findRequiredView(source, R.id.login_in_no, "field 'loginInNo' and method 'onClick'");
        target.loginInNo = finder.castView(view, R.id.login_in_no, "field 'loginInNo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.saoyidao, "field 'saoyidao' and method 'onClick'");
        target.saoyidao = finder.castView(view, R.id.saoyidao, "field 'saoyidao'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.myFreePie, "field 'myFreePie' and method 'onClick'");
        target.myFreePie = finder.castView(view, R.id.myFreePie, "field 'myFreePie'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.myGift, "field 'myGift' and method 'onClick'");
        target.myGift = finder.castView(view, R.id.myGift, "field 'myGift'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.myOrder, "field 'myOrder' and method 'onClick'");
        target.myOrder = finder.castView(view, R.id.myOrder, "field 'myOrder'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.myTrade, "field 'myTrade' and method 'onClick'");
        target.myTrade = finder.castView(view, R.id.myTrade, "field 'myTrade'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.myClaim, "field 'myClaim' and method 'onClick'");
        target.myClaim = finder.castView(view, R.id.myClaim, "field 'myClaim'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mySetting, "field 'mySetting' and method 'onClick'");
        target.mySetting = finder.castView(view, R.id.mySetting, "field 'mySetting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.myCashBack, "field 'myCashBack' and method 'onClick'");
        target.myCashBack = finder.castView(view, R.id.myCashBack, "field 'myCashBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.fans_txt, "field 'fansTxt'");
        target.fansTxt = finder.castView(view, R.id.fans_txt, "field 'fansTxt'");
        view = (View) finder.findRequiredView(source, R.id.red_dot_gift, "field 'redDotGift'");
        target.redDotGift = finder.castView(view, R.id.red_dot_gift, "field 'redDotGift'");
        view = (View) finder.findRequiredView(source, R.id.myTrick, "field 'myTrick' and method 'onClick'");
        target.myTrick = finder.castView(view, R.id.myTrick, "field 'myTrick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This listener forwards taps like the others, but MyActivity.onClick has no case for
        // moneyLayout, so the switch does nothing for them.
        view = (View) finder.findRequiredView(source, R.id.moneyLayout, "field 'moneyLayout' and method 'onClick'");
        target.moneyLayout = finder.castView(view, R.id.moneyLayout, "field 'moneyLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.hot_txt, "field 'hotTxt'");
        target.hotTxt = finder.castView(view, R.id.hot_txt, "field 'hotTxt'");
        // Here the id and field names differ, layout_reward versus rewardLayout, and the
        // description string uses the field name.
        view = (View) finder.findRequiredView(source, R.id.layout_reward, "field 'rewardLayout' and method 'onClick'");
        target.rewardLayout = finder.castView(view, R.id.layout_reward, "field 'rewardLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears the same 23 fields that bind filled, in the same order; the listeners attached in
     * bind are not removed from the views.
     */
    @Override
    public void unbind(T target) {
        // After this, code in the activity that reads these fields gets null instead of a view.
        target.ivLogo = null;
        target.nickTxt = null;
        target.phoneTxt = null;
        target.redDot = null;
        target.message = null;
        target.moneyTxt = null;
        target.cashTxt = null;
        target.loginInYes = null;
        target.loginInNo = null;
        target.saoyidao = null;
        target.myFreePie = null;
        target.myGift = null;
        target.myOrder = null;
        target.myTrade = null;
        target.myClaim = null;
        target.mySetting = null;
        target.myCashBack = null;
        target.fansTxt = null;
        target.redDotGift = null;
        target.myTrick = null;
        target.moneyLayout = null;
        target.hotTxt = null;
        target.rewardLayout = null;
    }
}
