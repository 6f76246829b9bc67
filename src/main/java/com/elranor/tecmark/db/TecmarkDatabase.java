/*
 * SQLite helper for tecmark.db at version 1; onCreate runs only when the file is first opened, and
 * onUpgrade does nothing.
 */
package com.elranor.tecmark.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TecmarkDatabase extends SQLiteOpenHelper {

    public TecmarkDatabase(Context context) {
        super(context, "tecmark.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters here: User reads SELECT * rows by position 0 to 4, so this order
        // must match its constructor.
        db.execSQL("CREATE TABLE user (username TEXT, user_access_token TEXT, selected_program_access_token TEXT, banner_color TEXT, banner_font_color TEXT)");
        db.execSQL("CREATE TABLE registered_programs (username TEXT, program_access_token TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
