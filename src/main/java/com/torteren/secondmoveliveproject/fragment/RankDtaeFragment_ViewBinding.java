/*
 * Connects RankDtaeFragment's tabLayout and viewPager fields to views in the inflated layout and
 * clears them on unbind. Each lookup throws when its id is missing from the source view.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.torteren.secondmoveliveproject.R;

public class RankDtaeFragment_ViewBinding implements Unbinder {
  private RankDtaeFragment target;

  public RankDtaeFragment_ViewBinding(RankDtaeFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    RankDtaeFragment target = this.target;
    // Once target has been cleared, a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
