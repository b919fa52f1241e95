/*
 * Table name, column names and create/drop SQL for the seat table, holding a number, seat number
 * and seat name as TEXT beside the integer _ID key.
 */
package com.milelio.imarry2.db;

import android.provider.BaseColumns;

/**
 * 座位排号
 */
public class SeatBeanData implements BaseColumns {
	/** 表名 **/
	public static final String TABLE_NAME = "seat";

	/** 字段 **/
	public static final String META_NUM = "num";
	
	public static final String META_SEATNUM = "seatnum";
	
	public static final String META_SEATNAME = "seatname";
	
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS seat(" + _ID
			+ " INTEGER PRIMARY KEY," + META_NUM + " TEXT," + META_SEATNUM + " TEXT," + META_SEATNAME + " TEXT" + ");";

	/** 删除表sql **/
	public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
