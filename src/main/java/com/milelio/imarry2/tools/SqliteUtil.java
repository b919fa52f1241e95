/*
 * Copies a bundled SQLite file from assets to a db folder under LogicFace.sdPath, then opens it
 * lazily and reads two text columns for a given year, month and day. copyDBAlmanac has to run
 * before the first lookup, because the database is opened read-write from the copied path and a
 * missing file leaves db null. The singleton keeps the first Context and the opened database until
 * clear drops the instance; the next getInstance then starts with no open database.
 */
package com.milelio.imarry2.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milelio.imarry2.logic.LogicFace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**固定的方式操作数据库，放于assets*/
public class SqliteUtil {
	private static SqliteUtil instance = null;
	private Context context;
	private SQLiteDatabase db = null;
	private static final String TABLE_HUANGLI = "黄历数据库"; // 表名
	private SqliteUtil(Context context) {
		this.context = context;
	}
	public static SqliteUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SqliteUtil(context);
		}
		return instance;
	}
	
	/** 置空 */
	public static void clear() {
		instance = null;
	}
	/** 拷贝资源文件到sd卡 */
	public void copyDBAlmanac(){
		try {
			InputStream is = context.getAssets().open("huangli.sqlite");
			String folder = LogicFace.sdPath + "/db";
			FileUtil.getInstance().createFolder(folder);
			String filePath = folder + "/huangli.sqlite";
			File dbFile = new File(filePath);
			// The copy happens only when the file is absent, so a changed asset never replaces an
			// existing copy.
			if(!dbFile.exists()){
				dbFile.createNewFile();
				OutputStream os = new FileOutputStream(dbFile);
				byte[] buffer = new byte[1024];
				int length = 0;
				try {
					while ((length = is.read(buffer)) != -1) {
						os.write(buffer, 0, length);
					}
				} catch (IOException e) {
					// A copy cut short leaves no partial file, so the next start copies again.
					dbFile.delete();
					throw e;
				} finally {
					os.close();
				}
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/** 打开黄历数据库 */
	private void openDBAlmanac() {
		if (db == null) {
			String filePath = LogicFace.sdPath + "/db/huangli.sqlite";
			try {
				// On failure db stays null, so every later lookup tries to open it again.
				db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.LOGE("=======================openDBAlmanac", e);
			}
		}
	}
	/** 获取宜忌 */
	public String[] getTabooSuitable(int year, int month, int day) {
		String[] result = new String[2];
		openDBAlmanac();

		if (db == null) {
			result = null;
		} else {
			// The int values are joined into the SQL text, and only the first matching row is
			// read.
			String sql = "select * from " + TABLE_HUANGLI + " where year = " + year + " and month = " + month + " and day = " + day;
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				String suitable = cursor.getString(cursor.getColumnIndex("suitable"));
				String taboo = cursor.getString(cursor.getColumnIndex("taboo"));
				
				LogUtil.LOGI("========================宜", suitable);
				LogUtil.LOGI("========================忌", taboo);
				
				// Slot 0 holds taboo and slot 1 holds suitable. With no matching row both stay
				// null, while a database that cannot be opened gives null for the whole array.
				result[0] = taboo;
				result[1] = suitable;
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
