/*
 * Owns the story SQLite database. The first time the file is opened, onCreate builds both tables
 * and fills them from raw resources: one story_info row holding the tip sound and one
 * story_page_detail row per PAGES entry. Later reads go through query, which turns each row into a
 * map and closes the database afterwards.
 */
package com.cg.seadaughterstory.dao.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cg.foxeatgrape.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****************************************************************
 * 本类为：数据库帮助类，第一次运行时建表并从 res/raw 写入故事数据
 ****************************************************************/
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * The database file persists, so after the first run onCreate does not run again and no rows
	 * are inserted twice.
	 */
	private static final String DB_NAME = "story.db";
	/** 每页的图片、文字图片、声音 **/
	private static final int[][] PAGES = {
			{ R.raw.sp_1_png, R.raw.spdi_1_1_cn_png, R.raw.spds_1_1_cn_mp3 },
			{ R.raw.sp_2_png, R.raw.spdi_2_2_cn_png, R.raw.spds_2_2_cn_mp3 },
			{ R.raw.sp_3_png, R.raw.spdi_3_3_cn_png, R.raw.spds_3_3_cn_mp3 },
			{ R.raw.sp_4_png, R.raw.spdi_4_4_cn_png, R.raw.spds_4_4_cn_mp3 },
			{ R.raw.sp_5_png, R.raw.spdi_5_5_cn_png, R.raw.spds_5_5_cn_mp3 } };
	private Context context;

	public DBHelper(Context context) {
		// Version 1 with no upgrade steps; SQLiteOpenHelper calls onCreate only when the database
		// file does not exist yet.
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	/**
	 * 建库：只在第一次运行时建表和写入数据
	 */
	public void createDataBase() {
		// Opening a writable database is what triggers onCreate on a fresh install; the handle is
		// closed at once because only that side effect is needed.
		getWritableDatabase().close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// si_id is an integer primary key, so SQLite assigns it on insert and the first row gets
		// 1.
		db.execSQL("create table story_info (si_id integer primary key, si_langtype text, si_tipsound blob)");
		db.execSQL("create table story_page_detail (sp_id integer, spd_langtype text, sp_img blob, spdi_img blob, spds_sound blob)");
		db.execSQL("insert into story_info (si_langtype, si_tipsound) values (?, ?)",
				new Object[] { "cn", readRaw(R.raw.info_title_1_cn_mp3) });
		// Row i gets sp_id i+1, so PAGES[0] becomes page 1; every row uses language "cn".
		for (int i = 0; i < PAGES.length; i++) {
			db.execSQL("insert into story_page_detail values (?, ?, ?, ?, ?)",
					new Object[] { i + 1, "cn", readRaw(PAGES[i][0]),
							readRaw(PAGES[i][1]), readRaw(PAGES[i][2]) });
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 查询：每行为列名到值的 Map，BLOB 为 byte[]
	 */
	public List<Map<String, Object>> query(String sql) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Each call opens its own connection and closes it before returning, which is safe here
		// only because the values are copied into maps first.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// BLOBs come back as byte[] and every other type as text through getString, so
				// sp_id arrives as "1" and a NULL column arrives as null.
				map.put(cursor.getColumnName(i),
						cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? cursor.getBlob(i) : cursor.getString(i));
			}
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 读取 res/raw 中的文件
	 */
	private byte[] readRaw(int id) {
		try {
			InputStream in = context.getResources().openRawResource(id);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Copies the data in 8192-byte chunks until read returns -1, so a resource of any size
			// is read whole.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			// Wraps the checked IOException so that onCreate, which cannot throw it, still fails
			// at once.
			throw new RuntimeException(e);
		}
	}
}
