/*
 * Stores Good records in the "good" table of a SQLite database opened through DBHelper, keyed by
 * detail_id. getInstance lazily builds one shared instance, helper and writable database, all held
 * in static fields. Every other method uses that static database, so getInstance must have run at
 * least once before any of them. save checks for an existing row before inserting and reports the
 * outcome with a toast; getGooddb loads every row into Good objects.
 */
package com.milelio.imarry2.db.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milelio.imarry2.bean.Good;
import com.milelio.imarry2.db.help.DBHelper;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodBeanLogic {
    private static GoodBeanLogic instance;
    private static DBHelper dbHelper = null;
    private static SQLiteDatabase db = null;
    private Context context;

    public GoodBeanLogic(Context context) {
        this.context = context;
    }
    
    /**
     * Each of the instance, helper and database is created only while still null, so the context
     * of the first call is the one kept and later contexts are ignored.
     */
    public static GoodBeanLogic getInstance(Context context) {
        if (instance == null) {
        	instance = new GoodBeanLogic(context);
        }
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        if (db == null) {
            db = dbHelper.getWritableDatabase();
        }
        return instance;
    }
    /*******************************************************************************
     * 检测收藏否!
     *******************************************************************************/
    public boolean isCollect(Good good) {
    	Cursor cursor = null;
    	boolean result = false;
    	String sql = null;
    	// A null good skips the query and yields false. The id goes through String.valueOf, so a
    	// null detail_id is bound as the text "null".
    	if (good != null) {
    		sql = "select * from good where detail_id = ?";
    		cursor = db.rawQuery(sql, new String[] { String.valueOf(good.detail_id) });
    		// Any matching row, one or several, counts as collected.
    		if (cursor != null && cursor.getCount() > 0) {
    			result = true;
    		}
    		cursor.close();
    	}
		return result;
    }
    /*******************************************************************************
     * 取消收藏删除!
     *******************************************************************************/
    public void delete(Good good) {
        db.delete("good", "detail_id=?",new String[]{good.detail_id});
    }
    /*******************************************************************************
     * 保存收藏!
     *******************************************************************************/
    public void save(Good good) {
    	String sql = null;
    	Cursor cursor = null;
		
		// The lookup runs before the insert so that an existing detail_id is reported instead of a
		// second row being added.
		sql = "select * from good where detail_id = ?";
		cursor = db.rawQuery(sql, new String[] { String.valueOf(good.detail_id) });
		ContentValues cv = new ContentValues();
		cv.put("detail_id", good.detail_id);
    	cv.put("img_url", good.img_url);
    	cv.put("buy_url", good.buy_url);
    	cv.put("name", good.name);
    	LogUtil.LOGE("===================save", cursor == null ? 0 : cursor.getCount());
    	// Example: saving a good whose detail_id is already stored leaves the table unchanged and
    	// only shows the "do not collect again" toast.
    	if (null != cursor && cursor.getCount() > 0) {
    		ToastUtil.getInstance(context).showShotToast("请勿重复收藏");
    	} else {
        	db.insert("good", null, cv);
        	ToastUtil.getInstance(context).showShotToast("收藏成功");
    	}
    	cursor.close();
    }
    /*******************************************************************************
     * 得到收藏!
     *******************************************************************************/
    public List<Good> getGooddb() {
    	// Stays null when the table is empty, so callers get null rather than an empty list.
    	List<Good> list = null;
		String sql = "select * from good";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
	    	String buy_url, img_url, detail_id, name;
	    	cursor.moveToFirst();
	    	list = new ArrayList<Good>();
	    	// Walks the rows in cursor order from the first. Three stored goods yield a list of
	    	// three, each filled from the four columns.
	    	while (!cursor.isAfterLast()) {
	    		Good good = new Good();
	    		buy_url = cursor.getString(cursor.getColumnIndex("buy_url"));
	    		detail_id = cursor.getString(cursor.getColumnIndex("detail_id"));
	    		img_url = cursor.getString(cursor.getColumnIndex("img_url"));
	    		name = cursor.getString(cursor.getColumnIndex("name"));
	    		good.detail_id = detail_id;
	    		good.buy_url = buy_url;
	    		good.name = name;
	    		good.img_url = img_url;
	    		list.add(good);
	    		cursor.moveToNext();
	    	}
		}
    	cursor.close();
    	return list;
    }
}
