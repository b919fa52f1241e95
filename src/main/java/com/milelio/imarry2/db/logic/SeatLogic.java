/*
 * Persists SeatBean rows in the "seat" table, keyed by num, through the static writable database
 * opened by getInstance, which must be called first. updateSeat remembers the last seat and
 * upserts it. clearSeat deletes the row of that remembered seat, and getSeatdb reads every row
 * back as SeatBean objects.
 */
package com.milelio.imarry2.db.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milelio.imarry2.bean.SeatBean;
import com.milelio.imarry2.db.help.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**************************************** 
 * 座位操作数据库
 ****************************************/
public class SeatLogic {
    private static SeatLogic instance;
    /**
     * Static cache of the last seat passed to updateSeat. clearSeat deletes by it and leaves it
     * set.
     */
    private static SeatBean seat;
    private static DBHelper dbHelper = null;
    private static SQLiteDatabase db = null;
    private Context context;

    public SeatLogic(Context context) {
	this.context = context;

    }

    public static SeatLogic getInstance(Context context) {
	if (instance == null) {
	    instance = new SeatLogic(context);
	}
	if (dbHelper == null) {
	    dbHelper = new DBHelper(context);
	}
	if (db == null) {
	    db = dbHelper.getWritableDatabase();
	}
	return instance;
    }

    public void updateSeat(SeatBean seat) {
	if (seat != null) {
	    this.seat = seat;
	    save(seat);
	}
    }

    public void clearSeat() {
	if (this.seat != null) {
	    delete(this.seat);
	}
    }

    private void save(SeatBean seat) {
	String sql = null;
	Cursor cursor = null;
	sql = "select * from seat where num = ?";
	cursor = db.rawQuery(sql, new String[] { String.valueOf(seat.Num) });
	ContentValues cv = new ContentValues();
	cv.put("num", seat.Num);
	cv.put("seatname", seat.SeatName);
	cv.put("seatnum", seat.SeatNum);
	// A row with the same num is overwritten in all three columns; otherwise a new row is added.
	if (null != cursor && cursor.getCount() > 0) {
	    db.update("seat", cv, "num=?", new String[] { seat.Num });
	} else {
	    db.insert("seat", null, cv);
	}
	cursor.close();
    }

    private void delete(SeatBean seat) {
	db.delete("seat", "num=?", new String[] { seat.Num });
    }

    public List<SeatBean> getSeatdb() {
	// Returned as null, not an empty list, when the table has no rows.
	List<SeatBean> list = null;
	String sql = "select * from seat";
	Cursor cursor = db.rawQuery(sql, null);
	SeatBean seat = null;
	if (cursor != null && cursor.getCount() > 0) {
	    list = new ArrayList<SeatBean>();
	    String num;
	    String seatnum;
	    String seatname;
	    cursor.moveToFirst();
	    // Each row becomes one SeatBean in cursor order; for example, two rows give a two-element
	    // list.
	    while (!cursor.isAfterLast()) {
		seat = new SeatBean();
		num = cursor.getString(cursor.getColumnIndex("num"));
		seatnum = cursor.getString(cursor.getColumnIndex("seatnum"));
		seatname = cursor.getString(cursor.getColumnIndex("seatname"));

		seat.Num = num;
		seat.SeatNum = seatnum;
		seat.SeatName = seatname;
		list.add(seat);
		cursor.moveToNext();
	    }
	    cursor.close();
	}
	return list;
    }

}
