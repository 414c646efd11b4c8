package com.torteren.secondmoveliveproject.utils.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiGroupBean;

/**
 * The greeting combo the user chose last, kept as JSON in the app's shared preferences.
 */
public class OneKeyHiGroupStore {

    private static final String KEY = "one_key_hi_group";

    /** The stored combo, or null when there is none. */
    public static OneKeyHiGroupBean getSelectedGroup() {
        String json = SharedPreferencesUtils.getString(BaseAppLication.getAppContext(), KEY, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, OneKeyHiGroupBean.class);
    }

    public static void saveGroup(OneKeyHiGroupBean bean) {
        SharedPreferencesUtils.saveString(BaseAppLication.getAppContext(), KEY, new Gson().toJson(bean));
    }

    /** Forgets the stored combo if it is the one with this id. */
    public static void removeGroup(int id) {
        OneKeyHiGroupBean bean = getSelectedGroup();
        if (bean != null && bean.getId() == id) {
            SharedPreferencesUtils.saveString(BaseAppLication.getAppContext(), KEY, "");
        }
    }
}
