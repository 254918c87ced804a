/*
 * Connects an OrdersActivity to its inflated layout. bind looks up each of eight required text
 * views by id, casts it into the matching field on the target, and attaches a debouncing click
 * listener that forwards the click to the target's onViewClicked. unbind sets the same eight
 * fields back to null. OrdersActivity calls ButterKnife.bind right after setContentView, so that
 * findRequiredView can find every id; it fails when one is absent, and the description string is
 * used in that error.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class OrdersActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.OrdersActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each setOnClickListener attaches to the view found
    // just before it, so each lookup must stay paired with its own listener.
    View view;
    view = finder.findRequiredView(source, R.id.goods_txt, "field 'goodsTxt' and method 'onViewClicked'");
    target.goodsTxt = finder.castView(view, R.id.goods_txt, "field 'goodsTxt'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled. This keeps a quick double tap from running onViewClicked twice in the same frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.take_txt, "field 'takeTxt' and method 'onViewClicked'");
    target.takeTxt = finder.castView(view, R.id.take_txt, "field 'takeTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.restaurant_txt, "field 'restaurantTxt' and method 'onViewClicked'");
    target.restaurantTxt = finder.castView(view, R.id.restaurant_txt, "field 'restaurantTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hotel_txt, "field 'hotelTxt' and method 'onViewClicked'");
    target.hotelTxt = finder.castView(view, R.id.hotel_txt, "field 'hotelTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.entertainment_txt, "field 'entertainmentTxt' and method 'onViewClicked'");
    target.entertainmentTxt = finder.castView(view, R.id.entertainment_txt, "field 'entertainmentTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tourism_txt, "field 'tourismTxt' and method 'onViewClicked'");
    target.tourismTxt = finder.castView(view, R.id.tourism_txt, "field 'tourismTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.education_txt, "field 'educationTxt' and method 'onViewClicked'");
    target.educationTxt = finder.castView(view, R.id.education_txt, "field 'educationTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_txt, "field 'homeTxt' and method 'onViewClicked'");
    target.homeTxt = finder.castView(view, R.id.home_txt, "field 'homeTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.goodsTxt = null;
    target.takeTxt = null;
    target.restaurantTxt = null;
    target.hotelTxt = null;
    target.entertainmentTxt = null;
    target.tourismTxt = null;
    target.educationTxt = null;
    target.homeTxt = null;
  }
}
