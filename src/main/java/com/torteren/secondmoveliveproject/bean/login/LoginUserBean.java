/*
 * Holds the login reply as nested objects reached through getData().getToken() and
 * getData().getUser(). No class here has a setter or a constructor that assigns a field, so values
 * appear only when something fills the private fields reflectively; until then references read
 * null and ints read 0. Most user values, numeric-looking or not, are held as Strings, so readers
 * parse them themselves.
 */
package com.torteren.secondmoveliveproject.bean.login;

import com.torteren.secondmoveliveproject.bean.MinePersonalBean;

/**
 * Reply of the login request: the token and the user record.
 */
public class LoginUserBean {

    /**
     * Null when the reply carried no data member; getData() returns it unchecked, so callers test
     * it before reaching the token or the user.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Token and user are filled independently, so one may be null while the other is set.
     */
    public static class DataBean {
        private String token;
        private UserBean user;

        public String getToken() {
            return token;
        }

        public UserBean getUser() {
            return user;
        }
    }

    public static class UserBean {
        private int id;
        private int states;
        private int iswanshan;
        private int sex;
        private String tengxuncode;
        private String fansnum;
        private String charmvalue;
        private String code;
        private String createtime;
        private String diamonds;
        private String dongtai;
        private String dongtaiall;
        private String endonlinetime;
        private String fansnumall;
        private String friendmessage;
        private String giftfunction;
        private String guanzhu;
        private String invitationcode;
        private String jinbi;
        private String loginname;
        private String messagealert;
        private String mi;
        private String nearfunction;
        private String onlinestatus;
        private String pic;
        private String shipinstate;
        private String shipinzb;
        private String teenagers;
        private String usercode;
        private String yinpinzb;
        private String lat;
        private String lon;
        // Not read here: UserSession.saveLoginUser copies them by name into the session's user.
        private String nick;
        private String video;
        private String societyShortId;
        private int wxPayState;
        private int freetime;
        private int chatCoupons;
        private int isSettled;
        /**
         * Typed as the nested class of MinePersonalBean, so both beans hold this member in the
         * same shape.
         */
        private MinePersonalBean.VipMapBean vipMap;
        private String inviteUrl;
        private String minGroupUrl;
        private String meiyankey;
        private String meiyankeyTanPu;

        /**
         * The int getters give 0 when the member was missing, so an id or sex of 0 cannot be told
         * apart from an absent value.
         */
        public int getId() { return id; }
        public int getStates() { return states; }
        public int getIswanshan() { return iswanshan; }
        public int getSex() { return sex; }
        public String getTengxuncode() { return tengxuncode; }
        /**
         * Returned as raw text: a caller wanting a number must handle null and text that does not
         * parse.
         */
        public String getFansnum() { return fansnum; }
        public String getCharmvalue() { return charmvalue; }
        public String getCode() { return code; }
        public String getCreatetime() { return createtime; }
        public String getDiamonds() { return diamonds; }
        public String getDongtai() { return dongtai; }
        public String getDongtaiall() { return dongtaiall; }
        public String getEndonlinetime() { return endonlinetime; }
        public String getFansnumall() { return fansnumall; }
        public String getFriendmessage() { return friendmessage; }
        public String getGiftfunction() { return giftfunction; }
        public String getGuanzhu() { return guanzhu; }
        public String getInvitationcode() { return invitationcode; }
        public String getJinbi() { return jinbi; }
        public String getLoginname() { return loginname; }
        public String getMessagealert() { return messagealert; }
        public String getMi() { return mi; }
        public String getNearfunction() { return nearfunction; }
        public String getOnlinestatus() { return onlinestatus; }
        public String getPic() { return pic; }
        public String getShipinstate() { return shipinstate; }
        public String getShipinzb() { return shipinzb; }
        public String getTeenagers() { return teenagers; }
        public String getUsercode() { return usercode; }
        public String getYinpinzb() { return yinpinzb; }
        /**
         * Coordinates stay Strings too; nothing here checks that they hold numbers or lie in a
         * valid range.
         */
        public String getLat() { return lat; }
        public String getLon() { return lon; }
    }
}
