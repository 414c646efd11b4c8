/*
 * Connects PersonalDataFragmentNew's @BindView fields to views in the inflated layout and clears
 * them again. The constructor looks up each id in the source view and casts it to the field's
 * type; a missing id makes the lookup throw. unbind sets every field back to null, so views are
 * not read after unbinding.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.secondmoveliveproject.R;

public class PersonalDataFragmentNew_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as already
   * cleared.
   */
  private PersonalDataFragmentNew target;

  public PersonalDataFragmentNew_ViewBinding(PersonalDataFragmentNew target, View source) {
    this.target = target;

    target.recy_info = Utils.findRequiredViewAsType(source, R.id.recy_info, "field 'recy_info'", RecyclerView.class);
    target.recyclerviewAuth = Utils.findRequiredViewAsType(source, R.id.recyclerviewAuth, "field 'recyclerviewAuth'", RecyclerView.class);

    target.clCircle = Utils.findRequiredViewAsType(source, R.id.cl_circle, "field 'clCircle'", ConstraintLayout.class);
    target.tvCircleNick = Utils.findRequiredViewAsType(source, R.id.tv_circle_nick, "field 'tvCircleNick'", TextView.class);
    target.tvCircleDynamic = Utils.findRequiredViewAsType(source, R.id.tv_circle_dynamic, "field 'tvCircleDynamic'", TextView.class);
    target.ivCircleCover = Utils.findRequiredViewAsType(source, R.id.iv_circle_cover, "field 'ivCircleCover'", ImageFilterView.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tvSignature, "field 'tvSignature'", TextView.class);

    target.recy_biaoqian = Utils.findRequiredViewAsType(source, R.id.recy_biaoqian, "field 'recy_biaoqian'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PersonalDataFragmentNew target = this.target;
    // A second unbind call fails here instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared before the fields, so a repeat call hits the check above.
    this.target = null;
    target.recy_info = null;
    target.recyclerviewAuth = null;

    target.clCircle = null;
    target.tvCircleNick = null;
    target.tvCircleDynamic = null;
    target.ivCircleCover = null;
    target.tvSignature = null;

    target.recy_biaoqian = null;
  }
}
