/*
 * Lists the program tokens registered to a username. It reads SQLite on the caller's thread and
 * hands the list to the callback before returning.
 */
package com.elranor.tecmark.repository;

import android.database.Cursor;

import com.elranor.tecmark.db.TecmarkDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class RegisteredProgramsDbRepository {

    private final TecmarkDatabase database;

    public RegisteredProgramsDbRepository(TecmarkDatabase database) {
        this.database = database;
    }

    public void getProgramsByUsername(String username, Consumer<List<String>> callback) {
        List<String> programs = new ArrayList<>();
        // There is no ORDER BY, so the order is whatever SQLite returns, and duplicate rows stay
        // duplicated.
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT program_access_token FROM registered_programs WHERE username = ?", new String[]{username})) {
            while (cursor.moveToNext()) {
                programs.add(cursor.getString(0));
            }
        }
        // Called after the cursor has closed; an unknown username gives an empty list, never null.
        callback.accept(programs);
    }
}
