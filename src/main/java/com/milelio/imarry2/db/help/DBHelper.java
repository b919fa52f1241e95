/*
 * Opens the local SQLite database and builds the user, seat, marryinfo and good tables from the
 * SQL held in their column classes. Any version change drops all four tables and creates them
 * again, so stored rows are lost on upgrade; a schema change in those classes reaches existing
 * installs only when VERSION_CODE is raised.
 */
package com.milelio.imarry2.db.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milelio.imarry2.db.GoodBeanData;
import com.milelio.imarry2.db.MarryInfoData;
import com.milelio.imarry2.db.SeatBeanData;
import com.milelio.imarry2.db.UserData;

/**
 * 数据库帮助类
 */
public class DBHelper extends SQLiteOpenHelper {

    /** 数据库名称 **/
    private static final String DATABASE_NAME = "gmail.db";

    /** 数据表版本号 **/
    private static final int VERSION_CODE = 6;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION_CODE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // 数据表初始化
        db.execSQL(UserData.CREATE_TABLE_SQL);

        db.execSQL(SeatBeanData.CREATE_TABLE_SQL);

        db.execSQL(MarryInfoData.CREATE_TABLE_SQL);
        db.execSQL(GoodBeanData.CREATE_TABLE_SQL);
    }

    /**
     * No migration is done: every table is dropped whatever the old and new versions are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 数据库更新
        db.execSQL(UserData.DROP_TABLE_SQL);
        db.execSQL(SeatBeanData.DROP_TABLE_SQL);
        db.execSQL(MarryInfoData.DROP_TABLE_SQL);
        db.execSQL(GoodBeanData.DROP_TABLE_SQL);
        // Recreates the empty tables through the same path as a fresh install.
        onCreate(db);
    }

}
