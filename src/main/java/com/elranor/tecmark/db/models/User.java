/*
 * Read-only snapshot of one user row, filled by column position from a cursor.
 */
package com.elranor.tecmark.db.models;

import android.database.Cursor;

public class User {

    private final String username;
    private final String userAccessToken;
    private final String selectedProgramAccessToken;
    private final String bannerColor;
    private final String bannerFontColor;

    /**
     * The cursor must already sit on a row, with columns in user-table order as SELECT * returns
     * them; NULL columns become null fields.
     */
    public User(Cursor row) {
        username = row.getString(0);
        userAccessToken = row.getString(1);
        selectedProgramAccessToken = row.getString(2);
        bannerColor = row.getString(3);
        bannerFontColor = row.getString(4);
    }

    public String getUsername() {
        return username;
    }

    public String getUserAccessToken() {
        return userAccessToken;
    }

    public String getSelectedProgramAccessToken() {
        return selectedProgramAccessToken;
    }

    public String getBannerColor() {
        return bannerColor;
    }

    public String getBannerFontColor() {
        return bannerFontColor;
    }
}
