/*
 * Loads the stored user from SQLite and fetches program branding over HTTP. getLoggedUser queries
 * on the caller's thread and answers before returning. getBrandingInfo starts a thread, sends a
 * GET to apiUrl + programs/<token>/branding, and posts the outcome through a main-looper Handler,
 * so callbacks and the TecmarkApp color writes happen on the main thread. apiUrl is concatenated
 * as given, so it must end with a slash.
 */
package com.elranor.tecmark.repository;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.elranor.tecmark.TecmarkApp;
import com.elranor.tecmark.api.models.BrandingDetails;
import com.elranor.tecmark.api.models.ErrorMessage;
import com.elranor.tecmark.db.TecmarkDatabase;
import com.elranor.tecmark.db.models.User;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class AuthManager {

    public interface LoadLoggedUserCallback {
        void onLoggedUserLoaded(User user);

        void onNoLoggedInUserFound();
    }

    public interface BrandingInfoCallback {
        void onBrandingInfoLoaded(BrandingDetails brandingDetails);

        void onBrandingInfoFailure(ErrorMessage errorMessage);
    }

    /**
     * Carries every branding result from the worker thread back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TecmarkDatabase database;
    private final String apiUrl;
    private final String whiteLabelProgramAccessToken;

    public AuthManager(TecmarkDatabase database, String apiUrl, String whiteLabelProgramAccessToken) {
        this.database = database;
        this.apiUrl = apiUrl;
        this.whiteLabelProgramAccessToken = whiteLabelProgramAccessToken;
    }

    /**
     * Only the first user row is used, and an empty table means no one is logged in.
     * Try-with-resources closes the cursor after the callback returns.
     */
    public void getLoggedUser(LoadLoggedUserCallback callback) {
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT * FROM user", null)) {
            if (cursor.moveToFirst()) {
                callback.onLoggedUserLoaded(new User(cursor));
            } else {
                callback.onNoLoggedInUserFound();
            }
        }
    }

    /**
     * Uses the token given at construction, which SplashActivity takes from the
     * program_access_token metadata.
     */
    public void getBrandingForProgramInfo(BrandingInfoCallback callback) {
        getBrandingInfo(whiteLabelProgramAccessToken, callback);
    }

    public void getBrandingInfo(String programAccessToken, BrandingInfoCallback callback) {
        new Thread(() -> {
            ErrorMessage error;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + "programs/" + programAccessToken + "/branding").openConnection();
                // Any status other than 200 falls through to the error-body parse below.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    JSONObject json = new JSONObject(read(connection.getInputStream()));
                    String color = json.getString("bannerColor"), fontColor = json.getString("bannerFontColor");
                    // Colors are stored before the callback runs, so anything reacting to it
                    // already sees them.
                    mainHandler.post(() -> {
                        TecmarkApp.setBrandingAppMainColor(color);
                        TecmarkApp.setBrandingAppTextColor(fontColor);
                        callback.onBrandingInfoLoaded(new BrandingDetails());
                    });
                    return;
                }
                // Expects a JSON error body with a message field. A missing body, an empty body or
                // a missing field throws, and the failure is reported as type 3 instead.
                error = new ErrorMessage(1, new JSONObject(read(connection.getErrorStream())).getString("message"));
            } catch (IOException e) {
                error = new ErrorMessage(2, null);
            } catch (Exception e) {
                error = new ErrorMessage(3, null);
            }
            // Copied into an effectively final local so the lambda can capture it.
            ErrorMessage failure = error;
            mainHandler.post(() -> callback.onBrandingInfoFailure(failure));
        }).start();
    }

    /**
     * The \A delimiter makes next() return the whole stream at once; an empty stream throws
     * NoSuchElementException.
     */
    private static String read(InputStream stream) {
        return new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
    }
}
