/*
 * Looks up the back button, confirm text and title text inside an already inflated header layout.
 * It holds them as typed fields so callers avoid repeated findViewById calls. An instance can only
 * be built through bind, which either finds all three views or throws.
 */
package com.torteren.secondmoveliveproject.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torteren.secondmoveliveproject.R;

public final class HeaderBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgBtnBack;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  private HeaderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgBtnBack,
      @NonNull TextView tvConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgBtnBack = imgBtnBack;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the constructor call and
    // falls through to the throw. Views are checked in order, so only the first missing one is
    // reported.
    missingId: {
      id = R.id.header_img_btn_back;
      ImageView imgBtnBack = (ImageView) rootView.findViewById(id);
      if (imgBtnBack == null) {
        break missingId;
      }

      id = R.id.header_tv_confirm;
      TextView tvConfirm = (TextView) rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.header_tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a header whose root is another type fails with
      // ClassCastException rather than the missing-view message.
      return new HeaderBinding((RelativeLayout) rootView, imgBtnBack, tvConfirm, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
