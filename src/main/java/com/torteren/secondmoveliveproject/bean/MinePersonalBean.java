/*
 * Holds the profile under data, which getData returns. DataBean fields are public, so they can be
 * read directly, and getId and getSex only return them. data stays null until it is set or filled
 * from stored JSON, so getData can return null.
 */
package com.torteren.secondmoveliveproject.bean;

/**
 * The logged-in user's profile, stored by UserSession as JSON under "user_info".
 */
public class MinePersonalBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        public int id;
        public int sex;
        public String nick;
        public String pic;
        public String code;
        public String tengxuncode;
        public String video;
        public String societyShortId;
        public int wxPayState;
        public int freetime;
        public int chatCoupons;
        public int isSettled;
        /**
         * vipMap may be null, and its isVip is a string rather than a boolean.
         */
        public VipMapBean vipMap;
        public String inviteUrl;
        public String minGroupUrl;
        public String meiyankey;
        public String meiyankeyTanPu;

        public int getId() {
            return id;
        }

        public int getSex() {
            return sex;
        }
    }

    public static class VipMapBean {
        public String isVip;
    }
}
