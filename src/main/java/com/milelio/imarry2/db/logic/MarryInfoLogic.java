/*
 * Stores a MarryInfo record in the "marryinfo" table and caches the last saved or loaded record in
 * a static field shared by every caller. updateMarryInfo puts the record into the cache and
 * upserts it by user_id. getMarryInfo returns the cache or fills it from the first stored row, and
 * clear deletes the cached record's row and empties the cache. getInstance must run before the
 * other methods because they all use the static database it opens.
 */
package com.milelio.imarry2.db.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milelio.imarry2.bean.MarryInfo;
import com.milelio.imarry2.db.help.DBHelper;

public class MarryInfoLogic {
    private static MarryInfoLogic instance;
    private static DBHelper dbHelper = null;
    private static SQLiteDatabase db = null;
    /**
     * Static, so the cached record is shared across the process even though methods reach it
     * through this.
     */
    private static MarryInfo marryInfo;
    private Context context;

    public MarryInfoLogic(Context context) {
        this.context = context;
    }
    
    /**
     * Each of the instance, helper and database is created only while still null, so the first
     * caller's context is the one retained.
     */
    public static MarryInfoLogic getInstance(Context context) {
        if (instance == null)
        	instance = new MarryInfoLogic(context);
        if (dbHelper == null)
            dbHelper = new DBHelper(context);
        if (db == null)
            db = dbHelper.getWritableDatabase();
        return instance;
    }
    
    public void updateMarryInfo(MarryInfo marryInfo) {
    	// A null record is ignored. Otherwise the cache is replaced before the write, so
    	// getMarryInfo returns the new object at once.
    	if (marryInfo != null) {
    		this.marryInfo = marryInfo;
    		save(marryInfo);
    	}
    }
    
    public void clear() {
    	// Works only from the cache. If nothing has been cached yet, no row is removed even when
    	// the table holds one.
    	if (this.marryInfo != null) {
    		delete(this.marryInfo);
    		this.marryInfo = null;
    	}
    }
    
    private void delete(MarryInfo marryInfo) {
        db.delete("marryinfo", "user_id=?",new String[]{marryInfo.user_id});
    }
    
    public MarryInfo getMarryInfo() {
    	// Only the first read touches the database; later calls return the cached object. The
    	// cache stays null while the table is empty, so the read is retried on the next call.
    	if (this.marryInfo == null) {
    		this.marryInfo = getMarryInfodb();
    	}
    	return this.marryInfo;
    }
    
    private void save(MarryInfo marryInfo) {
    	String sql = null;
    	Cursor cursor = null;
		
		sql = "select * from marryinfo where user_id = ?";
		cursor = db.rawQuery(sql, new String[] { String.valueOf(marryInfo.user_id) });
    	ContentValues cv = new ContentValues();
    	cv.put("code_pic", marryInfo.code_pic);
    	cv.put("invitation_code", marryInfo.invitation_code);
    	cv.put("invitation_url", marryInfo.invitation_url);
    	cv.put("is_circle", marryInfo.is_circle);
    	cv.put("is_invitation", marryInfo.is_invitation);
    	cv.put("marry_time", marryInfo.marry_time);
    	cv.put("ta_name", marryInfo.ta_name);
    	cv.put("cover_img", marryInfo.cover_img);
    	cv.put("type", marryInfo.type);
    	cv.put("user_id", marryInfo.user_id);
    	cv.put("wedding_address", marryInfo.wedding_address);
    	cv.put("your_name", marryInfo.your_name);
    	// Upsert by user_id: an existing row gets every column overwritten; otherwise a new row is
    	// inserted with the same values.
    	if (null != cursor && cursor.getCount() > 0) {
    		db.update("marryinfo", cv, "user_id=?", new String[] { marryInfo.user_id });
    	} else {
    		db.insert("marryinfo", null, cv);
    	}
    	cursor.close();
    }
    
    private MarryInfo getMarryInfodb() {
    	String code_pic, invitation_code, invitation_url, ta_name, type, 
        your_name, user_id, wedding_address;
    	int is_circle, is_invitation;
    	long marry_time;
    	MarryInfo marryInfo = null;
    	
		String sql = "select * from marryinfo";
		Cursor cursor = db.rawQuery(sql, null);
		// Only the first row is read. With several rows the rest are ignored, and with none the
		// method returns null.
		if (cursor != null && cursor.getCount() > 0) {
			marryInfo = new MarryInfo();
			cursor.moveToFirst();
			String cover_img = null;
			code_pic = cursor.getString(cursor.getColumnIndex("code_pic"));
			invitation_code = cursor.getString(cursor.getColumnIndex("invitation_code"));
			invitation_url = cursor.getString(cursor.getColumnIndex("invitation_url"));
			is_circle = cursor.getInt(cursor.getColumnIndex("is_circle"));
			is_invitation = cursor.getInt(cursor.getColumnIndex("is_invitation"));
			marry_time = cursor.getLong(cursor.getColumnIndex("marry_time"));
			ta_name = cursor.getString(cursor.getColumnIndex("ta_name"));
			cover_img = cursor.getString(cursor.getColumnIndex("cover_img"));
			type = cursor.getString(cursor.getColumnIndex("type"));
			wedding_address = cursor.getString(cursor.getColumnIndex("wedding_address"));
			your_name = cursor.getString(cursor.getColumnIndex("your_name"));
			user_id = cursor.getString(cursor.getColumnIndex("user_id"));
			
			marryInfo.code_pic = code_pic;
			marryInfo.invitation_code = invitation_code;
			marryInfo.invitation_url = invitation_url;
			marryInfo.is_circle = is_circle;
			marryInfo.is_invitation = is_invitation;
			marryInfo.marry_time = marry_time;
			marryInfo.ta_name = ta_name;
			marryInfo.type = type;
			marryInfo.wedding_address = wedding_address;
			marryInfo.your_name = your_name;
			marryInfo.user_id = user_id;
			marryInfo.cover_img = cover_img;
		}
    	cursor.close();
    	return marryInfo;
    }
}
