/*
 * Holds typed references to a screen's back and push icons, an inner RelativeLayout, and the row
 * containers for logout, service, setting, privacy, user agreement and youth mode. The
 * one-argument inflate builds a detached tree, while the three-argument form can attach it to a
 * parent. Both hand the root to bind, which resolves the nine children in a fixed order and stops
 * at the first missing one.
 */
package com.torteren.secondmoveliveproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torteren.secondmoveliveproject.R;

public final class MjActivityFunctionSetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPush;

  @NonNull
  public final LinearLayout llLogout;

  @NonNull
  public final RelativeLayout llRoot;

  @NonNull
  public final LinearLayout llService;

  @NonNull
  public final LinearLayout llSetting;

  @NonNull
  public final LinearLayout llPrivacy;

  @NonNull
  public final LinearLayout llUserAgreement;

  @NonNull
  public final LinearLayout llYouthMode;

  private MjActivityFunctionSetBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivPush, @NonNull LinearLayout llLogout, @NonNull RelativeLayout llRoot,
      @NonNull LinearLayout llService, @NonNull LinearLayout llSetting,
      @NonNull LinearLayout llPrivacy, @NonNull LinearLayout llUserAgreement,
      @NonNull LinearLayout llYouthMode) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivPush = ivPush;
    this.llLogout = llLogout;
    this.llRoot = llRoot;
    this.llService = llService;
    this.llSetting = llSetting;
    this.llPrivacy = llPrivacy;
    this.llUserAgreement = llUserAgreement;
    this.llYouthMode = llYouthMode;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MjActivityFunctionSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller is responsible for placing
    // getRoot() into a window or parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MjActivityFunctionSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params, and attachment happens in the branch below.
    // Calling with attachToParent true and a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.mj_activity_function_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MjActivityFunctionSetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // This id comes from a different R class than the other lookups. The layout must contain a
      // view carrying that exact resource id for the lookup to succeed.
      id = com.laaydj.zxp.R.id.iv_back;
      ImageView ivBack = (ImageView) rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_push;
      ImageView ivPush = (ImageView) rootView.findViewById(id);
      if (ivPush == null) {
        break missingId;
      }

      id = R.id.llLogout;
      LinearLayout llLogout = (LinearLayout) rootView.findViewById(id);
      if (llLogout == null) {
        break missingId;
      }

      // Despite the ll prefix, this lookup expects a RelativeLayout. A view of another type under
      // this id fails the cast with ClassCastException instead of reaching the missing-view path.
      id = R.id.ll_root;
      RelativeLayout llRoot = (RelativeLayout) rootView.findViewById(id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.ll_service;
      LinearLayout llService = (LinearLayout) rootView.findViewById(id);
      if (llService == null) {
        break missingId;
      }

      id = R.id.ll_setting;
      LinearLayout llSetting = (LinearLayout) rootView.findViewById(id);
      if (llSetting == null) {
        break missingId;
      }

      id = R.id.ll_yinsixieyi;
      LinearLayout llPrivacy = (LinearLayout) rootView.findViewById(id);
      if (llPrivacy == null) {
        break missingId;
      }

      id = R.id.ll_yonghuxieyi;
      LinearLayout llUserAgreement = (LinearLayout) rootView.findViewById(id);
      if (llUserAgreement == null) {
        break missingId;
      }

      id = R.id.llYouthMode;
      LinearLayout llYouthMode = (LinearLayout) rootView.findViewById(id);
      if (llYouthMode == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout. All nine children are non-null here because every
      // lookup above passed.
      return new MjActivityFunctionSetBinding((LinearLayout) rootView, ivBack, ivPush, llLogout,
          llRoot, llService, llSetting, llPrivacy, llUserAgreement, llYouthMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
