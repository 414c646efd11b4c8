/*
 * Every method ends in showShort, so show and showToast behave alike and need no activity at hand.
 */
package com.torteren.secondmoveliveproject.utils;

import android.widget.Toast;

import com.torteren.secondmoveliveproject.base.BaseAppLication;

/**
 * Short toasts on the application context.
 */
public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(BaseAppLication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(String msg) {
        showShort(msg);
    }

    public static void showToast(String msg) {
        showShort(msg);
    }
}
