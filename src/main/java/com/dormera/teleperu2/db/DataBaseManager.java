/*
 * Wraps one writable SQLite database holding three tables: streaming entries, repository URLs and
 * showcase keys. The static strings hold the table and column names and the CREATE statements that
 * DbHelper runs on first open. The constructor opens the database once through DbHelper, and every
 * insert, delete and read method uses that same handle. Each insert builds its row with the
 * matching gContent helper. The read methods return an open Cursor over all rows of a table, which
 * the caller is left to close.
 */
package com.dormera.teleperu2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseManager {
    // Nombre de las tablas
    public static String TB_STREAMING = "tb_streaming";
    /**
     * The streaming table has no primary key or unique column, so this key may repeat and defaults
     * to 0 when omitted.
     */
    public static String CN_STREAMING_KEY = "key";
    public static String CN_STREAMING_NAME = "name";
    public static String CN_STREAMING_URL = "url";
    public static String CN_STREAMING_COLOR ="color";

    public static String TB_REPOSITORY = "tb_repository";
    public static String CN_REPOSITORY_KEY = "key";
    public static String CN_REPOSITORY_URL = "url";

    public static String TB_SHOWCASE = "tb_showcase";
    public static String CN_SHOWCASE_KEY = "key_case";
    public static String CN_SHOWCASE_NAME = "name";

    // Sentencias the create tables
    public static String CREATE_TB_STREAMING = "CREATE TABLE " + TB_STREAMING + " ( " +
            CN_STREAMING_KEY + " INTEGER DEFAULT 0," +
            CN_STREAMING_NAME + " TEXT NOT NULL DEFAULT 'Transmic\u00f3n Nueva'," +
            CN_STREAMING_URL + " TEXT NOT NULL," +
            CN_STREAMING_COLOR + " TEXT DEFAULT '#333333');";

    /**
     * The key autoincrements and the url is UNIQUE, so inserting a URL already stored fails and
     * SQLiteDatabase.insert returns -1 instead of throwing.
     */
    public static String CREATE_TB_REPOSITORY = "CREATE TABLE " + TB_REPOSITORY + " ( " +
            CN_REPOSITORY_KEY + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            CN_REPOSITORY_URL + " TEXT NOT NULL UNIQUE);";

    /**
     * Showcase rows need both a key and a name; neither column is unique.
     */
    public static String CREATE_TB_SHOWCASE = "CREATE TABLE " + TB_SHOWCASE + " ( " +
            CN_SHOWCASE_KEY + " INTEGER NOT NULL," +
            CN_SHOWCASE_NAME + " TEXT NOT NULL );";

    private DbHelper helper;
    private SQLiteDatabase db;

    public DataBaseManager(Context context) {
        helper = new DbHelper(context);
        // Opening here makes DbHelper.onCreate build the tables on first use; the handle is then
        // kept for the object's lifetime.
        db = helper.getWritableDatabase();
    }

    private ContentValues gContentStreaming(int key, String name, String url, String color){
        ContentValues valores = new ContentValues();
        valores.put(CN_STREAMING_KEY, key);
        valores.put(CN_STREAMING_NAME, name);
        valores.put(CN_STREAMING_URL, url);
        valores.put(CN_STREAMING_COLOR, color);
        return valores;
    }

    private ContentValues gContentRepository(String url){
        ContentValues valores = new ContentValues();
        valores.put(CN_REPOSITORY_URL, url);
        return valores;
    }

    private ContentValues gContentShowCase(int key, String name){
        ContentValues valores = new ContentValues();
        valores.put(CN_SHOWCASE_KEY, key);
        valores.put(CN_SHOWCASE_NAME, name);
        return valores;
    }

    public void insertStreaming(int key, String name, String url, String color) {
        db.insert(TB_STREAMING, null, gContentStreaming(key,name,url,color));
    }

    public void insertRepository(String url) {
        db.insert(TB_REPOSITORY, null, gContentRepository(url));
    }

    public void insertShowCase(int key, String name) {
        db.insert(TB_SHOWCASE, null, gContentShowCase(key,name));
    }

    /**
     * Removes every streaming row with this URL, since URLs are not unique in that table.
     */
    public void deleteStreaming(String url) {
        db.delete(TB_STREAMING, CN_STREAMING_URL + "=?", new String[]{url});
    }

    /**
     * Matches on key, which can repeat, so more than one row may be removed.
     */
    public void deleteStreaming(int key) {
        db.delete(TB_STREAMING, CN_STREAMING_KEY + "=" +key,null);
    }

    public void deleteRepository(int key) {
        db.delete(TB_REPOSITORY, CN_REPOSITORY_KEY + "=" + key,null);
    }

    /**
     * Without a where clause this empties the repository table.
     */
    public void deleteRepository() {
        db.delete(TB_REPOSITORY, null, null);
    }

    public Cursor readStreaming() {

        String[] columnas = new String[]{CN_STREAMING_KEY,CN_STREAMING_NAME, CN_STREAMING_URL, CN_STREAMING_COLOR};

        return db.query(TB_STREAMING, columnas, null, null, null, null, null);
    }

    public Cursor readRepository() {
        String[] columnas = new String[]{CN_REPOSITORY_KEY, CN_REPOSITORY_URL};
        return db.query(TB_REPOSITORY, columnas, null, null, null, null, null);
    }

    /**
     * Returns only the key column of every showcase row.
     */
    public Cursor getKeyShowCase() {
        String[] columnas = new String[]{CN_SHOWCASE_KEY};
        return db.query(TB_SHOWCASE, columnas, null, null, null, null, null);
    }

}
