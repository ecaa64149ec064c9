/*
 * Manages the app's local SQLite file spb.db. onCreate builds seven tables for staff, printers,
 * tracking history, destinations, bound points, login users and staff status, each with an
 * autoincrement ID and TEXT columns. Any schema version bump is handled destructively: onUpgrade
 * drops every table, removes cached login and printer keys from the "wdb_spb" shared preferences,
 * disconnects Bluetooth and recreates the empty schema. deleteDatabase removes the whole file by
 * name.
 */
package com.kj.kdff.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.bluetooth.BlueToothManager;

/**
 * 数据库
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * Shared by the constructor and deleteDatabase; renaming it would leave an existing file under
     * the old name.
     */
    private static final String DB_NAME = "spb.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A file at 10 opened with
     * 11 triggers onUpgrade(db, 10, 11), which wipes all local data.
     */
    private static final int VERSION = 11;
    /**
     * Kept so onUpgrade, which receives no context, can clear shared preferences.
     */
    private Context context;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    /**
     * Runs when the file has no schema yet and again at the end of onUpgrade. The CREATE TABLE
     * statements have no IF NOT EXISTS, so they rely on the tables being absent. Flags such as
     * ISBIND are stored as TEXT, and the last STAFFERSTATEINFO column is named MESSSAGE, so
     * queries must use that spelling.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //业务员
        db.execSQL("CREATE TABLE STAFFER("
                + "ID INTEGER primary key autoincrement,"
                + "STAFFID TEXT,"// 业务员ID
                + "TEL TEXT,"// 业务员手机号码
                + "MAN TEXT,"// 业务员姓名
                + "STIPPLEGUID TEXT,"// 点部Guid
                + "COMPANYGUID TEXT,"// 公司Guid
                + "POINTNAME TEXT,"// 点部名称
                + "USERIMG TEXT,"// 用户头像地址
                + "USERID TEXT,"// 用户ID
                + "ISBINDNETWORK TEXT,"// 是否已绑定网点
                + "MESSAGE TEXT,"
                + "STATUSCODE TEXT,"
                + "ISCERTIFICATE TEXT,"
                + "EXPCOMPANY TEXT,"// 点部支持的快递信息
                + "ISRECEIVEORDER TEXT,"
                + "CASHSUM TEXT,"
                + "QRCODEURL TEXT,"
                + "SENDRANGE TEXT,"
                + "COURIERSERVICE TEXT,"
                + "STIPPLECODE TEXT,"
                + "PROVINCENAME TEXT,"
                + "CITYNAME TEXT,"
                + "AREANAME TEXT,"
                + "IDENTITYNO TEXT,"
                + "EXPCODE TEXT,"
                + "USERNAME TEXT,"
                + "ROSECODE TEXT,"
                + "CARDQRODE TEXT,"
                + "PCSHOP TEXT,"
                + "WXAPATH TEXT,"
                + "WAPSHOP TEXT,"
                + "SERVICEREMARK TEXT)");
        //打印机
        db.execSQL("CREATE TABLE PRINTER("
                + "ID INTEGER primary key autoincrement,"
                + "BRANCHNAME TEXT,"
                + "MODELNAME TEXT,"
                + "PRINTERNAME TEXT,"
                + "ADDRESS TEXT)");
        //历史轨迹记录
        db.execSQL("CREATE TABLE HISTORYTRACK("
                + "ID INTEGER primary key autoincrement,"
                + "EXPRESSNO TEXT,"
                + "EXPRESSNAME TEXT,"
                + "EXPRESSCODE TEXT,"
                + "RECORDTIME TEXT)");

        //目的点
        db.execSQL("CREATE TABLE DESTINATION("
                + "ID INTEGER primary key autoincrement,"
                + "POINTNAME TEXT,"
                + "STIPPLEGUID TEXT)");

        //已绑定点
        db.execSQL("CREATE TABLE BINDPOINT("
                + "ID INTEGER primary key autoincrement,"
                + "STIPPLEGUID TEXT,"
                + "ISNORMAL TEXT,"
                + "ISREAPPLY TEXT,"
                + "ISNEEDCONFIRM TEXT,"
                + "MESSAGE TEXT,"
                + "COMPANYGUID TEXT,"
                + "STAFFID TEXT,"
                + "STIPPLENAME TEXT,"
                + "BINDSTATUS TEXT,"
                + "STIPPLECODE TEXT)");


        //记录用户登录名信息
        db.execSQL("CREATE TABLE USER("
                + "ID INTEGER primary key autoincrement,"
                + "USERID TEXT,"
                + "MAN TEXT,"
                + "TEL TEXT,"
                + "USERIMG TEXT,"
                + "USERNAME TEXT)");

        //业务员在当前点部的状态信息
        db.execSQL("CREATE TABLE STAFFERSTATEINFO("
                + "ID INTEGER primary key autoincrement,"
                + "STAFFID TEXT,"// 业务员id
                + "STIPPLEGUID TEXT,"
                + "ISBIND TEXT,"
                + "ISNORMAL TEXT,"
                + "ISPOINTENABLED TEXT,"
                + "ISREAPPLY TEXT,"
                + "ISNEEDCONFIRM TEXT,"
                + "ISAUDITING TEXT,"
                + "ISBUY TEXT,"
                + "ISBOSS TEXT,"
                + "ISPOINTCERTIFICATE TEXT,"//点部是否证实
                + "MESSSAGE TEXT)");
    }


    /**
     * oldVersion and newVersion are ignored: every upgrade, whatever the gap, takes the same
     * drop-and-rebuild path, so no rows survive.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops come first because the onCreate call at the end would fail on tables that
        // still exist.
        db.execSQL("DROP TABLE IF EXISTS STAFFER");//业务员
        db.execSQL("DROP TABLE IF EXISTS PRINTER");//打印机
        db.execSQL("DROP TABLE IF EXISTS HISTORYTRACK");
        db.execSQL("DROP TABLE IF EXISTS DESTINATION");//目的点
        db.execSQL("DROP TABLE IF EXISTS BINDPOINT");//点部
        db.execSQL("DROP TABLE IF EXISTS USER");//用户
        db.execSQL("DROP TABLE IF EXISTS STAFFERSTATEINFO");//业务员在当前点部的状态信息

        // 清除共享参数数据
        SharedUtils.remove("wdb_spb", context, "address");
        // Printer keys are cleared together with the PRINTER table so the saved device choice does
        // not outlive the table rows.
        SharedUtils.remove("wdb_spb", context, "printerName");
        SharedUtils.remove("wdb_spb", context, "branchName");
        SharedUtils.remove("wdb_spb", context, "modelName");
        SharedUtils.remove("wdb_spb", context, "state");
        SharedUtils.remove("wdb_spb", context, "isShow");
        // Removing token and isLogin drops the stored session along with the STAFFER and USER
        // rows.
        SharedUtils.remove("wdb_spb", context, "token");
        SharedUtils.remove("wdb_spb", context, "isLogin");
        // The Bluetooth link is closed because its saved printer settings have just been removed.
        BlueToothManager.getInstance().disconnect();

        // Rebuilds the same seven tables, leaving them empty.
        onCreate(db);
    }

    public boolean deleteDatabase(Context context) {

        // Uses the context passed in, not the stored field; Context.deleteDatabase returns true
        // only if the file was removed.
        return context.deleteDatabase(DB_NAME);
    }
}
