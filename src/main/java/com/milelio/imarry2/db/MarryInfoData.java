/*
 * Table name, column names and create/drop SQL for the marryinfo table, which stores one user's
 * wedding details such as time, partner name, invitation flags and URL, code picture, address,
 * type and cover image. All columns apart from the integer _ID key from BaseColumns are TEXT.
 */
package com.milelio.imarry2.db;

import android.provider.BaseColumns;

/**
 * 婚礼
 */
public class MarryInfoData implements BaseColumns {
    /** 表名 **/
    public static final String TABLE_NAME = "marryinfo";

    /** 字段 **/
    public static final String META_USER_ID = "user_id";

    public static final String META_MARRY_TIME = "marry_time";

    public static final String META_TA_NAME = "ta_name";

    public static final String META_IS_INVITATION = "is_invitation";

    public static final String META_INVITATION_URL = "invitation_url";

    public static final String META_IS_CIRCLE = "is_circle";

    public static final String META_INVITATION_CODE = "invitation_code";

    public static final String META_CODE_PIC = "code_pic";

    public static final String META_WEDDING_ADDRESS = "wedding_address";

    public static final String META_TYPE = "type";

    public static final String META_YOUR_NAME = "your_name";

    public static final String META_COVER_IMG = "cover_img";


    /**
     * Column order here differs from the declaration order, with ta_name placed last; code reading
     * columns by position must follow this order, not the constants above.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS marryinfo(" + _ID
            + " INTEGER PRIMARY KEY," + META_USER_ID + " TEXT," + META_MARRY_TIME
            + " TEXT," + META_IS_INVITATION + " TEXT," + META_INVITATION_URL
            + " TEXT," + META_IS_CIRCLE + " TEXT," + META_INVITATION_CODE
            + " TEXT," + META_CODE_PIC + " TEXT," + META_WEDDING_ADDRESS
            + " TEXT," + META_TYPE + " TEXT," + META_YOUR_NAME
            + " TEXT," + META_COVER_IMG + " TEXT," + META_TA_NAME + " TEXT" + ");";

    /** 删除表sql **/
    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;


}
