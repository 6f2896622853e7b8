/*
 * Keeps the user's saved words and lessons in a local SQLite file, bookmark.db, with one table for
 * remembered words and one for lessons. The constructor opens one writable connection and creates
 * both tables if they are absent. Every later read and write uses that connection and is
 * synchronized on the static TAG string, so separate instances do not interleave statements.
 * Writes replace the row keyed by word_id or lesson_id by deleting and then inserting. The readers
 * turn rows back into GeneralEntry objects, and setBookmark and setLessonBookMark copy saved flags
 * onto lists loaded elsewhere.
 */
package com.jalnotia.englishlistening.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnotia.englishlistening.entry.GeneralEntry;

import java.util.ArrayList;

public class BookMarkDB extends SQLiteOpenHelper implements DefDataName {
	public final static String TAG = BookMarkDB.class.getName();
	/**
	 * Returns a literal 1; the value is not read from DATABASE_VERSION.
	 */
	public int getCurrentVertion() {
		return 1;
	}

	public static final String DATABASE_NAME = "bookmark.db";
	public static final int DATABASE_VERSION = 1;
	Context context;
	/**
	 * The single shared connection; it is null after a failed open or after closeDatabase, and
	 * then reads return empty lists or false while writes of a non-null entry return -1.
	 */
	SQLiteDatabase db = null;

	public BookMarkDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;

		// Locks on TAG, a static string shared by all instances, so opening and table creation do
		// not overlap another instance's statements.
		synchronized (TAG) {
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
			}
			// onCreate is called directly because SQLiteOpenHelper calls it only for a new file;
			// the IF NOT EXISTS statements make the repeat harmless and add any missing table to
			// an existing file. A null db from a failed open is ignored by onCreate's null check.
			onCreate(db);
		}
	}

	public void closeDatabase() {
		try {
			if (db != null && db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {
		}
		// db is cleared even if close threw, so later calls take the empty or -1 paths instead of
		// using a closed connection.
		db = null;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		if (database == null)
			return;
		synchronized (TAG) {
			database.execSQL(STR_CREATE_REMIND_TABLE);
			database.execSQL(STR_CREATE_LESSON_TABLE);
		}
	}

	/**
	 * SQLiteOpenHelper runs this only when the file's stored version is below DATABASE_VERSION; it
	 * drops both tables, losing every saved word and lesson, and then recreates them empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		if (database == null)
			return;
		synchronized (TAG) {
			database.execSQL(STR_DROP_REMIND_TABLE);
			database.execSQL(STR_DROP_CATEGORY_TABLE);
		}
		onCreate(database);
	}

	/**
	 * Returns 0 for a null entry and -1 when there is no connection; otherwise it returns the
	 * insert's row id, which is -1 if the insert fails.
	 */
	public long addBookmarkEntry(GeneralEntry generalEntry) {
		if (generalEntry == null)
			return 0l;
		if (db == null)
			return -1;

		ContentValues values = new ContentValues();

		values.put("word_id", generalEntry.getId());
		values.put("name", generalEntry.getTitle());
		values.put("trans", generalEntry.getDescription());
		values.put("mp3", generalEntry.getMp3());
		values.put("imageUrl", generalEntry.getImageUrl());

		values.put("star", generalEntry.getStar());
		// Boolean values are stored as 1 or 0, which the readers compare with 1.
		values.put("is_remind", generalEntry.isFavorite());

		long id = 0;
		synchronized (TAG) {
			// Deleting any row with the same word_id first keeps at most one row per word, so the
			// insert acts as a replace; the new row gets a fresh, higher autoincrement id.
			db.delete(REMIND_TABLE, "word_id = "
					+ generalEntry.getId(), null);
			id = db.insert(REMIND_TABLE, null, values);
		}

		return id;
	}

	/**
	 * Replaces the row for this lesson_id the same way addBookmarkEntry does for words, returning
	 * the new row id, or -1 when there is no connection.
	 */
	public long addLessonBookmark(GeneralEntry lesonEntry) {
		if (db == null)
			return -1;
		long id = 0;
		ContentValues values = new ContentValues();
		values.put("lesson_id", lesonEntry.getId());
		values.put("title", lesonEntry.getTitle());
		values.put("description", lesonEntry.getDescription());
		values.put("image_url", lesonEntry.getImageUrl());
		values.put("audio_url", lesonEntry.getUrlAudio());

		values.put("date", lesonEntry.getDate());
		values.put("transcript", lesonEntry.getTranscript());

		values.put("is_favorite", lesonEntry.isFavorite());
		values.put("is_downloaded", lesonEntry.isDownloaded());
		synchronized (TAG) {
			db.delete(LESSON_TABLE, "lesson_id = "
					+ lesonEntry.getId(), null);
			id = db.insert(LESSON_TABLE, null, values);
		}
		return id;
	}

	/**
	 * Overlays saved word state onto a list loaded elsewhere. Every entry is first cleared to not
	 * favorite; then each entry whose id matches a stored word_id takes that row's remind flag and
	 * star. Entries with no stored row keep their own star. For example, with ids 3 and 5 and only
	 * word 5 stored with remind 1 and star 2, entry 3 ends false and entry 5 ends true with star
	 * 2.
	 */
	public void setBookmark(ArrayList<GeneralEntry> list) {
		if (list == null || list.size() == 0)
			return;
		ArrayList<GeneralEntry> bookmarkList = getAllBookMarkEntry();
		for (GeneralEntry entry : list) {
			entry.setFavorite(false);
		}

		for (GeneralEntry bookmarkEntry : bookmarkList) {
			for (GeneralEntry entry : list) {
				if (entry.getId() == bookmarkEntry.getId()) {
					entry.setFavorite(bookmarkEntry.isFavorite());
					entry.setStar(bookmarkEntry.getStar());
				}
			}
		}
	}

	/**
	 * Applies the same overlay to lessons, resetting both favorite and downloaded before copying
	 * them from matching lesson_id rows. It makes one comparison for each pair of stored row and
	 * list entry.
	 */
	public void setLessonBookMark(ArrayList<GeneralEntry> list) {
		if (list == null || list.size() == 0)
			return;
		for (GeneralEntry entry : list) {
			entry.setFavorite(false);
			entry.setDownloaded(false);
		}
		ArrayList<GeneralEntry> bookmarkList = getAllLessonBookMark();
		for (GeneralEntry bookmarkEntry : bookmarkList) {
			for (GeneralEntry entry : list) {
				if (entry.getId() == bookmarkEntry.getId()) {
					entry.setFavorite(bookmarkEntry.isFavorite());
					entry.setDownloaded(bookmarkEntry.isDownloaded());
				}
			}
		}
	}

	public ArrayList<GeneralEntry> getAllLessonBookMark() {
		ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
		if (db == null)
			return list;
		synchronized (TAG) {
			// Lists the newest lesson first by the date column, which holds whatever getDate
			// returned when the row was written.
			String sql = "select * from " + LESSON_TABLE
					+ " order by date DESC";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					GeneralEntry entry = new GeneralEntry();
					entry.setId(cursor.getInt(cursor.getColumnIndex("lesson_id")));
					entry.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					entry.setUrlAudio(cursor.getString(cursor
							.getColumnIndex("audio_url")));
					entry.setDescription(cursor.getString(cursor
							.getColumnIndex("description")));
					entry.setImageUrl(cursor.getString(cursor
							.getColumnIndex("image_url")));
					entry.setTranscript(cursor.getString(cursor
							.getColumnIndex("transcript")));

					// Any stored value other than 1 reads as false.
					if (cursor.getInt(cursor.getColumnIndex("is_favorite")) == 1)
						entry.setFavorite(true);
					else
						entry.setFavorite(false);

					if (cursor.getInt(cursor.getColumnIndex("is_downloaded")) == 1)
						entry.setDownloaded(true);
					else
						entry.setDownloaded(false);
					list.add(entry);
				} while (cursor.moveToNext());
			}
			if (!cursor.isClosed())
				cursor.close();
		}
		return list;
	}
	
	public ArrayList<GeneralEntry> getFavoriteLessonList() {
		ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
		if (db == null)
			return list;
		synchronized (TAG) {
			// Ordering by the autoincrement id puts the most recently written lesson first;
			// because each save deletes and reinserts, saving a lesson again moves it to the top.
			String sql = "select * from " + LESSON_TABLE + " where is_favorite=1"
					+ " order by id DESC";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					GeneralEntry entry = new GeneralEntry();
					entry.setId(cursor.getInt(cursor.getColumnIndex("lesson_id")));
					entry.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					entry.setUrlAudio(cursor.getString(cursor
							.getColumnIndex("audio_url")));
					entry.setDescription(cursor.getString(cursor
							.getColumnIndex("description")));
					entry.setImageUrl(cursor.getString(cursor
							.getColumnIndex("image_url")));
					entry.setTranscript(cursor.getString(cursor
							.getColumnIndex("transcript")));
					entry.setFavorite(true);
					if (cursor.getInt(cursor.getColumnIndex("is_downloaded")) == 1)
						entry.setDownloaded(true);
					else
						entry.setDownloaded(false);
					list.add(entry);
				} while (cursor.moveToNext());
			}
			if (!cursor.isClosed())
				cursor.close();
		}
		return list;
	}

	/**
	 * Returns only remembered words, lowest star first; favorite is set to true without reading
	 * is_remind because the where clause already requires 1.
	 */
	public ArrayList<GeneralEntry> getAllRemindEntry() {
		ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
		if (db == null)
			return list;
		synchronized (TAG) {
			String sql = "select * from " + REMIND_TABLE
					+ " where is_remind=1 order by star ASC";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					GeneralEntry entry = new GeneralEntry();
					entry.setId(cursor.getInt(cursor
							.getColumnIndex("word_id")));
					entry.setTitle(cursor.getString(cursor
							.getColumnIndex("name")));
					entry.setDescription(cursor.getString(cursor
							.getColumnIndex("trans")));
					entry.setMp3(cursor.getString(cursor.getColumnIndex("mp3")));
					entry.setImageUrl(cursor.getString(cursor
							.getColumnIndex("imageUrl")));
					entry.setStar(cursor.getInt(cursor.getColumnIndex("star")));
					entry.setFavorite(true);
					list.add(entry);
				} while (cursor.moveToNext());
			}
			if (!cursor.isClosed())
				cursor.close();
		}
		return list;
	}

	/**
	 * Returns all word rows, including rows kept with is_remind 0 after removeRemindEntry, oldest
	 * write first; setBookmark reads its flags from this list.
	 */
	public ArrayList<GeneralEntry> getAllBookMarkEntry() {
		ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
		if (db == null)
			return list;
		synchronized (TAG) {
			String sql = "select * from " + REMIND_TABLE
					+ " order by id ASC";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					GeneralEntry entry = new GeneralEntry();
					entry.setId(cursor.getInt(cursor
							.getColumnIndex("word_id")));
					entry.setTitle(cursor.getString(cursor
							.getColumnIndex("name")));
					entry.setDescription(cursor.getString(cursor
							.getColumnIndex("trans")));
					entry.setMp3(cursor.getString(cursor.getColumnIndex("mp3")));
					entry.setImageUrl(cursor.getString(cursor
							.getColumnIndex("imageUrl")));
					entry.setStar(cursor.getInt(cursor.getColumnIndex("star")));

					if (cursor.getInt(cursor.getColumnIndex("is_remind")) == 1)
						entry.setFavorite(true);
					else
						entry.setFavorite(false);
					list.add(entry);
				} while (cursor.moveToNext());
			}
			if (!cursor.isClosed())
				cursor.close();
		}
		return list;
	}

	/**
	 * Sets the caller's entry to not favorite and rewrites its row, so the lesson stays stored
	 * with its downloaded flag but drops out of getFavoriteLessonList.
	 */
	public long removeFavoriteLesson(GeneralEntry lessonEntry) {
		if (lessonEntry == null)
			return 0;
		lessonEntry.setFavorite(false);
		return addLessonBookmark(lessonEntry);
	}

	/**
	 * The row stays with is_remind 0, so isRemind returns false for this id.
	 */
	public long removeRemindEntry(GeneralEntry lessonEntry) {
		if (lessonEntry == null)
			return 0;
		lessonEntry.setFavorite(false);
		return addBookmarkEntry(lessonEntry);
	}

	/**
	 * True when the row with this word_id has is_remind 1.
	 */
	public boolean isRemind(int id) {
		if (db == null)
			return false;
		boolean flag = false;
		synchronized (TAG) {
			// Any query error is swallowed, and the result stays false.
			try {
				Cursor cursor = db.rawQuery(String.format("select 1 from "
						+ REMIND_TABLE + " where word_id=%d and is_remind=1", id), null);
				if (cursor != null) {
					flag = cursor.moveToFirst();
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
		return flag;
	}

}
