/*
 * Holds one row of USER_DATA_BEAN as plain fields that UserDataBeanDao reads and writes directly,
 * which is why they are package-private and share its package. The three int fields map to NOT
 * NULL INTEGER columns and the thirty String fields to nullable TEXT columns. Those values stay
 * text, with no parsing here even where they look numeric.
 */
package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean;

/**
 * Local copy of the logged-in user, one row per user id (table USER_DATA_BEAN).
 */
public class UserDataBean {

    /**
     * The primary key. The DAO widens it to a long key, and SQLite stores it as the row's rowid,
     * so two beans with the same userId stand for the same row.
     */
    int userId;
    /**
     * Left at 0 when never set, since its column does not accept NULL.
     */
    int states;
    int iswanshan;
    /**
     * A null here leaves the TOKEN column NULL on save; the same holds for every String field.
     */
    String token;
    String charmvalue;
    String code;
    String createtime;
    String diamonds;
    String dongtai;
    String dongtaiall;
    String endonlinetime;
    String fansnumall;
    String friendmessage;
    String giftfunction;
    String guanzhu;
    String invitationcode;
    String jinbi;
    String loginname;
    String messagealert;
    String mi;
    String nearfunction;
    String onlinestatus;
    String pic;
    String sex;
    String shipinstate;
    String shipinzb;
    String teenagers;
    String usercode;
    String yinpinzb;
    String lat;
    String lon;
    String tengxuncode;
    String fansnum;

    /**
     * Only userId and token have getters. Every other field is written through its setter and read
     * by UserDataBeanDao through the field itself.
     */
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public void setStates(int states) { this.states = states; }
    public void setIswanshan(int iswanshan) { this.iswanshan = iswanshan; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public void setCharmvalue(String charmvalue) { this.charmvalue = charmvalue; }
    public void setCode(String code) { this.code = code; }
    public void setCreatetime(String createtime) { this.createtime = createtime; }
    public void setDiamonds(String diamonds) { this.diamonds = diamonds; }
    public void setDongtai(String dongtai) { this.dongtai = dongtai; }
    public void setDongtaiall(String dongtaiall) { this.dongtaiall = dongtaiall; }
    public void setEndonlinetime(String endonlinetime) { this.endonlinetime = endonlinetime; }
    public void setFansnumall(String fansnumall) { this.fansnumall = fansnumall; }
    public void setFriendmessage(String friendmessage) { this.friendmessage = friendmessage; }
    public void setGiftfunction(String giftfunction) { this.giftfunction = giftfunction; }
    public void setGuanzhu(String guanzhu) { this.guanzhu = guanzhu; }
    public void setInvitationcode(String invitationcode) { this.invitationcode = invitationcode; }
    public void setJinbi(String jinbi) { this.jinbi = jinbi; }
    public void setLoginname(String loginname) { this.loginname = loginname; }
    public void setMessagealert(String messagealert) { this.messagealert = messagealert; }
    public void setMi(String mi) { this.mi = mi; }
    public void setNearfunction(String nearfunction) { this.nearfunction = nearfunction; }
    public void setOnlinestatus(String onlinestatus) { this.onlinestatus = onlinestatus; }
    public void setPic(String pic) { this.pic = pic; }
    public void setSex(String sex) { this.sex = sex; }
    public void setShipinstate(String shipinstate) { this.shipinstate = shipinstate; }
    public void setShipinzb(String shipinzb) { this.shipinzb = shipinzb; }
    public void setTeenagers(String teenagers) { this.teenagers = teenagers; }
    public void setUsercode(String usercode) { this.usercode = usercode; }
    public void setYinpinzb(String yinpinzb) { this.yinpinzb = yinpinzb; }
    public void setLat(String lat) { this.lat = lat; }
    public void setLon(String lon) { this.lon = lon; }
    public void setTengxuncode(String tengxuncode) { this.tengxuncode = tengxuncode; }
    public void setFansnum(String fansnum) { this.fansnum = fansnum; }
}
