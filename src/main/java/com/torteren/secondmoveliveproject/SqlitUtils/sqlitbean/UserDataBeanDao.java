/*
 * Maps UserDataBean to USER_DATA_BEAN for greenDAO. The column list in Properties, the CREATE
 * TABLE text, the binding of a bean to a statement and the reading of a cursor row back into a
 * bean all follow the same order, columns 0 to 32. Saving goes through bindValues and loading
 * through readKey and readEntity, while the key methods tie each bean to its USER_ID. DaoManager
 * calls createTable when the database file is new, then builds this DAO from a DaoConfig for that
 * database.
 */
package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access to the USER_DATA_BEAN table; the user id is the primary key.
 */
public class UserDataBeanDao extends AbstractDao<UserDataBean, Long> {

    /**
     * Must equal the table name written in createTable.
     */
    public static final String TABLENAME = "USER_DATA_BEAN";

    /**
     * Each Property's ordinal is its column's place, with bind index ordinal + 1 and cursor offset
     * + ordinal: Token, ordinal 3, is bound at index 4 and read at offset + 3.
     */
    public static class Properties {
        /**
         * Declared long and marked as the primary key, while the bean holds an int that getKey
         * widens.
         */
        public final static Property UserId = new Property(0, long.class, "userId", true, "USER_ID");
        public final static Property States = new Property(1, int.class, "states", false, "STATES");
        public final static Property Iswanshan = new Property(2, int.class, "iswanshan", false, "ISWANSHAN");
        public final static Property Token = new Property(3, String.class, "token", false, "TOKEN");
        public final static Property Charmvalue = new Property(4, String.class, "charmvalue", false, "CHARMVALUE");
        public final static Property Code = new Property(5, String.class, "code", false, "CODE");
        public final static Property Createtime = new Property(6, String.class, "createtime", false, "CREATETIME");
        public final static Property Diamonds = new Property(7, String.class, "diamonds", false, "DIAMONDS");
        public final static Property Dongtai = new Property(8, String.class, "dongtai", false, "DONGTAI");
        public final static Property Dongtaiall = new Property(9, String.class, "dongtaiall", false, "DONGTAIALL");
        public final static Property Endonlinetime = new Property(10, String.class, "endonlinetime", false, "ENDONLINETIME");
        public final static Property Fansnumall = new Property(11, String.class, "fansnumall", false, "FANSNUMALL");
        public final static Property Friendmessage = new Property(12, String.class, "friendmessage", false, "FRIENDMESSAGE");
        public final static Property Giftfunction = new Property(13, String.class, "giftfunction", false, "GIFTFUNCTION");
        public final static Property Guanzhu = new Property(14, String.class, "guanzhu", false, "GUANZHU");
        public final static Property Invitationcode = new Property(15, String.class, "invitationcode", false, "INVITATIONCODE");
        public final static Property Jinbi = new Property(16, String.class, "jinbi", false, "JINBI");
        public final static Property Loginname = new Property(17, String.class, "loginname", false, "LOGINNAME");
        public final static Property Messagealert = new Property(18, String.class, "messagealert", false, "MESSAGEALERT");
        public final static Property Mi = new Property(19, String.class, "mi", false, "MI");
        public final static Property Nearfunction = new Property(20, String.class, "nearfunction", false, "NEARFUNCTION");
        public final static Property Onlinestatus = new Property(21, String.class, "onlinestatus", false, "ONLINESTATUS");
        public final static Property Pic = new Property(22, String.class, "pic", false, "PIC");
        public final static Property Sex = new Property(23, String.class, "sex", false, "SEX");
        public final static Property Shipinstate = new Property(24, String.class, "shipinstate", false, "SHIPINSTATE");
        public final static Property Shipinzb = new Property(25, String.class, "shipinzb", false, "SHIPINZB");
        public final static Property Teenagers = new Property(26, String.class, "teenagers", false, "TEENAGERS");
        public final static Property Usercode = new Property(27, String.class, "usercode", false, "USERCODE");
        public final static Property Yinpinzb = new Property(28, String.class, "yinpinzb", false, "YINPINZB");
        public final static Property Lat = new Property(29, String.class, "lat", false, "LAT");
        public final static Property Lon = new Property(30, String.class, "lon", false, "LON");
        public final static Property Tengxuncode = new Property(31, String.class, "tengxuncode", false, "TENGXUNCODE");
        public final static Property Fansnum = new Property(32, String.class, "fansnum", false, "FANSNUM");
    }

    /**
     * DaoConfig, built in DaoManager, carries the database and the columns it takes from the
     * nested Properties class.
     */
    public UserDataBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * With ifNotExists false the statement fails if the table already exists, so it suits only a
     * new file, as in DaoManager's onCreate. USER_ID is INTEGER PRIMARY KEY, which SQLite makes
     * the rowid.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"USER_DATA_BEAN\" (" +
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL,\"STATES\" INTEGER NOT NULL,\"ISWANSHAN\" INTEGER NOT NULL" +
                ",\"TOKEN\" TEXT,\"CHARMVALUE\" TEXT,\"CODE\" TEXT,\"CREATETIME\" TEXT,\"DIAMONDS\" TEXT,\"DONGTAI\" TEXT" +
                ",\"DONGTAIALL\" TEXT,\"ENDONLINETIME\" TEXT,\"FANSNUMALL\" TEXT,\"FRIENDMESSAGE\" TEXT,\"GIFTFUNCTION\" TEXT,\"GUANZHU\" TEXT" +
                ",\"INVITATIONCODE\" TEXT,\"JINBI\" TEXT,\"LOGINNAME\" TEXT,\"MESSAGEALERT\" TEXT,\"MI\" TEXT,\"NEARFUNCTION\" TEXT" +
                ",\"ONLINESTATUS\" TEXT,\"PIC\" TEXT,\"SEX\" TEXT,\"SHIPINSTATE\" TEXT,\"SHIPINZB\" TEXT,\"TEENAGERS\" TEXT" +
                ",\"USERCODE\" TEXT,\"YINPINZB\" TEXT,\"LAT\" TEXT,\"LON\" TEXT,\"TENGXUNCODE\" TEXT,\"FANSNUM\" TEXT" +
                ");");
    }

    /**
     * The thirty String fields in column order, token to fansnum; entry i belongs to the column
     * with ordinal i + 3. A column added to the table must be placed here at its own place, or
     * every later column shifts.
     */
    private static String[] texts(UserDataBean e) {
        return new String[]{e.token, e.charmvalue, e.code, e.createtime, e.diamonds, e.dongtai, e.dongtaiall, e.endonlinetime, e.fansnumall, e.friendmessage, e.giftfunction, e.guanzhu, e.invitationcode, e.jinbi, e.loginname, e.messagealert, e.mi, e.nearfunction, e.onlinestatus, e.pic, e.sex, e.shipinstate, e.shipinzb, e.teenagers, e.usercode, e.yinpinzb, e.lat, e.lon, e.tengxuncode, e.fansnum};
    }

    /**
     * Binds one bean to greenDAO's statement, whose parameters follow the Properties order.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, UserDataBean entity) {
        // Clears first because null fields are skipped below; without it a reused statement would
        // keep the previous bean's strings in those places.
        stmt.clearBindings();
        stmt.bindLong(1, entity.userId);
        stmt.bindLong(2, entity.states);
        stmt.bindLong(3, entity.iswanshan);
        String[] texts = texts(entity);
        // Example: lat is entry 26, so it binds at 30, the place of LAT, ordinal 29.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 4, texts[i]);
            }
        }
    }

    /**
     * The platform-statement form wraps the statement and delegates, so both paths bind the same
     * way.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserDataBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * The key is this entity's first column in the cursor, read as a long.
     */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    /**
     * Makes an empty bean and fills it through the three-argument readEntity.
     */
    @Override
    protected UserDataBean readEntity(Cursor cursor, int offset) {
        UserDataBean entity = new UserDataBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * offset is where this entity's columns start in the cursor row. Each field is read at offset
     * + its ordinal, with USER_ID, STATES and ISWANSHAN read as ints and the rest as strings.
     */
    @Override
    protected void readEntity(Cursor cursor, UserDataBean entity, int offset) {
        entity.userId = cursor.getInt(offset);
        entity.states = cursor.getInt(offset + 1);
        entity.iswanshan = cursor.getInt(offset + 2);
        entity.token = cursor.getString(offset + 3);
        entity.charmvalue = cursor.getString(offset + 4);
        entity.code = cursor.getString(offset + 5);
        entity.createtime = cursor.getString(offset + 6);
        entity.diamonds = cursor.getString(offset + 7);
        entity.dongtai = cursor.getString(offset + 8);
        entity.dongtaiall = cursor.getString(offset + 9);
        entity.endonlinetime = cursor.getString(offset + 10);
        entity.fansnumall = cursor.getString(offset + 11);
        entity.friendmessage = cursor.getString(offset + 12);
        entity.giftfunction = cursor.getString(offset + 13);
        entity.guanzhu = cursor.getString(offset + 14);
        entity.invitationcode = cursor.getString(offset + 15);
        entity.jinbi = cursor.getString(offset + 16);
        entity.loginname = cursor.getString(offset + 17);
        entity.messagealert = cursor.getString(offset + 18);
        entity.mi = cursor.getString(offset + 19);
        entity.nearfunction = cursor.getString(offset + 20);
        entity.onlinestatus = cursor.getString(offset + 21);
        entity.pic = cursor.getString(offset + 22);
        entity.sex = cursor.getString(offset + 23);
        entity.shipinstate = cursor.getString(offset + 24);
        entity.shipinzb = cursor.getString(offset + 25);
        entity.teenagers = cursor.getString(offset + 26);
        entity.usercode = cursor.getString(offset + 27);
        entity.yinpinzb = cursor.getString(offset + 28);
        entity.lat = cursor.getString(offset + 29);
        entity.lon = cursor.getString(offset + 30);
        entity.tengxuncode = cursor.getString(offset + 31);
        entity.fansnum = cursor.getString(offset + 32);
    }

    /**
     * After an insert SQLite returns the rowid, which for this table is USER_ID, so the new key is
     * the user id; the bean is left unchanged.
     */
    @Override
    protected Long updateKeyAfterInsert(UserDataBean entity, long rowId) {
        return rowId;
    }

    /**
     * Widens the int userId; a bean whose id was never set has key 0.
     */
    @Override
    protected Long getKey(UserDataBean entity) {
        return (long) entity.userId;
    }

    /**
     * Every bean counts as having a key, including one with userId 0.
     */
    @Override
    protected boolean hasKey(UserDataBean entity) {
        return true;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
