/*
 * Stores the app's users, tolerance settings, measurement settings and measured colours in one
 * SQLite file, through a single helper and a static database handle that getInstance opens.
 * onCreate builds the version 14 schema on a new file. onUpgrade brings an older file to the same
 * layout in one matching branch, then adds the config weight columns. Most reads and writes are
 * scoped to MainActivity.g_curUser; writes to tolerance, config and color first query for the row,
 * then update it or insert a new one. getColors pages back in time by timestamp, while
 * filterColors pages by offset through rows ordered by nearness to a given colour.
 */
package com.example.test02_gloss.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.models.Color;
import com.example.test02_gloss.models.Config;
import com.example.test02_gloss.models.ConfigTolerance;
import com.example.test02_gloss.utils.Enums;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A new file gets
     * onCreate, and a lower stored version gets onUpgrade. Raising it means adding the new steps
     * to onCreate and to the tail of onUpgrade, as the config weight columns were added.
     */
    private final static int DB_VERSION = 14;   //DB version
    /**
     * Shared by every caller. getInstance builds it once, and Close clears it so the next
     * getInstance call builds a fresh helper.
     */
    private static DBOpenHelper instance = null;
    /**
     * The largest difference in sqrtxyz that filterColors accepts for a near colour. The test in
     * the query is strict, so a difference of exactly 5.0 is left out.
     */
    static final float similar_color_delta = 5.0F;
    /**
     * The static handle that every query method here uses. It is null until getInstance runs and
     * again after Close, and those methods use it without a null check, so getInstance must run
     * first.
     */
    private static SQLiteDatabase db = null;
    /**
     * Used by onCreate and by the upgrade branches for versions below 6. A later branch runs
     * against a file that already has both indexes, and create index fails on an existing index,
     * so those branches leave both out.
     */
    final String sql_index_parentid = "create index idx_parentid on color (parentid)";
    final String sql_index_timestamp = "create index idx_timestamp on color (timestamp)";
    /**
     * Held as text because SQLiteDatabase.query takes its limit as a String. getColors uses it
     * when the caller passes a null limit.
     */
    final String record_limit = "10";
    /**
     * Version 14: the ΔE weighting factors in config, defaults as Config's factory values. Run by
     * onCreate and, for any older version, after the onUpgrade chain.
     */
    final String[] sql_config_weights = {
            "alter table config add column cmc_l integer default 2", "alter table config add column cmc_c integer default 1",
            "alter table config add column cie94_kl integer default 1", "alter table config add column cie94_kc integer default 1",
            "alter table config add column cie94_kh integer default 1", "alter table config add column cie00_kl integer default 2",
            "alter table config add column cie00_kc integer default 1", "alter table config add column cie00_kh integer default 1"};

    /**
     * Private, so instances come only from getInstance.
     */
    private DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Lazy creation with two checks. The outer test skips the lock once an instance exists. The
     * inner test stops a thread that waited on the lock from building a second helper. The context
     * comes from MainActivity.g_mainActivity, so that field must be set before the first call.
     */
    public static DBOpenHelper getInstance(){
        if (instance == null) {
            synchronized (DBOpenHelper.class) {
                if (instance == null) {
                    // Opens or creates users.db with the default cursor factory and this class's
                    // DB_VERSION.
                    instance = new DBOpenHelper(MainActivity.g_mainActivity,"users.db", null, DB_VERSION);
                    /**
                     * getWritableDatabase函数底层调用了onCreate/onUpgrade函数用于创建/升级数据库。
                     */
                    db = instance.getWritableDatabase();
                    // Once the writable open returns, the stored version already equals
                    // DB_VERSION, so the log shows the version that onCreate or onUpgrade left.
                    String logStr = String.valueOf(db.getVersion());
                    Log.i("DB", logStr);
                }
            }
        }
        return instance;
    }

    /**
     * Closes the shared handle first, then the helper, and nulls both so that getInstance reopens
     * the file on its next call. A second call in a row does nothing, because both fields are
     * already null.
     */
    public static void Close(){
        if (db != null){
            db.close();
            db = null;
        }
        if (instance != null)
        {
            instance.close();
            instance = null;
        }
    }

    /**
     * 数据库升级，若数据库已存在则不调用onCreate函数，只需要更新onUpgrade
     * */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //变量初始化
        String sql;
        //判断当前版本号决定从哪个版本开始更新
        if (oldVersion < 2) {
            // Only one branch of this else-if chain runs, chosen by oldVersion. Each branch must
            // take a database from that version to version 13 in one pass. The version 14 steps
            // run after the chain.
            // SQLite rejects "add column" for a column that already exists, and execSQL then
            // throws. So each branch adds only what was still missing at that version. This branch
            // starts from version 1, where only the user table existed, without its three counter
            // columns.
            sql = "alter table user add column standardidx integer default 0";
            // Example: a version 1 file runs only this branch and then the version 14 weight
            // columns. On the way it gains the user counters, tolerance, config, color and both
            // indexes.
            db.execSQL(sql);
            sql = "alter table user add column valueidx integer default 0";
            db.execSQL(sql);
            sql = "alter table user add column grabidx integer default 0";
            db.execSQL(sql);
            //tolerance表创建
            sql = "create table tolerance(userphone varchar(20) primary key," +
                    "l_01 real,l_01_desc varchar(20),l_02_desc varchar(20),l_03_desc varchar(20)," +
                    "a_01 real,a_01_desc varchar(20),a_02_desc varchar(20),a_03_desc varchar(20)," +
                    "b_01 real,b_01_desc varchar(20),b_02_desc varchar(20),b_03_desc varchar(20)," +
                    "c_01 real,c_01_desc varchar(20),c_02_desc varchar(20),c_03_desc varchar(20)," +
                    "h_01 real,h_01_desc varchar(20),h_02_desc varchar(20),h_03_desc varchar(20)," +
                    "cie_ab_01 real,cie_ab_01_desc varchar(20),cie_ab_02_desc varchar(20)," +
                    "cie_cmc_01 real,cie_cmc_01_desc varchar(20),cie_cmc_02_desc varchar(20)," +
                    "cie_00_01 real,cie_00_01_desc varchar(20),cie_00_02_desc varchar(20)," +
                    "cie_94_01 real,cie_94_01_desc varchar(20),cie_94_02_desc varchar(20))";
            db.execSQL(sql);
            //config表创建
            sql = "create table config(userphone varchar(20) primary key," +
                    "colorspace integer,colormethod integer," +
                    "lightsource integer default 5,lightangle integer default 1," +
                    "lightsource_2 integer default 0,lightangle_2 integer default 0," +
                    "product_level integer default 0)";
            db.execSQL(sql);
            //color表创建
            sql = "create table color(userphone varchar(20),id varchar(36) primary key," +
                    "name varchar(20),spectrumes blob,parentid varchar(36) default null," +
                    "type integer default 1,favorite integer default 0," +
                    "x real default 0.00,y real default 0.00,z real default 0.00,sqrtxyz real default 0.00," +
                    "timestamp integer,sampleidx integer default 0)";
            db.execSQL(sql);
            //索引创建
            db.execSQL(sql_index_parentid);
            db.execSQL(sql_index_timestamp);
        }
        else if (oldVersion < 3) {
            // From version 2. This branch adds the user counters and creates config and color but
            // not tolerance, so it treats tolerance as already present at that version.
            sql = "alter table user add column standardidx integer default 0";
            db.execSQL(sql);
            sql = "alter table user add column valueidx integer default 0";
            db.execSQL(sql);
            sql = "alter table user add column grabidx integer default 0";
            db.execSQL(sql);
            //config表创建
            sql = "create table config(userphone varchar(20) primary key," +
                    "colorspace integer,colormethod integer," +
                    "lightsource integer default 5,lightangle integer default 1," +
                    "lightsource_2 integer default 0,lightangle_2 integer default 0," +
                    "product_level integer default 0)";
            db.execSQL(sql);
            //color表创建
            sql = "create table color(userphone varchar(20),id varchar(36) primary key," +
                    "name varchar(20),spectrumes blob,parentid varchar(36) default null," +
                    "type integer default 1,favorite integer default 0," +
                    "x real default 0.00,y real default 0.00,z real default 0.00,sqrtxyz real default 0.00," +
                    "timestamp integer,sampleidx integer default 0)";
            db.execSQL(sql);
            //索引创建
            db.execSQL(sql_index_parentid);
            db.execSQL(sql_index_timestamp);
        }
        else if (oldVersion < 4) {
            // From version 3. config exists without its three later columns, and color does not
            // exist yet, so it is created here with its indexes.
            sql = "alter table user add column standardidx integer default 0";
            db.execSQL(sql);
            sql = "alter table user add column valueidx integer default 0";
            db.execSQL(sql);
            sql = "alter table user add column grabidx integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column lightsource_2 integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column lightangle_2 integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column product_level integer default 0";
            db.execSQL(sql);
            //color表创建
            sql = "create table color(userphone varchar(20),id varchar(36) primary key," +
                    "name varchar(20),spectrumes blob,parentid varchar(36) default null," +
                    "type integer default 1,favorite integer default 0," +
                    "x real default 0.00,y real default 0.00,z real default 0.00,sqrtxyz real default 0.00," +
                    "timestamp integer,sampleidx integer default 0)";
            db.execSQL(sql);
            //索引创建
            db.execSQL(sql_index_parentid);
            db.execSQL(sql_index_timestamp);
        }
        else if (oldVersion < 6) {
            //color表修改
            sql = "alter table color add column x real default 0.00";
            // From version 4 or 5. color exists without x, y, z, sqrtxyz and favorite. user has
            // standardidx and valueidx but not grabidx. Neither index exists yet.
            db.execSQL(sql);
            sql = "alter table color add column y real default 0.00";
            db.execSQL(sql);
            sql = "alter table color add column z real default 0.00";
            db.execSQL(sql);
            sql = "alter table color add column sqrtxyz real default 0.00";
            db.execSQL(sql);
            sql = "alter table color add column favorite integer default 0";
            db.execSQL(sql);

            //others 修改内容
            sql = "alter table user add column grabidx integer default 0";
            db.execSQL(sql);
            // The same three config columns recur in many branches, because each branch is a whole
            // path to version 13 from its own start and never falls through to the next.
            sql = "alter table config add column lightsource_2 integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column lightangle_2 integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column product_level integer default 0";
            db.execSQL(sql);

            //索引创建
            db.execSQL(sql_index_parentid);
            db.execSQL(sql_index_timestamp);
        }
        else if (oldVersion < 7) {
            //color表修改
            sql = "alter table color add column x real default 0.00";
            // From version 6. The same columns are missing as from 4 or 5, but both indexes
            // already exist, so this branch does not create them.
            db.execSQL(sql);
            sql = "alter table color add column y real default 0.00";
            db.execSQL(sql);
            sql = "alter table color add column z real default 0.00";
            db.execSQL(sql);
            sql = "alter table color add column sqrtxyz real default 0.00";
            db.execSQL(sql);
            sql = "alter table color add column favorite integer default 0";
            db.execSQL(sql);

            //others 修改内容
            sql = "alter table user add column grabidx integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column lightsource_2 integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column lightangle_2 integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column product_level integer default 0";
            db.execSQL(sql);
        }
        else if (oldVersion < 8) {
            //color表修改
            sql = "alter table color add column sqrtxyz real default 0.00";
            // From version 7. color already has x, y and z, so only sqrtxyz and favorite are added
            // there.
            db.execSQL(sql);
            sql = "alter table color add column favorite integer default 0";
            db.execSQL(sql);

            //others 修改内容
            sql = "alter table user add column grabidx integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column lightsource_2 integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column lightangle_2 integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column product_level integer default 0";
            db.execSQL(sql);
        }
        else if (oldVersion < 9) {
            //color表修改
            sql = "alter table color add column favorite integer default 0";
            // From version 8. favorite is the only missing color column.
            db.execSQL(sql);

            //others 修改内容
            sql = "alter table user add column grabidx integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column lightsource_2 integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column lightangle_2 integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column product_level integer default 0";
            db.execSQL(sql);
        }
        else if (oldVersion < 11) {
            //others 修改内容
            sql = "alter table user add column grabidx integer default 0";
            // From version 9 or 10. color is complete, user lacks grabidx, and config lacks its
            // three later columns.
            db.execSQL(sql);
            sql = "alter table config add column lightsource_2 integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column lightangle_2 integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column product_level integer default 0";
            db.execSQL(sql);
        }
        else if (oldVersion < 12) {
            //others 修改内容
            sql = "alter table config add column lightsource_2 integer default 0";
            // From version 11. Only the three config columns remain.
            db.execSQL(sql);
            sql = "alter table config add column lightangle_2 integer default 0";
            db.execSQL(sql);
            sql = "alter table config add column product_level integer default 0";
            db.execSQL(sql);
        }
        else if (oldVersion < 13) {
            // Starts from version 12: only product_level is missing.
            sql = "alter table config add column product_level integer default 0";
            db.execSQL(sql);
        }
        if (oldVersion < 14) {
            // Runs for every stored version below 14, after whichever branch matched; from version
            // 13 this loop is the whole upgrade. SQLiteOpenHelper runs onUpgrade in one
            // transaction. So a throw from any statement rolls back every step and leaves the
            // stored version as it was, and the same upgrade is tried on the next open.
            for (String s : sql_config_weights) db.execSQL(s);
        }
    }

    /**
     * 数据库创建
     * */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //新建用户、公差、设置、颜色表
        String sql = "create table user(username varchar(20),phone varchar(20) primary key," +
                "password varchar(20),age integer,state integer," +
                "valueidx integer default 0,grabidx integer default 0,standardidx integer default 0)";
        // Builds the version 14 layout directly, with no alter steps for user or color. user
        // starts with the three counters at 0, which getName reads and increments.
        db.execSQL(sql);
        //tolerance表创建
        sql = "create table tolerance(userphone varchar(20) primary key," +
                "l_01 real,l_01_desc varchar(20),l_02_desc varchar(20),l_03_desc varchar(20)," +
                "a_01 real,a_01_desc varchar(20),a_02_desc varchar(20),a_03_desc varchar(20)," +
                "b_01 real,b_01_desc varchar(20),b_02_desc varchar(20),b_03_desc varchar(20)," +
                "c_01 real,c_01_desc varchar(20),c_02_desc varchar(20),c_03_desc varchar(20)," +
                "h_01 real,h_01_desc varchar(20),h_02_desc varchar(20),h_03_desc varchar(20)," +
                "cie_ab_01 real,cie_ab_01_desc varchar(20),cie_ab_02_desc varchar(20)," +
                "cie_cmc_01 real,cie_cmc_01_desc varchar(20),cie_cmc_02_desc varchar(20)," +
                "cie_00_01 real,cie_00_01_desc varchar(20),cie_00_02_desc varchar(20)," +
                "cie_94_01 real,cie_94_01_desc varchar(20),cie_94_02_desc varchar(20))";
        db.execSQL(sql);
        //config表创建
        sql = "create table config(userphone varchar(20) primary key," +
                "colorspace integer,colormethod integer," +
                "lightsource integer default 5,lightangle integer default 1," +
                "lightsource_2 integer default 0,lightangle_2 integer default 0," +
                "product_level integer default 0)";
        db.execSQL(sql);
        // Adds the weight columns with the same statements onUpgrade runs, so a new file and an
        // upgraded one end with the same config columns and defaults.
        for (String s : sql_config_weights) db.execSQL(s);
        //color表创建
        sql = "create table color(userphone varchar(20),id varchar(36) primary key," +
                "name varchar(20),spectrumes blob,parentid varchar(36) default null," +
                "type integer default 1,favorite integer default 0," +
                "x real default 0.00,y real default 0.00,z real default 0.00,sqrtxyz real default 0.00," +
                "timestamp integer,sampleidx integer default 0)";
        // type is a bit set, which getColors tests with masks 1, 2, 4 and 8. sqrtxyz holds the XYZ
        // length that filterColors compares. sampleidx numbers the samples filed under this row as
        // a parent.
        db.execSQL(sql);
        //索引创建
        db.execSQL(sql_index_parentid);
        db.execSQL(sql_index_timestamp);
    }

    /**
     * 当前登录用户信息 读取
     * */
    public String UserState(){
        //获取表内容
        Cursor cursor = db.query("user",new String[]{"phone","state"},null,null,null,null,null);
        //循环游标移到下一行遍历一遍
        while (cursor.moveToNext()){
            //从游标中获得表中列phone、state的值并存储
            String phone = cursor.getString(cursor.getColumnIndex("phone"));
            // The query has no orderBy, so rows come in whatever order SQLite returns them.
            int state = cursor.getInt(cursor.getColumnIndex("state"));
            //显示到log
            String logStr = "result: phone=" + phone + " state: " + state;
            Log.i("Mainactivity",logStr);
            // Returns the phone of the first row in that order whose state is 1. Rows after it are
            // neither read nor logged. LoginSuccess does not clear other rows, so more than one
            // row can hold 1, and only the first one found is returned.
            if (state == 1){
                cursor.close();
                return phone;
            }
        }
        //关闭游标
        cursor.close();
        // An empty table, or no row with state 1, gives null.
        return null;
    }

    /**
     * 登录成功 user表内容更新
     *
     * @param phone 手机号
     */
    public void LoginSuccess(String phone){
        // A new phone gets a row; an existing row only has its state set, so its name, password and
        // counters stay. Other users' state is left as it was. String.valueOf turns a null phone
        // into the text "null".
        String strSql = "insert or ignore into user (phone, state) values (?, 1)";
        db.execSQL(strSql, new Object[]{String.valueOf(phone)});
        // Runs after the insert, so that a row that already existed with state 0 is also set to 1.
        // For a row the insert just made, it rewrites the same value.
        db.execSQL("update user set state=1 where phone=?", new Object[]{String.valueOf(phone)});
    }

    /**
     * 退出
     * */
    public void Logout(String phone) {
        // Only the row for this phone changes. An unknown phone matches no row and raises no
        // error.
        String strSql = "update user set state=0 where phone=?";
        db.execSQL(strSql, new Object[]{String.valueOf(phone)});
    }

    /**
     * tolerance表 读取
     * */
    public void initTolerance(ConfigTolerance tolerance){
        // userphone is the primary key, so the loop reads at most one row. With no row for
        // g_curUser, the tolerance object keeps the values it had. A NULL column reads as 0 from
        // getFloat and as null from getString.
        Cursor cursor = db.query("tolerance",null,"userphone=?",new String[]{ MainActivity.g_curUser },null,null,null);
        while (cursor.moveToNext()){
            //eg: loading tolerance param: L
            float l_01 = cursor.getFloat(cursor.getColumnIndex("l_01"));
            String l_01_desc = cursor.getString(cursor.getColumnIndex("l_01_desc"));
            String l_02_desc = cursor.getString(cursor.getColumnIndex("l_02_desc"));
            String l_03_desc = cursor.getString(cursor.getColumnIndex("l_03_desc"));
            // Each letter group maps one number and its descriptions the same way: column x_01
            // goes to _labX_01, and description n goes to _labX_0n_0n.
            tolerance._labL_01 = l_01; tolerance._labL_01_01 = l_01_desc; tolerance._labL_02_02 = l_02_desc; tolerance._labL_03_03 = l_03_desc;

            //eg: loading tolerance param: a
            float a_01 = cursor.getFloat(cursor.getColumnIndex("a_01"));
            String a_01_desc = cursor.getString(cursor.getColumnIndex("a_01_desc"));
            String a_02_desc = cursor.getString(cursor.getColumnIndex("a_02_desc"));
            String a_03_desc = cursor.getString(cursor.getColumnIndex("a_03_desc"));
            tolerance._laba_01 = a_01; tolerance._laba_01_01 = a_01_desc; tolerance._laba_02_02 = a_02_desc; tolerance._laba_03_03 = a_03_desc;

            //eg: loading tolerance param: b
            float b_01 = cursor.getFloat(cursor.getColumnIndex("b_01"));
            String b_01_desc = cursor.getString(cursor.getColumnIndex("b_01_desc"));
            String b_02_desc = cursor.getString(cursor.getColumnIndex("b_02_desc"));
            String b_03_desc = cursor.getString(cursor.getColumnIndex("b_03_desc"));
            tolerance._labb_01 = b_01; tolerance._labb_01_01 = b_01_desc; tolerance._labb_02_02 = b_02_desc; tolerance._labb_03_03 = b_03_desc;

            //eg: loading tolerance param: c
            float c_01 = cursor.getFloat(cursor.getColumnIndex("c_01"));
            String c_01_desc = cursor.getString(cursor.getColumnIndex("c_01_desc"));
            String c_02_desc = cursor.getString(cursor.getColumnIndex("c_02_desc"));
            String c_03_desc = cursor.getString(cursor.getColumnIndex("c_03_desc"));
            tolerance._labC_01 = c_01; tolerance._labC_01_01 = c_01_desc; tolerance._labC_02_02 = c_02_desc; tolerance._labC_03_03 = c_03_desc;

            //eg: loading tolerance param: h
            float h_01 = cursor.getFloat(cursor.getColumnIndex("h_01"));
            String h_01_desc = cursor.getString(cursor.getColumnIndex("h_01_desc"));
            String h_02_desc = cursor.getString(cursor.getColumnIndex("h_02_desc"));
            String h_03_desc = cursor.getString(cursor.getColumnIndex("h_03_desc"));
            tolerance._labH_01 = h_01; tolerance._labH_01_01 = h_01_desc; tolerance._labH_02_02 = h_02_desc; tolerance._labH_03_03 = h_03_desc;

            //eg: loading tolerance param: ab
            float ab_01 = cursor.getFloat(cursor.getColumnIndex("cie_ab_01"));
            String ab_01_desc = cursor.getString(cursor.getColumnIndex("cie_ab_01_desc"));
            String ab_02_desc = cursor.getString(cursor.getColumnIndex("cie_ab_02_desc"));
            // The four cie_ groups store one number and two descriptions, one description fewer
            // than the L, a, b, C and h groups.
            tolerance._labab_01 = ab_01; tolerance._labab_01_01 = ab_01_desc; tolerance._labab_02_02 = ab_02_desc;

            //eg: loading tolerance param: cmc
            float cmc_01 = cursor.getFloat(cursor.getColumnIndex("cie_cmc_01"));
            String cmc_01_desc = cursor.getString(cursor.getColumnIndex("cie_cmc_01_desc"));
            String cmc_02_desc = cursor.getString(cursor.getColumnIndex("cie_cmc_02_desc"));
            tolerance._labcmc_01 = cmc_01; tolerance._labcmc_01_01 = cmc_01_desc; tolerance._labcmc_02_02 = cmc_02_desc;

            //eg: loading tolerance param: 00
            float cie_00_01 = cursor.getFloat(cursor.getColumnIndex("cie_00_01"));
            String cie_00_01_desc = cursor.getString(cursor.getColumnIndex("cie_00_01_desc"));
            String cie_00_02_desc = cursor.getString(cursor.getColumnIndex("cie_00_02_desc"));
            tolerance._lab00_01 = cie_00_01; tolerance._lab00_01_01 = cie_00_01_desc; tolerance._lab00_02_02 = cie_00_02_desc;

            //eg: loading tolerance param: 94
            float cie_94_01 = cursor.getFloat(cursor.getColumnIndex("cie_94_01"));
            String cie_94_01_desc = cursor.getString(cursor.getColumnIndex("cie_94_01_desc"));
            String cie_94_02_desc = cursor.getString(cursor.getColumnIndex("cie_94_02_desc"));
            tolerance._lab94_01 = cie_94_01; tolerance._lab94_01_01 = cie_94_01_desc; tolerance._lab94_02_02 = cie_94_02_desc;
        }
        // Closed once after the loop; a normal end, including an empty result, closes it.
        cursor.close();
    }

    /**
     * tolerance表 更新
     * */
    public void updateTolerance(){
        // Writes the shared ConfigTolerance instance rather than an argument, for
        // MainActivity.g_curUser. Every column is written each time, so a field left null in the
        // instance stores NULL.
        ConfigTolerance tolerance;
        tolerance = ConfigTolerance.getInstance();
        ContentValues values = new ContentValues();
        values.put("l_01", tolerance._labL_01);
        values.put("l_01_desc", tolerance._labL_01_01);
        values.put("l_02_desc", tolerance._labL_02_02);
        values.put("l_03_desc", tolerance._labL_03_03);

        values.put("a_01", tolerance._laba_01);
        values.put("a_01_desc", tolerance._laba_01_01);
        values.put("a_02_desc", tolerance._laba_02_02);
        values.put("a_03_desc", tolerance._laba_03_03);

        values.put("b_01", tolerance._labb_01);
        values.put("b_01_desc", tolerance._labb_01_01);
        values.put("b_02_desc", tolerance._labb_02_02);
        values.put("b_03_desc", tolerance._labb_03_03);

        values.put("c_01", tolerance._labC_01);
        values.put("c_01_desc", tolerance._labC_01_01);
        values.put("c_02_desc", tolerance._labC_02_02);
        values.put("c_03_desc", tolerance._labC_03_03);

        values.put("h_01", tolerance._labH_01);
        values.put("h_01_desc", tolerance._labH_01_01);
        values.put("h_02_desc", tolerance._labH_02_02);
        values.put("h_03_desc", tolerance._labH_03_03);

        values.put("cie_ab_01", tolerance._labab_01);
        values.put("cie_ab_01_desc", tolerance._labab_01_01);
        values.put("cie_ab_02_desc", tolerance._labab_02_02);

        values.put("cie_cmc_01", tolerance._labcmc_01);
        values.put("cie_cmc_01_desc", tolerance._labcmc_01_01);
        values.put("cie_cmc_02_desc", tolerance._labcmc_02_02);

        values.put("cie_00_01", tolerance._lab00_01);
        values.put("cie_00_01_desc", tolerance._lab00_01_01);
        values.put("cie_00_02_desc", tolerance._lab00_02_02);

        values.put("cie_94_01", tolerance._lab94_01);
        values.put("cie_94_01_desc", tolerance._lab94_01_01);
        values.put("cie_94_02_desc", tolerance._lab94_02_02);

        //公差的主键：用户手机号
        Cursor cursor = db.query("tolerance", null, "userphone=?", new String[]{MainActivity.g_curUser}, null, null, null);
        //cursor的count为当前用户的记录行数
        if (cursor.getCount() > 0)
        {
            //db.update：做更新；db.insert：做插入；

            db.update("tolerance", values, "userphone=?", new String[]{MainActivity.g_curUser});
        }
        else
        {
            // userphone goes in only on insert, because on update the where clause already fixes
            // it.
            values.put("userphone", MainActivity.g_curUser);
            db.insert("tolerance", null, values);
        }
        //关闭游标
        cursor.close();
    }

    /**
     * config表 读取
     * */
    public void initConfig(Config config){
        //获取表内容（type-object）
        Cursor cursor = db.query("config",null,"userphone=?", new String[]{MainActivity.g_curUser}, null,null,null);
        //循环读取
        while (cursor.moveToNext()){
            // Each integer goes through its enum's fromInt, which updateConfig undoes with
            // getValue. With no row for g_curUser, config keeps its current values.
            Integer colorspace = cursor.getInt(cursor.getColumnIndex("colorspace"));
            Integer colormethod = cursor.getInt(cursor.getColumnIndex("colormethod"));
            Integer lightsource = cursor.getInt(cursor.getColumnIndex("lightsource"));
            Integer lightangle = cursor.getInt(cursor.getColumnIndex("lightangle"));
            Integer lightsource_2 = cursor.getInt(cursor.getColumnIndex("lightsource_2"));
            Integer lightangle_2 = cursor.getInt(cursor.getColumnIndex("lightangle_2"));
            Integer product_level = cursor.getInt(cursor.getColumnIndex("product_level"));

            config._colorSpace = Enums.ColorSpace.fromInt(colorspace);
            config._distanceMethod =Enums.DistanceMethod.fromInt(colormethod);
            config._lightSource = Enums.LightSource.fromInt(lightsource);
            config._lightAngle = Enums.LightAngle.fromInt(lightangle);
            config._lightSource_2 = Enums.LightSource.fromInt(lightsource_2);
            config._lightAngle_2 = Enums.LightAngle.fromInt(lightangle_2);
            config._product_level = Enums.E_PRODUCT_LEVEL.fromInt(product_level);
            // The weight columns exist once onCreate or the version 14 upgrade step has run, so
            // getColumnIndex finds them on any file this helper has opened. They are plain ints,
            // with no enum mapping.
            config._cmcL = cursor.getInt(cursor.getColumnIndex("cmc_l"));
            config._cmcC = cursor.getInt(cursor.getColumnIndex("cmc_c"));
            config._cie94Kl = cursor.getInt(cursor.getColumnIndex("cie94_kl"));
            config._cie94Kc = cursor.getInt(cursor.getColumnIndex("cie94_kc"));
            config._cie94Kh = cursor.getInt(cursor.getColumnIndex("cie94_kh"));
            config._cie00Kl = cursor.getInt(cursor.getColumnIndex("cie00_kl"));
            config._cie00Kc = cursor.getInt(cursor.getColumnIndex("cie00_kc"));
            config._cie00Kh = cursor.getInt(cursor.getColumnIndex("cie00_kh"));
        }
        //关闭游标
        cursor.close();
    }

    /**
     * config表 更新
     * */
    public void updateConfig(Config config){
        // Uses the same upsert as updateTolerance: the row count from the query picks update or
        // insert. Each enum is stored as its getValue integer, so that initConfig can map it back
        // with fromInt.
        ContentValues values = new ContentValues();
        values.put("colorspace", config._colorSpace.getValue());
        values.put("colormethod", config._distanceMethod.getValue());
        values.put("lightsource", config._lightSource.getValue());
        values.put("lightangle", config._lightAngle.getValue());
        values.put("lightsource_2", config._lightSource_2.getValue());
        values.put("lightangle_2", config._lightAngle_2.getValue());
        values.put("product_level", config._product_level.getValue());
        values.put("cmc_l", config._cmcL);
        values.put("cmc_c", config._cmcC);
        values.put("cie94_kl", config._cie94Kl);
        values.put("cie94_kc", config._cie94Kc);
        values.put("cie94_kh", config._cie94Kh);
        values.put("cie00_kl", config._cie00Kl);
        values.put("cie00_kc", config._cie00Kc);
        values.put("cie00_kh", config._cie00Kh);

        Cursor cursor = db.query("config", null, "userphone=?", new String[]{MainActivity.g_curUser}, null, null, null);
        if (cursor.getCount() > 0)
        {
            db.update("config", values, "userphone=?", new String[]{MainActivity.g_curUser});
        }
        else
        {
            values.put("userphone", MainActivity.g_curUser);
            db.insert("config", null, values);
        }
        cursor.close();
    }

    /**
     * 颜色数据 名字
     * */
    public String getName(Enums.MeterType meterType, String parentid){
        // Hands out the next name from a counter kept per type. The stored counter is read,
        // incremented, written back and formatted to at least three digits. Example: valueidx 7
        // becomes 8, and the name is the Value prefix plus 008; a counter of 999 becomes 1000 and
        // prints four digits. A type other than the four handled returns this default prefix with
        // no number.
        String result_name = "试样";
        int idx_ = 0;
        Cursor cursor;
        //判断测量类型
        if (meterType == Enums.MeterType.Value) {
            //查询表
            cursor = db.query("user", null,"phone=?", new String[]{MainActivity.g_curUser}, null,null,null);
            //读取当前序号
            if (cursor.moveToNext())
            {
                // With no user row for g_curUser, idx_ stays 0, the update matches nothing, and
                // every call returns the number 001.
                idx_ = cursor.getInt(cursor.getColumnIndex("valueidx"));
            }
            //关闭游标
            cursor.close();
            //内容更新
            ContentValues values = new ContentValues();
            idx_++;
            values.put("valueidx", idx_);
            //更新数据库
            db.update("user", values,"phone=?", new String[]{MainActivity.g_curUser});

            result_name = "测色" + String.format("%03d", idx_);
        }
        else if (meterType == Enums.MeterType.Standard) {
            //读 user表数据
            cursor = db.query("user", null,"phone=?", new String[]{MainActivity.g_curUser}, null,null,null);
            if (cursor.moveToNext())
            {
                idx_ = cursor.getInt(cursor.getColumnIndex("standardidx"));
            }
            cursor.close();
            ContentValues values = new ContentValues();
            idx_++;
            // Same read, increment and write as Value, but on standardidx.
            values.put("standardidx", idx_);
            //写user表
            db.update("user", values,"phone=?", new String[]{MainActivity.g_curUser});

            result_name = "标样" + String.format("%03d", idx_);
        }
        else if (meterType == Enums.MeterType.Sample) {
            // Sample counters live on the parent color row, not on the user row. So each parent
            // numbers its own samples from 001, and an unknown parentid always gives 001.
            cursor = db.query("color", null,"userphone=? and id=?", new String[]{MainActivity.g_curUser, parentid}, null,null,null);
            if (cursor.moveToNext())
            {
                idx_ = cursor.getInt(cursor.getColumnIndex("sampleidx"));
            }
            cursor.close();

            ContentValues values = new ContentValues();
            idx_++;
            values.put("sampleidx", idx_);
            db.update("color", values,"userphone=? and id=?", new String[]{MainActivity.g_curUser, parentid});

            result_name = "试样" + String.format("%03d", idx_);
        }
        else if (meterType == Enums.MeterType.Grab) {
            cursor = db.query("user", null,"phone=?", new String[]{MainActivity.g_curUser}, null,null,null);
            if (cursor.moveToNext())
            {
                idx_ = cursor.getInt(cursor.getColumnIndex("grabidx"));
            }
            cursor.close();

            ContentValues values = new ContentValues();
            idx_++;
            // Grab has its own counter, separate from the Value and Standard counters.
            values.put("grabidx", idx_);
            db.update("user", values,"phone=?", new String[]{MainActivity.g_curUser});

            result_name = "取色" + String.format("%03d", idx_);
        }
        return result_name;
    }

    /**
     * 保存颜色（color表的插入或更新）
     * */
    public void saveColor(Color color){
        // Upsert keyed by userphone and id. favorite and sampleidx are not in values, so an update
        // keeps them and an insert takes their column default of 0.
        ContentValues values = new ContentValues();
        values.put("userphone", MainActivity.g_curUser);
        values.put("id", color._id);
        values.put("name", color._name);
        values.put("spectrumes", color._original_spectrums);
        values.put("parentid", color._parent_id);
        values.put("type", color._type);
        values.put("timestamp", color._timestamp);
        values.put("x", color.getX());
        values.put("y", color.getY());
        values.put("z", color.getZ());
        // Length of the XYZ vector, stored so that filterColors can compare colours in SQL.
        // Example: X=3, Y=4, Z=12 gives 13.
        values.put("sqrtxyz", Math.sqrt(Math.pow(color.getX(), 2) + Math.pow(color.getY(), 2) + Math.pow(color.getZ(), 2)));

        Cursor cursor = db.query("color", null, "userphone=? and id=?", new String[]{MainActivity.g_curUser, color._id}, null, null, null);
        // The row count only chooses between update and insert. On insert, userphone and id are
        // already in values.
        if (cursor.getCount() > 0)
        {
            db.update("color", values, "userphone=? and id=?", new String[]{MainActivity.g_curUser, color._id});
        }
        else
        {
            db.insert("color", null, values);
        }
        cursor.close();
    }

    /**
     * color表 名字更新
     * */
    public void updateColorName(Color color, String name){
        ContentValues values = new ContentValues();
        values.put("name", name);
        // With no row for this user and id, nothing changes and no error is raised.
        db.update("color", values, "userphone=? and id=?", new String[]{MainActivity.g_curUser, color._id});
    }

    /**
     * color表 收藏状态切换
     * */
    public void favoriteColor(Color color){
        // The in-memory flag flips first and its new value is written, so the object and the row
        // agree afterwards. If no row matches, only the object changes.
        color._favorite = !color._favorite;
        ContentValues values = new ContentValues();
        values.put("favorite", color._favorite ? 1 : 0);
        db.update("color", values, "userphone=? and id=?", new String[]{MainActivity.g_curUser, color._id});
    }

    /**
     * 获取颜色数据（存储在表color中）
     * */
    public void getColors(Enums.MeterType meterType,
                          long timestamp,
                          String parentid,
                          String limit,
                          List<List<Byte>> bytess,
                          List<String> ids,
                          List<String> names,
                          List<Integer> types,
                          List<Integer> favorites,
                          List<Long> timestamps,
                          AtomicLong timestamp_new){
        //获取原始时间戳
        timestamp_new.set(timestamp);
        //数据结构清空
        bytess.clear();
        // Pages back in time: it reads rows strictly older than timestamp, newest first, up to
        // limit rows (record_limit when limit is null). timestamp_new ends at the smallest
        // timestamp read, so passing it back as timestamp fetches the next page. Example:
        // timestamp 1000 with rows at 900 and 800 leaves timestamp_new at 800; with no rows it
        // stays 1000. Only bytess is cleared; the other lists keep their contents and are appended
        // to.
        if (meterType == Enums.MeterType.Standard){
            // Standard rows are those with bit value 1 set in type.
            Cursor cursor = db.query("color",
                    null,
                    "userphone=? and (type & 1) =1 and timestamp<?",
                    new String[]{MainActivity.g_curUser, String.valueOf(timestamp)},
                    null,
                    null,
                    "timestamp desc",
                    limit==null ? record_limit : limit);
            while (cursor.moveToNext()){
                byte[] specs = cursor.getBlob(cursor.getColumnIndex("spectrumes"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                Integer type = cursor.getInt(cursor.getColumnIndex("type"));
                Integer favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                List<Byte> bytes = new ArrayList<>();
                // Copies the spectrumes blob byte by byte into a List<Byte>. A NULL blob makes
                // this loop throw NullPointerException.
                for(byte b:specs){
                    bytes.add(b);
                }
                //数据记录
                bytess.add(bytes);
                ids.add(id);
                names.add(name);
                types.add(type);
                favorites.add(favorite);
                //映射时间戳
                long ts = cursor.getLong(cursor.getColumnIndex("timestamp"));
                timestamps.add(ts);
                // Tracks the smallest timestamp seen. Because the order is descending, this ends
                // as the last row's timestamp.
                if (timestamp_new.get() > ts)
                    timestamp_new.set(ts);
            }
            cursor.close();
        }
        else if (meterType == Enums.MeterType.Sample){
            // Samples need bit value 2 in type and must match parentid, so a page lists one
            // parent's samples only.
            Cursor cursor = db.query("color",
                    null,
                    "userphone=? and (type & 2)=2 and timestamp<? and parentid=?",
                    new String[]{MainActivity.g_curUser, String.valueOf(timestamp), parentid},
                    null,
                    null,
                    "timestamp desc",
                    limit == null ? record_limit : limit);
            while (cursor.moveToNext()){
                byte[] specs = cursor.getBlob(cursor.getColumnIndex("spectrumes"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                Integer type = cursor.getInt(cursor.getColumnIndex("type"));
                Integer favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                List<Byte> bytes = new ArrayList<>();
                for(byte b:specs){
                    bytes.add(b);
                }
                bytess.add(bytes);
                ids.add(id);
                names.add(name);
                types.add(type);
                favorites.add(favorite);
                long ts = cursor.getLong(cursor.getColumnIndex("timestamp"));
                timestamps.add(ts);
                if (timestamp_new.get() > ts)
                    timestamp_new.set(ts);
            }
            cursor.close();
        }
        else if (meterType == Enums.MeterType.Value){
            // Value accepts either bit value 4 or bit value 8 in type.
            Cursor cursor = db.query("color",
                    null,
                    "userphone=? and ((type & 4)=4 or (type & 8)=8) and timestamp<?",
                    new String[]{MainActivity.g_curUser, String.valueOf(timestamp)},
                    null,
                    null,
                    "timestamp desc",
                    limit == null ? record_limit : limit);
            while(cursor.moveToNext()){
                byte[] specs = cursor.getBlob(cursor.getColumnIndex("spectrumes"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                Integer type = cursor.getInt(cursor.getColumnIndex("type"));
                Integer favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                List<Byte> bytes = new ArrayList<>();
                for (byte b : specs) {
                    bytes.add(b);
                }
                bytess.add(bytes);
                ids.add(id);
                names.add(name);
                types.add(type);
                favorites.add(favorite);
                long ts = cursor.getLong(cursor.getColumnIndex("timestamp"));
                timestamps.add(ts);
                if (timestamp_new.get() > ts)
                    timestamp_new.set(ts);
            }
            cursor.close();
        }
        else if (meterType == Enums.MeterType.Favorite){
            // Favourites are chosen by the favorite column alone, whatever their type bits.
            Cursor cursor = db.query("color",
                    null,
                    "userphone=? and favorite=? and timestamp<?",
                    new String[]{MainActivity.g_curUser, "1", String.valueOf(timestamp)},
                    null,
                    null,
                    "timestamp desc",
                    limit == null ? record_limit : limit);
            while(cursor.moveToNext()){
                byte[] specs = cursor.getBlob(cursor.getColumnIndex("spectrumes"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                Integer type = cursor.getInt(cursor.getColumnIndex("type"));
                Integer favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                List<Byte> bytes = new ArrayList<>();
                for (byte b : specs) {
                    bytes.add(b);
                }
                bytess.add(bytes);
                ids.add(id);
                names.add(name);
                types.add(type);
                favorites.add(favorite);
                long ts = cursor.getLong(cursor.getColumnIndex("timestamp"));
                timestamps.add(ts);
                if (timestamp_new.get() > ts)
                    timestamp_new.set(ts);
            }
            cursor.close();
        }
        // The log formats the timestamp passed in, not timestamp_new. Date reads that value as
        // milliseconds since the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(timestamp);
        String formattedDate = sdf.format(date);
        String logStr = String.format("colors cnt: %d timestamp: ", bytess.size()) + formattedDate;
        Log.i("DB", logStr);
    }

    /**
     * 相近颜色查询（按sqrtxyz差值从color表中读取）
     * */
    public void filterColors(Enums.MeterType meterType,
                             Integer offset,
                             Color color,
                             List<List<Byte>> bytess,
                             List<String> ids,
                             List<String> parentids,
                             List<String> names,
                             List<Integer> types,
                             List<Integer> favorites,
                             List<Long> timestamps,
                             AtomicInteger offset_new){
        // Pages by offset rather than by time: rows come ordered by closeness to the given
        // colour's sqrtxyz, ties newest first, ten per call. offset_new ends at offset plus the
        // rows read. Example: offset 10 with 4 rows read leaves offset_new at 14. Only the Value
        // type runs a query; any other type returns with bytess cleared and nothing added.
        offset_new.set(offset);
        bytess.clear();
        if (meterType == Enums.MeterType.Value){
            //SQL
            double sqrtxyz = Math.sqrt(Math.pow(color.getX(), 2) + Math.pow(color.getY(), 2) + Math.pow(color.getZ(), 2));
            // SQLite lets the where clause use the result alias delta. Example: a colour of length
            // 50 keeps rows whose sqrtxyz lies strictly between 45 and 55. The query has no type
            // filter, so rows of every type for this user can match.
            String sql_ = "select *, abs(sqrtxyz - " + String.valueOf(sqrtxyz) + ") as delta from color where userphone=? and delta<" + String.valueOf(similar_color_delta) + " order by delta asc, timestamp desc limit 10 offset " + offset;
            Cursor cursor = db.rawQuery(sql_, new String[]{String.valueOf(MainActivity.g_curUser)});
            while(cursor.moveToNext()){
                byte[] specs = cursor.getBlob(cursor.getColumnIndex("spectrumes"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String parentid = cursor.getString(cursor.getColumnIndex("parentid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                Integer type = cursor.getInt(cursor.getColumnIndex("type"));
                Integer favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                List<Byte> bytes = new ArrayList<>();
                for(byte b:specs){
                    bytes.add(b);
                }
                bytess.add(bytes);
                ids.add(id);
                parentids.add(parentid);
                names.add(name);
                types.add(type);
                favorites.add(favorite);
                long ts = cursor.getLong(cursor.getColumnIndex("timestamp"));
                timestamps.add(ts);
                // offset counts up once per row read, and offset_new mirrors it, so the caller can
                // resume right after the last row returned.
                ++offset;
                offset_new.set(offset);
            }
            //游标关闭
            cursor.close();
        }
        // offset here is the parameter after the loop has advanced it, so it equals offset_new.
        String logStr = String.format("colors cnt: %d offset: ", bytess.size()) + offset;
        Log.i("DB", logStr);
    }

    /**
     * 颜色数据删除
     * */
    public void deleteColors(String ids[]){
        // Builds one placeholder per id and then drops the trailing comma, so three ids give id in
        // (?,?,?). An empty array leaves the string empty, and substring(0, -1) then throws, so at
        // least one id is required. The where clause tests id only.
        String whereArg_ = "";
        for (String id_ : ids){
            whereArg_ += "?,";
        }
        String placeholders = whereArg_.substring(0, whereArg_.length() - 1);
        String sql = "delete from color where id in (" + placeholders + ")";
        db.execSQL(sql, ids);
    }

    /**
     * 颜色数据查询
     * */
    public boolean existColor(String id){
        // count(0) always yields exactly one row, so the loop reads it once. Because id is the
        // primary key, count is 0 or 1. String.valueOf turns a null id into the text "null".
        String sql = "select count(0) as cnt from color where userphone=? and id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(MainActivity.g_curUser), String.valueOf(id)});
        Integer count = 0;
        while (cursor.moveToNext()){
            count = cursor.getInt(cursor.getColumnIndex("cnt"));
        }
        cursor.close();
        return count > 0;
    }

}
