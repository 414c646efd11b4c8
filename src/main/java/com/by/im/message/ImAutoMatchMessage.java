package com.by.im.message;

/**
 * The custom IM message of a random match: who was matched (IM id, name, age, avatar or intro
 * video), whether they are online, their call price and the kind of call (1 video, 2 voice).
 */
public class ImAutoMatchMessage {
    public String chatID;
    public String name;
    public int age;
    public String icon;
    public String video;
    public String videoPrice;
    /** 0 or 1 = online. */
    public int onlinestatus;
    public int type;
}
