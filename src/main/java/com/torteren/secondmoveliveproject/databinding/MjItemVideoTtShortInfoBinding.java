/*
 * Binds a video card item with a ConstraintLayout root holding a video FrameLayout, avatar and
 * cover images, five LinearLayout rows, five TextViews and a background view. inflate builds the
 * item and can attach it to a parent, then bind resolves all fourteen children in declaration
 * order. The first child not found stops the lookups and becomes the resource name in the thrown
 * NullPointerException. The layout and these fields must therefore change together.
 */
package com.torteren.secondmoveliveproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.torteren.secondmoveliveproject.R;

public final class MjItemVideoTtShortInfoBinding {
  /**
   * This is the inflated root returned by getRoot. It is distinct from the children and is set
   * only through the private constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageFilterView ivCover;

  @NonNull
  public final LinearLayout llAge;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llHi;

  @NonNull
  public final LinearLayout llOnline;

  @NonNull
  public final LinearLayout llVideo;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOnline;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSignature;

  @NonNull
  public final View vInfoBg;

  private MjItemVideoTtShortInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flVideo, @NonNull ShapeableImageView ivAvatar,
      @NonNull ImageFilterView ivCover, @NonNull LinearLayout llAge, @NonNull LinearLayout llBottom,
      @NonNull LinearLayout llHi, @NonNull LinearLayout llOnline, @NonNull LinearLayout llVideo,
      @NonNull TextView tvAge, @NonNull TextView tvName, @NonNull TextView tvOnline,
      @NonNull TextView tvPrice, @NonNull TextView tvSignature, @NonNull View vInfoBg) {
    this.rootView = rootView;
    this.flVideo = flVideo;
    this.ivAvatar = ivAvatar;
    this.ivCover = ivCover;
    this.llAge = llAge;
    this.llBottom = llBottom;
    this.llHi = llHi;
    this.llOnline = llOnline;
    this.llVideo = llVideo;
    this.tvAge = tvAge;
    this.tvName = tvName;
    this.tvOnline = tvOnline;
    this.tvPrice = tvPrice;
    this.tvSignature = tvSignature;
    this.vInfoBg = vInfoBg;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MjItemVideoTtShortInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params here, so attaching happens once, in the
    // branch below. With attachToParent true, a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.mj_item_video_tt_short_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MjItemVideoTtShortInfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // If fl_video exists but iv_avatar does not, the second step breaks out and the message names
    // iv_avatar. The twelve lookups after it are not run, so any further missing views stay
    // unreported.
    missingId: {
      id = R.id.fl_video;
      FrameLayout flVideo = (FrameLayout) rootView.findViewById(id);
      if (flVideo == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      // The cast expects a ShapeableImageView here, while iv_cover below expects an
      // ImageFilterView. A view of a different class under either id fails with ClassCastException
      // rather than the missing-view message.
      ShapeableImageView ivAvatar = (ShapeableImageView) rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageFilterView ivCover = (ImageFilterView) rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ll_age;
      LinearLayout llAge = (LinearLayout) rootView.findViewById(id);
      if (llAge == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = (LinearLayout) rootView.findViewById(id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_hi;
      LinearLayout llHi = (LinearLayout) rootView.findViewById(id);
      if (llHi == null) {
        break missingId;
      }

      id = R.id.ll_online;
      LinearLayout llOnline = (LinearLayout) rootView.findViewById(id);
      if (llOnline == null) {
        break missingId;
      }

      id = R.id.ll_video;
      LinearLayout llVideo = (LinearLayout) rootView.findViewById(id);
      if (llVideo == null) {
        break missingId;
      }

      id = R.id.tv_age;
      TextView tvAge = (TextView) rootView.findViewById(id);
      if (tvAge == null) {
        break missingId;
      }

      // tv_name is resolved from a different R class than its neighbours, so the layout must
      // assign that exact id for this lookup to find the view.
      id = com.laaydj.zxp.R.id.tv_name;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_online;
      TextView tvOnline = (TextView) rootView.findViewById(id);
      if (tvOnline == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = (TextView) rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_signature;
      TextView tvSignature = (TextView) rootView.findViewById(id);
      if (tvSignature == null) {
        break missingId;
      }

      id = R.id.v_info_bg;
      // This is kept as a plain View with no cast, so any view class under v_info_bg is accepted.
      View vInfoBg = rootView.findViewById(id);
      if (vInfoBg == null) {
        break missingId;
      }

      // All fourteen children are non-null at this point; only the root cast to ConstraintLayout
      // can still fail.
      return new MjItemVideoTtShortInfoBinding((ConstraintLayout) rootView, flVideo, ivAvatar,
          ivCover, llAge, llBottom, llHi, llOnline, llVideo, tvAge, tvName, tvOnline, tvPrice,
          tvSignature, vInfoBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
