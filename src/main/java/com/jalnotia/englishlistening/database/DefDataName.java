/*
 * Holds the SQL text and table names used by BookMarkDB, which implements this interface so it can
 * use them unqualified.
 */
package com.jalnotia.englishlistening.database;

public interface DefDataName {
    /**
     * BookMarkDB writes only some of these columns, and the rest stay null in the rows it inserts.
     */
    static final String STR_CREATE_REMIND_TABLE = "CREATE TABLE IF NOT EXISTS remind_tbl_v2(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, word_id INTEGER, name TEXT, trans TEXT, pinyin TEXT, lang_code TEXT, star INTEGER, is_remind INTEGER, is_record INTEGER, is_passed INTEGER, type INTEGER, imageUrl TEXT, mp3 TEXT );";
	static final String STR_CREATE_LESSON_TABLE = "CREATE TABLE IF NOT EXISTS lesson_tbl_v0(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, lesson_id INTEGER, title TEXT, description TEXT, transcript TEXT, date_post TEXT, image_url TEXT, audio_url TEXT, lang_code TEXT, date INTEGER, is_favorite INTEGER, is_downloaded INTEGER, star INTEGER, percent INTEGER, num_correct INTEGER, pos_passed INTEGER, is_passed INTEGER, type INTEGER);";
	
	static final String STR_DROP_REMIND_TABLE = "DROP TABLE IF EXISTS remind_tbl_v2";
	/**
	 * Drops the lesson table, lesson_tbl_v0; onUpgrade runs it after the remind drop and then
	 * recreates both tables.
	 */
	static final String STR_DROP_CATEGORY_TABLE = "DROP TABLE IF EXISTS lesson_tbl_v0";

	/**
	 * These names must match the ones inside the create and drop statements, because the queries
	 * build their SQL from them.
	 */
	static final String REMIND_TABLE = "remind_tbl_v2";
	static final String LESSON_TABLE = "lesson_tbl_v0";
}
