/*
 * Reads lesson, topic and phrase rows from the SQLite file at the path
 * Util.getDatabaseCommunicatePath returns, and turns each row into a GeneralEntry. Each public
 * query method opens its own connection through getWritableDatabase. It then runs one raw query
 * inside a block synchronized on the object Util.getDatabaseName() returns, copies the rows into a
 * new list, and closes the cursor and the connection. When the file is missing or cannot be
 * opened, the methods return an empty list rather than null. Lesson entries get audio and image
 * URLs built from the url_server resource and the row id.
 */
package com.jalnotia.englishlistening.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.common.Util;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ListeningDB {
	protected SQLiteDatabase sqlLiteDB = null;
	/**
	 * Resolved once in the constructor; if it is null, every query returns an empty list.
	 */
	protected String filePath;
	/**
	 * Used to read the url_server string resource and the language code that picks the translation
	 * column.
	 */
	protected Context context;
	
	public ListeningDB(Context mcontext) {
		filePath = Util.getDatabaseCommunicatePath(mcontext);
		context = mcontext;
	}

	@SuppressWarnings("null")
	private SQLiteDatabase getWritableDatabase() {
		if (filePath == null){
			return null;
		}else{
			File file = new File(filePath);
			try {
				if (!file.exists())
					return null;
			} catch (Exception e) {
				return null;
			}
		}
		SQLiteDatabase database = null;
		// Locks the same object as the query blocks below, so opening and querying by callers that
		// share that object do not interleave.
		synchronized (Util.getDatabaseName()) {
			try {
				database = SQLiteDatabase
						.openDatabase(
								filePath,
								null,
								SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (Exception ex) {

			}
		}
		return database;
	}

	public ArrayList<GeneralEntry> getLessonList(int categoryid){
		ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
		SQLiteDatabase database = getWritableDatabase();
		if (database == null)
			return list;
		// Categories 0 and 2 list the lowest ids first and every other category lists the highest
		// first; for example, categoryid 5 builds "... where cat_id = 5 order by _id desc".
		String odder = "desc";
		if (categoryid == 0 || categoryid == 2)
			odder = "asc";
		String sql = String.format(Locale.ENGLISH,
				"SELECT * FROM lesson where cat_id = %d order by _id " + odder, categoryid);
		synchronized (Util.getDatabaseName()) {
			Cursor cursor = null;
			try {
				// If the query throws, cursor stays null, the loop is skipped, and an empty list
				// is returned after the connection closes.
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					GeneralEntry entry = new GeneralEntry();
					entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				
					entry.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					// The audio URL is url_server, then a fixed mp3 folder, the row id and
					// Def.TYPE_MP3_NAME, so id 12 gives that folder path followed by 12 and the
					// suffix; the image URL below is built the same way in the image folder.
					String url = context.getString(R.string.url_server) + "appdata/app/koreanlistening/mp3/"+entry.getId()+Def.TYPE_MP3_NAME;
					entry.setUrlAudio(url);
					entry.setDescription(cursor.getString(cursor
							.getColumnIndex("descript")));
					url = context.getString(R.string.url_server) + "appdata/app/koreanlistening/image/"+entry.getId()+Def.TYPE_IMAGE_NAME;
					entry.setImageUrl(url);
					entry.setTranscript(cursor.getString(cursor.getColumnIndex("transcript")));
					list.add(entry);
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
			try {
				// The connection is closed at the end of every call, so no handle is shared
				// between calls and each query opens a fresh one.
				database.close();
			} catch (Exception e) {

			}
		}
		return list;
	}
	/**
	 * Maps rows the same way as getLessonList, but across every category and always in ascending
	 * _id order.
	 */
	public ArrayList<GeneralEntry> getAllLesson(){
		ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
		SQLiteDatabase database = getWritableDatabase();
		if (database == null)
			return list;
		
		String sql = String.format(Locale.ENGLISH,
				"SELECT * FROM lesson order by _id asc");
		synchronized (Util.getDatabaseName()) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					GeneralEntry entry = new GeneralEntry();
					entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				
					entry.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					String url = context.getString(R.string.url_server) + "appdata/app/koreanlistening/mp3/"+entry.getId()+Def.TYPE_MP3_NAME;
					entry.setUrlAudio(url);
					entry.setDescription(cursor.getString(cursor
							.getColumnIndex("descript")));
					url = context.getString(R.string.url_server) + "appdata/app/koreanlistening/image/"+entry.getId()+Def.TYPE_IMAGE_NAME;
					entry.setImageUrl(url);
					entry.setTranscript(cursor.getString(cursor.getColumnIndex("transcript")));
					list.add(entry);
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
			try {
				database.close();
			} catch (Exception e) {

			}
		}
		return list;
	}
	/**
	 * Maps topic rows of one level to a title, an icon and a translation; the audio URL points to
	 * a per-topic zip archive instead of an mp3.
	 */
	public ArrayList<GeneralEntry> getForLevel(int level){
		ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
		SQLiteDatabase database = getWritableDatabase();
		if (database == null)
			return list;
		String sql = String.format(Locale.ENGLISH,
				"SELECT * FROM topic where level = %s order by _id asc", level);
		synchronized (Util.getDatabaseName()) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					GeneralEntry entry = new GeneralEntry();
					entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					entry.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					entry.setImage(cursor.getString(cursor.getColumnIndex("icon")));
					
					// If reading the column named by the current language code throws, the English
					// column is used instead and showTranslate is set to true.
					try {
						String cumLang = UtilLanguage.getLangCodeForDb(context);
						entry.setTranslate(cursor.getString(cursor.getColumnIndex(cumLang)));						
					} catch (Exception e) {
						entry.setShowTranslate(true);
						entry.setTranslate(cursor.getString(cursor
								.getColumnIndex("en")));
					}
					// For example, topic id 7 gives url_server followed by
					// learningkorean-audio/audio/conversation/7.zip.
					String url = context.getString(R.string.url_server) + "learningkorean-audio/audio/conversation/" + entry.getId() + ".zip";
					entry.setUrlAudio(url);
					list.add(entry);
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
			try {
				database.close();
			} catch (Exception e) {

			}
		}
		return list;
	}
	/**
	 * Loads the phrases of one topic in ascending id order. Before they are stored, title and
	 * pinyin are each passed through UtilFunction.decryption with the row id as the second
	 * argument.
	 */
	public ArrayList<GeneralEntry> getListConversationPhare(int topicid) {
		ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
		SQLiteDatabase database = getWritableDatabase();
		if (database == null)
			return list;

		String sql = String.format(Locale.ENGLISH,
				"SELECT * FROM pharse WHERE topic_id = %d order by _id asc", topicid);
		synchronized (Util.getDatabaseName()) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					GeneralEntry entry = new GeneralEntry();
					entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					entry.setIdTopic(cursor.getInt(cursor.getColumnIndex("topic_id")));
					entry.setPerson(cursor.getString(cursor
							.getColumnIndex("person")));

					String title = cursor.getString(cursor
							.getColumnIndex("title"));
					title = UtilFunction.decryption(title, entry.getId());
					entry.setTitle(title);
					
					String pinyin = cursor.getString(cursor
							.getColumnIndex("pinyin"));
					pinyin = UtilFunction.decryption(pinyin, entry.getId());
					entry.setPinyin(pinyin);
					
					try {
						String lang = UtilLanguage.getLangCodeForDb(context);
						entry.setTranslate(cursor
								.getString(cursor
										.getColumnIndex(lang)));
					} catch (Exception e) {
						entry.setShowTranslate(true);
						entry.setTranslate(cursor.getString(cursor
								.getColumnIndex("en")));
					}
					// Only a file name (the id plus Def.TYPE_MP3_NAME) is stored here, not a full
					// URL as in the lesson queries.
					String mp3 = entry.getId()+Def.TYPE_MP3_NAME;
					entry.setMp3(mp3);
					list.add(entry);
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
			try {
				database.close();
			} catch (Exception e) {

			}
		}
		return list;
	}

}
