/*
 * Wraps a list layout whose root is a SmartRefreshLayout containing one RecyclerView. inflate
 * builds the tree and bind checks the single child, returning the root twice, as rootView and as
 * srlView.
 */
package com.torteren.secondmoveliveproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torteren.secondmoveliveproject.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class MjFragmentHomeDynamicListBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView rvDynamic;

  @NonNull
  public final SmartRefreshLayout srlView;

  private MjFragmentHomeDynamicListBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView rvDynamic, @NonNull SmartRefreshLayout srlView) {
    this.rootView = rootView;
    this.rvDynamic = rvDynamic;
    this.srlView = srlView;
  }

  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MjFragmentHomeDynamicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView below.
    View root = inflater.inflate(R.layout.mj_fragment_home_dynamic_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MjFragmentHomeDynamicListBinding bind(@NonNull View rootView) {
    // With only one required child, no labeled block or id variable is needed: the missing case
    // throws directly and names rv_dynamic through getResourceName.
    RecyclerView rvDynamic = (RecyclerView) rootView.findViewById(R.id.rv_dynamic);
    if (rvDynamic == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.rv_dynamic)));
    }
    // The root is cast rather than looked up, so it is never reported missing. A root that is not
    // a SmartRefreshLayout fails with ClassCastException.
    SmartRefreshLayout srlView = (SmartRefreshLayout) rootView;

    return new MjFragmentHomeDynamicListBinding((SmartRefreshLayout) rootView, rvDynamic, srlView);
  }
}
