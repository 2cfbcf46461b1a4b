/*
 * Creates the local database named by DB_NAME the first time it is opened and builds its three
 * tables from DataBaseManager's statements.
 */
package com.dormera.teleperu2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    // Nombre de la base the datos
    private static final String DB_NAME ="teleperu";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number is above the version stored in an existing
     * database.
     */
    private static final int DB_SCHEME_VERSION = 1;


    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_SCHEME_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DataBaseManager.CREATE_TB_STREAMING);
        db.execSQL(DataBaseManager.CREATE_TB_REPOSITORY);
        db.execSQL(DataBaseManager.CREATE_TB_SHOWCASE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-runs the same three CREATE statements on upgrade.
        onCreate(db);
    }

}
