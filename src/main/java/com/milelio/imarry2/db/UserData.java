/*
 * Table name, column names and create/drop SQL for the user table, the stored form of the User
 * model. Every column apart from the integer _ID key from BaseColumns is TEXT.
 */
package com.milelio.imarry2.db;

import android.provider.BaseColumns;

public class UserData implements BaseColumns {
	/** 表名 **/
	public static final String TABLE_NAME = "user";
	
	/** 字段 **/
	public static final String META_USERID = "userid";
	
	public static final String META_USERNAME = "username";
	
	public static final String META_EMAIL = "email";
	
	public static final String META_USERACCOUNT = "useraccount";
	
	public static final String META_USERPWD = "userpwd";
	
	public static final String META_ISTHIRD = "is_third";
	
	public static final String META_THIRDTYPE = "third_type";
	
	public static final String META_ISOLDUSER = "is_old_user";
	
	public static final String META_OLDUSERID = "old_user_id";
	
	/**
	 * The stored names for the tesiro, last login, login key, friend and push fields drop the
	 * underscores used in User, so mapping code must use these constants, not the field names.
	 */
	public static final String META_ISTESIRO = "istesiro";
	
	public static final String META_TESIROID = "tesiroid";
	
	public static final String META_LASTLOGINDATA = "lastlogindata";
	
	public static final String META_LOGINKEY = "loginkey";

	//1是好友，-1非好友
	public static final String META_ISFRIEND = "isfriend";
	
	public static final String META_ISPUSH = "ispush";
	public static final String META_PUSHTOKEN = "pushtoken";
	public static final String META_UID = "uid";
	public static final String META_TOKEN = "token";
	public static final String META_USERTOKEN = "user_token";
	public static final String META_ICONURL = "icon_url";
	public static final String META_NICKNAME = "nickname";
	public static final String META_TEL = "tel";
	
	/**
	 * The column order in this statement differs from the constant order above, so positional
	 * reads must follow this statement.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS user(" + _ID
			+ " INTEGER PRIMARY KEY,"
			+ META_USERID + " TEXT,"
			+ META_USERNAME + " TEXT,"
			+ META_EMAIL + " TEXT,"
			+ META_ISTESIRO + " TEXT,"
			+ META_TESIROID + " TEXT,"
			+ META_LASTLOGINDATA + " TEXT,"
			+ META_LOGINKEY + " TEXT,"
			+ META_ISFRIEND + " TEXT,"
			+ META_ISPUSH + " TEXT,"
			+ META_PUSHTOKEN + " TEXT,"
			+ META_USERTOKEN + " TEXT,"
			+ META_ISTHIRD + " TEXT,"
			+ META_ISOLDUSER + " TEXT,"
			+ META_OLDUSERID + " TEXT,"
			+ META_USERACCOUNT + " TEXT,"
			+ META_USERPWD + " TEXT,"
			+ META_UID + " TEXT,"
			+ META_TOKEN + " TEXT,"
			+ META_ICONURL + " TEXT,"
			+ META_NICKNAME + " TEXT,"
			+ META_TEL + " TEXT,"
			+ META_THIRDTYPE + " TEXT"
			+ ");";
	

	/** 删除表sql **/
	public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
}
