/*
 * Keeps a User record in the "user" table and a static cached User shared by all callers.
 * updateUser caches the given user and upserts it by userid. getUser returns the cache or loads
 * the first stored row, and clearUser deletes the cached user's row and empties the cache. save
 * and getUserdb translate between User fields and column names that differ in spelling, so a new
 * field must be added to both with matching names. getInstance opens the static database the other
 * methods use, so it must be called first.
 */
package com.milelio.imarry2.db.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.help.DBHelper;

public class UserLogic {
    private static UserLogic instance;
    private static DBHelper dbHelper = null;
    private static SQLiteDatabase db = null;
    /**
     * Static cache, shared process-wide even though it is reached through this.
     */
    private static User user;

    private Context context;

    public UserLogic(Context context) {
        this.context = context;
    }
    
    /**
     * Instance, helper and database are each created once while null, so the first caller's
     * context is the one kept.
     */
    public static UserLogic getInstance(Context context) {
        if (instance == null)
        	instance = new UserLogic(context);
        if (dbHelper == null)
            dbHelper = new DBHelper(context);
        if (db == null)
            db = dbHelper.getWritableDatabase();
        return instance;
    }
    
    public void updateUser(User user) {
    	// Null is ignored. The cache is set before the write so getUser sees the new object
    	// immediately.
    	if (user != null) {
    		this.user = user;
    		save(user);
    	}
    }
    
    public void clearUser() {
    	// Only a cached user is deleted; with an empty cache nothing in the table is touched.
    	if (this.user != null) {
    		delete(this.user);
    		this.user = null;
    	}
    }
    
    public User getUser() {
    	// Lazy load: the database is read only while the cache is null, so a table with no rows is
    	// queried again on each call.
    	if (this.user == null) {
    		this.user = getUserdb();
    	}
    	return this.user;
    }
    
    private void save(User user) {
    	String sql = null;
    	Cursor cursor = null;
		
		sql = "select * from user where userid = ?";
		cursor = db.rawQuery(sql, new String[] { String.valueOf(user.userid) });
    	// Several field names map onto column names without underscores, for example user_name to
    	// username and is_tesiro to istesiro. getUserdb must read the same column names back.
    	ContentValues cv = new ContentValues();
    	cv.put("userid", user.userid);
    	cv.put("username", user.user_name);
    	cv.put("email", user.email);
    	cv.put("istesiro", user.is_tesiro);
    	cv.put("tesiroid", user.tesiro_id);
    	cv.put("loginkey", user.login_key);
    	cv.put("lastlogindata", user.last_login_data);
    	cv.put("isfriend", user.is_friend);
    	cv.put("ispush", user.is_push);
    	cv.put("pushtoken", user.pushtoken);
    	cv.put("third_type", user.third_type);
    	cv.put("user_token", user.user_token);
    	cv.put("is_third", user.is_third);
    	cv.put("is_old_user", user.is_old_user);
    	cv.put("old_user_id", user.old_user_id);
    	cv.put("useraccount", user.useraccount);
    	cv.put("userpwd", user.userpwd);
    	cv.put("uid", user.uid);
    	cv.put("token", user.token);
    	cv.put("icon_url", user.icon_url);
    	cv.put("nickname", user.nickname);
    	cv.put("tel", user.tel);
    	// Upsert keyed by userid: a match overwrites all columns in place; otherwise the row is
    	// inserted.
    	if (null != cursor && cursor.getCount() > 0) {
    		db.update("user", cv, "userid=?", new String[] { user.userid });
    	} else {
    		db.insert("user", null, cv);
    	}
    	cursor.close();
    }
    
    private void delete(User user) {
    	db.delete("user", "userid=?",new String[]{user.userid});
    }
    
    private User getUserdb() {
    	User user = null;
		String sql = "select * from user";
		Cursor cursor = db.rawQuery(sql, null);
		// Only the first row is mapped, every column is read as text, and an empty table gives
		// null.
		if (cursor != null && cursor.getCount() > 0) {
			user = new User();
	    	String login_key, user_name, email, is_tesiro, tesiro_id,
				last_login_data, is_friend, uid, userid,
				pushtoken, third_type, is_push, user_token, is_third, 
				is_old_user, old_user_id, token, icon_url, nickname, tel, useraccount, userpwd;
	    	cursor.moveToFirst();
	    	userid = cursor.getString(cursor.getColumnIndex("userid"));
	    	email = cursor.getString(cursor.getColumnIndex("email"));
	    	user_name = cursor.getString(cursor.getColumnIndex("username"));
		    is_tesiro = cursor.getString(cursor.getColumnIndex("istesiro"));
		    tesiro_id = cursor.getString(cursor.getColumnIndex("tesiroid"));
		    login_key = cursor.getString(cursor.getColumnIndex("loginkey"));
		    last_login_data = cursor.getString(cursor.getColumnIndex("lastlogindata"));
		    is_friend = cursor.getString(cursor.getColumnIndex("isfriend"));
		    is_push = cursor.getString(cursor.getColumnIndex("ispush"));
		    pushtoken = cursor.getString(cursor.getColumnIndex("pushtoken"));
		    third_type = cursor.getString(cursor.getColumnIndex("third_type"));
		    user_token = cursor.getString(cursor.getColumnIndex("user_token"));
		    is_third = cursor.getString(cursor.getColumnIndex("is_third"));
		    is_old_user = cursor.getString(cursor.getColumnIndex("is_old_user"));
		    old_user_id = cursor.getString(cursor.getColumnIndex("old_user_id"));
		    useraccount = cursor.getString(cursor.getColumnIndex("useraccount"));
		    userpwd = cursor.getString(cursor.getColumnIndex("userpwd"));
		    uid = cursor.getString(cursor.getColumnIndex("uid"));
		    token = cursor.getString(cursor.getColumnIndex("token"));
    		icon_url = cursor.getString(cursor.getColumnIndex("icon_url"));
    		nickname = cursor.getString(cursor.getColumnIndex("nickname"));
    		tel = cursor.getString(cursor.getColumnIndex("tel"));
	    	
    		user.user_name = user_name;
    		user.is_tesiro = is_tesiro;
    		user.tesiro_id = tesiro_id;
    		user.login_key = login_key;
    		user.email = email;
    		user.last_login_data = last_login_data;
    		user.is_friend = is_friend;
    		user.is_push = is_push;
    		user.pushtoken = pushtoken;
    		user.third_type = third_type;
    		user.userid = userid;
    		user.user_token = user_token;
    		user.is_third = is_third;
    		user.is_old_user = is_old_user;
    		user.old_user_id = old_user_id;
    		user.useraccount = useraccount;
    		user.userpwd = userpwd;
    		user.uid = uid;
    		user.token = token;
    		user.icon_url = icon_url;
    		user.nickname = nickname;
    		user.tel = tel;
	    }
    	cursor.close();
    	return user;
    }
}
