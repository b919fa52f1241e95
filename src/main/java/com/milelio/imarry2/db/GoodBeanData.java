/*
 * Table name, column names and create/drop SQL for the good table, which stores a detail id, image
 * URL, buy URL and name as TEXT next to the integer _ID key from BaseColumns.
 */
package com.milelio.imarry2.db;

import android.provider.BaseColumns;

/**
 * 商品
 */
public class GoodBeanData implements BaseColumns {
	/** 表名 **/
	public static final String TABLE_NAME = "good";

	/** 字段 **/
	public static final String META_DETAIL_ID = "detail_id";
	
	public static final String META_IMGURL = "img_url";
	
	public static final String META_BUYURL = "buy_url";
	
	public static final String META_NAME = "name";
	
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS good(" + _ID
			+ " INTEGER PRIMARY KEY," + META_DETAIL_ID + " TEXT," + META_IMGURL + " TEXT," + META_BUYURL
			+ " TEXT," + META_NAME + " TEXT" + ");";

	/** 删除表sql **/
	public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	
}
