/*
 * Keeps the logged-in user's profile and token in static fields and mirrors them to
 * SharedPreferences under user_info and user_token. Login data enters through handleLoginJson,
 * which calls saveLoginUser, writes a UserDataBean row to the local database and routes the
 * activity. Profile refreshes go through saveUserInfo or saveUserInfoJson. Readers call
 * getUserInfo, which reloads the stored JSON when the memory copy or its data is missing, so the
 * profile survives a process restart.
 */
package com.torteren.secondmoveliveproject.utils.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoManager;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.activity.login.PerfecttheinformationActivity;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.bean.login.LoginUserBean;
import com.torteren.secondmoveliveproject.navigation.AppNavigator;
import com.spg.common.CommonConfig;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;

/**
 * 登录信息全局管理者
 */
public class UserSession {

    /**
     * 个人信息全局缓存
     */
    private static MinePersonalBean userInfo;
    /**
     * Each getUserToken call overwrites this from preferences, so the in-memory value is only a
     * copy of the stored one.
     */
    private static String token;

    /**
     * 清除登录信息
     */
    public static void clearUserInfo(Context context) {
        userInfo = null;
        // An empty string, rather than a removed key, makes getUserInfo treat the profile as
        // absent and return a fresh bean; the token is left untouched.
        SharedPreferencesUtils.saveString(context, "user_info", "");
    }

    /**
     * 更新并保存个人信息
     */
    public static void saveUserInfo(Context context, MinePersonalBean userInfo) {
        UserSession.userInfo = userInfo;
        Gson gsonObj = new Gson();
        // Gson writes the bean in the same shape that getUserInfo later parses back.
        String gsonStr = gsonObj.toJson(userInfo);

        SharedPreferencesUtils.saveString(context,"user_info",gsonStr);
    }

    /**
     * 保存用户信息原始json数据
     */
    public static void saveUserInfoJson(Context context, String json) {
        Gson gsonObj = new Gson();
        userInfo = gsonObj.fromJson(json, MinePersonalBean.class);
        // appType 1 takes meiyankey as the global beauty key, and any other value takes
        // meiyankeyTanPu; a missing data object or key leaves the previous beautyKey unchanged.
        if (CommonConfig.appType==1){
            if (userInfo.getData()!=null&&userInfo.getData().meiyankey!=null){
            CommonConfig.beautyKey=userInfo.getData().meiyankey;
        }
        }else {
            if (userInfo.getData()!=null&&userInfo.getData().meiyankeyTanPu!=null){
                CommonConfig.beautyKey=userInfo.getData().meiyankeyTanPu;
            }
        }
        // The caller's json is stored verbatim rather than re-serialized from the parsed bean.
        SharedPreferencesUtils.saveString(context, "user_info", json);
    }

    /**
     * 保存登录用户数据
     */
    public static void saveLoginUser(Context context, LoginUserBean loginUserBean) {

        userInfo = new MinePersonalBean();
        Gson gsonObjLogin = new Gson();
        String gsonStrLogin = gsonObjLogin.toJson(loginUserBean.getData().getUser());
        // The login user is converted to a profile DataBean by a JSON round trip, so only fields
        // whose JSON names match in both classes carry over, and the rest keep their defaults.
        MinePersonalBean.DataBean dataBean = new Gson().fromJson(gsonStrLogin, MinePersonalBean.DataBean.class);

        userInfo.setData(dataBean);

        String json = new Gson().toJson(userInfo);
        SharedPreferencesUtils.saveString(context,"user_info",json);

        // The token is stored in memory and preferences before initNetwork is called.
        token = loginUserBean.getData().getToken();
        SharedPreferencesUtils.saveString(context,"user_token", loginUserBean.getData().getToken());
        NetworkInitializer.initNetwork();
    }

    /**
     * 获取个人信息，内存缓存为空时从本地读取
     */
    public static MinePersonalBean getUserInfo(Context context) {
        // A reload happens when either the cached bean or its data is null, for example after
        // clearUserInfo.
        if (userInfo == null || userInfo.getData() == null) {

            String gsonStr = SharedPreferencesUtils.getString(context,"user_info","");
            // An empty stored string yields a fresh MinePersonalBean instead of null.
            if (TextUtils.isEmpty(gsonStr)){
                userInfo = new MinePersonalBean();
            }else {
                userInfo = new Gson().fromJson(gsonStr,MinePersonalBean.class);
            }
        }

        return userInfo;
    }

    /**
     * Plain alias of getUserInfo.
     */
    public static MinePersonalBean getUserBean(Context context) {
        return getUserInfo(context);
    }


    public static String getInviteUrl() {

        // Uses the application context so callers need no Context; the result is null when no
        // profile data is cached or stored.
        MinePersonalBean.DataBean data = UserSession.getUserInfo(BaseAppLication.getInstance()).getData();
        return data == null ? null : data.inviteUrl;
    }


    public static String getMinGroupUrl() {
        MinePersonalBean.DataBean data = UserSession.getUserInfo(BaseAppLication.getInstance()).getData();
        return data == null ? null : data.minGroupUrl;
    }


    /**
     * 解析登录返回数据，保存用户信息后跳转
     */
    public static void handleLoginJson(Activity activity, String json) {
        // Every later step dereferences data and data.user, so the JSON must contain both.
        LoginUserBean bean = new Gson().fromJson(json, LoginUserBean.class);
        //保存
        saveLoginUser(activity, bean);

        // 写入本地数据库
        UserDataBeanDao userDataBeanDao = DaoManager.getInstance(activity, "USER_DATA_BEAN").getUserDataBeanDao();
        UserDataBean userDataBean = new UserDataBean();

        // This 1 is overwritten further down by the user's own states value, so the saved row
        // carries the server value.
        userDataBean.setStates(1);
        // Concatenating an empty string turns each value into text, so a null getter result is
        // stored as the string "null".
        userDataBean.setToken(bean.getData().getToken() + "");
        userDataBean.setCharmvalue(bean.getData().getUser().getCharmvalue() + "");
        userDataBean.setCode(bean.getData().getUser().getCode() + "");
        userDataBean.setCreatetime(bean.getData().getUser().getCreatetime() + "");
        userDataBean.setDiamonds(bean.getData().getUser().getDiamonds() + "");
        userDataBean.setDongtai(bean.getData().getUser().getDongtai() + "");
        userDataBean.setDongtaiall(bean.getData().getUser().getDongtaiall() + "");
        userDataBean.setEndonlinetime(bean.getData().getUser().getEndonlinetime() + "");
        userDataBean.setFansnumall(bean.getData().getUser().getFansnumall() + "");
        userDataBean.setFriendmessage(bean.getData().getUser().getFriendmessage() + "");
        userDataBean.setGiftfunction(bean.getData().getUser().getGiftfunction() + "");
        userDataBean.setGuanzhu(bean.getData().getUser().getGuanzhu() + "");
        userDataBean.setInvitationcode(bean.getData().getUser().getInvitationcode() + "");
        userDataBean.setJinbi(bean.getData().getUser().getJinbi() + "");
        userDataBean.setLoginname(bean.getData().getUser().getLoginname() + "");
        userDataBean.setMessagealert(bean.getData().getUser().getMessagealert() + "");
        userDataBean.setMi(bean.getData().getUser().getMi() + "");
        userDataBean.setNearfunction(bean.getData().getUser().getNearfunction() + "");
        userDataBean.setOnlinestatus(bean.getData().getUser().getOnlinestatus() + "");
        userDataBean.setPic(bean.getData().getUser().getPic() + "");
        userDataBean.setSex(bean.getData().getUser().getSex() + "");
        userDataBean.setShipinstate(bean.getData().getUser().getShipinstate() + "");
        userDataBean.setShipinzb(bean.getData().getUser().getShipinzb() + "");
        userDataBean.setStates(bean.getData().getUser().getStates());
        userDataBean.setTeenagers(bean.getData().getUser().getTeenagers() + "");
        userDataBean.setUsercode(bean.getData().getUser().getUsercode() + "");
        userDataBean.setYinpinzb(bean.getData().getUser().getYinpinzb() + "");
        // These remaining setters take their values directly, without string conversion.
        userDataBean.setUserId(bean.getData().getUser().getId());
        userDataBean.setTengxuncode(bean.getData().getUser().getTengxuncode());
        userDataBean.setFansnum(bean.getData().getUser().getFansnum());
        userDataBean.setLat(bean.getData().getUser().getLat() + "");
        userDataBean.setLon(bean.getData().getUser().getLon() + "");
        userDataBean.setIswanshan(bean.getData().getUser().getIswanshan());
        // insertOrReplace overwrites a row with the same primary key, so a repeat login refreshes
        // the stored user instead of failing.
        userDataBeanDao.insertOrReplace(userDataBean);
        // The token is also written under the key token, separately from the user_token key read
        // by getUserToken.
        SharedPreferencesUtils.saveString(activity, "token", bean.getData().getToken());

        // iswanshan 2 opens PerfecttheinformationActivity with type codeLogin and keeps this
        // activity open; any other value goes home and finishes this activity.
        if (bean.getData().getUser().getIswanshan() == 2) {
            activity.startActivity(new Intent(activity, PerfecttheinformationActivity.class).putExtra("type","codeLogin"));
        } else {
            AppNavigator.goHome(activity);
            activity.finish();

        }
    }


    public static String getUserToken() {

        // Always rereads preferences, so a token saved in an earlier process is found; it returns
        // an empty string when none is stored.
        token = SharedPreferencesUtils.getString(BaseAppLication.getAppContext(),"user_token","");
        return token;
    }
}
