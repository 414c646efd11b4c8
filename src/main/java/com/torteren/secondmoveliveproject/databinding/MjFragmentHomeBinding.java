/*
 * Wraps a home layout whose root is a SmartRefreshLayout holding a safe icon and two
 * RecyclerViews. inflate creates the tree and bind resolves the children, treating the root itself
 * as the refresh layout.
 */
package com.torteren.secondmoveliveproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torteren.secondmoveliveproject.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class MjFragmentHomeBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final ImageView ivSafe;

  @NonNull
  public final SmartRefreshLayout mRefreshLayout;

  @NonNull
  public final RecyclerView rvDynamic;

  @NonNull
  public final RecyclerView rvRecommend;

  private MjFragmentHomeBinding(@NonNull SmartRefreshLayout rootView, @NonNull ImageView ivSafe,
      @NonNull SmartRefreshLayout mRefreshLayout, @NonNull RecyclerView rvDynamic,
      @NonNull RecyclerView rvRecommend) {
    this.rootView = rootView;
    this.ivSafe = ivSafe;
    this.mRefreshLayout = mRefreshLayout;
    this.rvDynamic = rvDynamic;
    this.rvRecommend = rvRecommend;
  }

  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MjFragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached, with layout params from the parent. Only attachToParent true
    // adds it, and that then requires a non-null parent.
    View root = inflater.inflate(R.layout.mj_fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MjFragmentHomeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookup order is iv_safe, rv_dynamic, rv_recommend. A break on any of them skips
    // construction, and the throw below names that id.
    missingId: {
      id = R.id.iv_safe;
      ImageView ivSafe = (ImageView) rootView.findViewById(id);
      if (ivSafe == null) {
        break missingId;
      }

      // The refresh layout is the root, not a child found by id, so mRefreshLayout and getRoot
      // refer to one object and it cannot be reported missing. A root of another type throws
      // ClassCastException here.
      SmartRefreshLayout mRefreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.rv_dynamic;
      RecyclerView rvDynamic = (RecyclerView) rootView.findViewById(id);
      if (rvDynamic == null) {
        break missingId;
      }

      id = R.id.rv_recommend;
      RecyclerView rvRecommend = (RecyclerView) rootView.findViewById(id);
      if (rvRecommend == null) {
        break missingId;
      }

      return new MjFragmentHomeBinding((SmartRefreshLayout) rootView, ivSafe, mRefreshLayout,
          rvDynamic, rvRecommend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
