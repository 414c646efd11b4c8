package com.torteren.secondmoveliveproject.utils.holder;

import android.widget.TextView;

/**
 * The views of a tip, banner, popup or toast: its message text, bound by each subclass.
 */
public class BaseTipHolder {
    public TextView tvTip;
}
