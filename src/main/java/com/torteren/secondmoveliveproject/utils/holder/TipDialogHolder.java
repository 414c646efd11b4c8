/*
 * Looks up tv_message into the inherited tvTip field and iv_img into image in the given view; an
 * id missing from that layout leaves its field null.
 */
package com.torteren.secondmoveliveproject.utils.holder;

import android.view.View;
import android.widget.ImageView;

import com.torteren.secondmoveliveproject.R;

public class TipDialogHolder extends BaseTipHolder {
    public TipDialogHolder(View view) {
        tvTip = view.findViewById(R.id.tv_message);
        image = view.findViewById(R.id.iv_img);
    }

    public ImageView image;
}
