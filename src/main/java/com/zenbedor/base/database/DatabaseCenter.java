/*
 * Keeps the songs of each local list as rows of one SQLite table and converts them to and from
 * MusicItem. getInstance builds the single helper on the first call and opens the writable
 * database straight away, which runs onCreate on a fresh install. loadMusicList, insertMusic and
 * deleteMusic then work on rows keyed by list id and song id. UNIQUE (listid, id) allows a song at
 * most once per list, and the AUTOINCREMENT _id records insertion order for sorting.
 */
package com.zenbedor.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.konfast.App;

import java.util.ArrayList;

/**
 * The app's database: the songs of the local lists (list id 1 = liked songs), kept in the order
 * they were added.
 */
public class DatabaseCenter extends SQLiteOpenHelper {
	private static final String TABLE = "listmusic";
	/**
	 * The order of these columns fixes the cursor indexes that loadMusicList reads, so adding or
	 * moving a column means changing both places.
	 */
	private static final String[] COLS = { "id", "name", "artist", "description", "uname", "upic",
			"thumb", "url", "duration", "prefer" };
	private static DatabaseCenter instance;

	public static synchronized DatabaseCenter getInstance() {
		if (instance == null) {
			instance = new DatabaseCenter(App.getInstance());
			instance.getWritableDatabase();
		}
		return instance;
	}

	private DatabaseCenter(Context context) {
		// Database version 1. Because onUpgrade does nothing, raising the version would leave the
		// existing table as it is.
		super(context, "konfast.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, listid INTEGER,"
				+ " id INTEGER, name TEXT, artist TEXT, description TEXT, uname TEXT, upic TEXT,"
				+ " thumb TEXT, url TEXT, duration INTEGER, prefer INTEGER, UNIQUE (listid, id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The list's songs, oldest first. */
	public ArrayList<MusicItem> loadMusicList(int listId) {
		ArrayList<MusicItem> list = new ArrayList<MusicItem>();
		Cursor c = getReadableDatabase().query(TABLE, COLS, "listid=?",
				new String[] { String.valueOf(listId) }, null, null, "_id");
		try {
			while (c.moveToNext()) {
				MusicItem item = new MusicItem();
				item.id = c.getInt(0);
				item.name = c.getString(1);
				item.artist = c.getString(2);
				item.description = c.getString(3);
				item.uname = c.getString(4);
				item.upic = c.getString(5);
				item.thumb = c.getString(6);
				item.url = c.getString(7);
				item.duration = c.getInt(8);
				item.prefer = c.getInt(9);
				list.add(item);
			}
		} finally {
			// The finally block closes the cursor even if reading a row throws.
			c.close();
		}
		return list;
	}

	/** Adds the song at the end of the list; a row with the same song id is replaced. */
	public void insertMusic(int listId, MusicItem item) {
		ContentValues v = new ContentValues();
		v.put("listid", listId);
		v.put("id", item.id);
		v.put("name", item.name);
		v.put("artist", item.artist);
		v.put("description", item.description);
		v.put("uname", item.uname);
		v.put("upic", item.upic);
		v.put("thumb", item.thumb);
		v.put("url", item.url);
		v.put("duration", item.duration);
		v.put("prefer", item.prefer);
		// CONFLICT_REPLACE deletes the old (listid, id) row and inserts a new one. A re-added song
		// therefore gets a new _id and moves to the end of the list.
		getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteMusic(int listId, int musicId) {
		getWritableDatabase().delete(TABLE, "listid=? AND id=?",
				new String[] { String.valueOf(listId), String.valueOf(musicId) });
	}
}
