/*
 * Robolectric tests that launch SplashActivity against the app's SQLite file and a MockWebServer,
 * then poll the TextView until the expected screen text appears. serve() queues a response and
 * points the app's api_url metadata at the server before the next launch. sql() seeds the user and
 * registered_programs tables that the activity reads. The tests cover deep links, login and
 * program selection, branding errors and loads, and offline behaviour.
 */
package com.elranor.tecmark.ui.splash;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.elranor.tecmark.FlavorAppType;
import com.elranor.tecmark.db.TecmarkDatabase;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final MockWebServer server = new MockWebServer();

    private void serve(MockResponse answer) {
        server.enqueue(answer);
        // Rewrites the installed package metadata so the next onCreate builds AuthManager with
        // this server's URL.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.elranor.tecmark")
                .applicationInfo.metaData.putString("api_url", server.url("/").toString());
    }

    private static void sql(String statement, Object... values) {
        // Opens the same tecmark.db file the activity uses, so rows inserted here are what it
        // later reads.
        new TecmarkDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(statement, values);
    }

    private static SplashActivity launch(String deepLink) {
        Uri data = deepLink == null ? null : Uri.parse(deepLink);
        // setup() runs create, start and resume; a null data Uri takes the 1.5-second delay path.
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, data)).setup().get();
    }

    private static void assertShows(String text, SplashActivity activity) throws Exception {
        // Each pass sleeps 10 ms of real time for the branding thread and advances the main looper
        // by 10 ms. The 1500 ms splash delay therefore elapses after about 150 passes, and after
        // 500 the assertion fails with the last text shown.
        for (int i = 0; i < 500 && !text.contentEquals(activity.screen.getText()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, MILLISECONDS);
        }
        assertEquals(text, activity.screen.getText().toString());
    }

    @Test
    public void launchShowsWelcomeAfterDelayOrTheDeepLinkScreen() throws Exception {
        assertShows("Welcome", launch(null));
        // With no user row yet, a rewards deep link still lands on Welcome.
        assertShows("Welcome", launch("fuelrunner://rewards/tecmark-demo"));
        sql("INSERT INTO user VALUES (?, ?, ?, null, null)", "ann", "token", "tecmark-demo");
        assertShows("Rewards", launch("fuelrunner://rewards/tecmark-demo"));
        assertShows("Main", launch("fuelrunner:offers"));
    }

    @Test
    public void loginNeedsATokenThenPicksStoreForSeveralProgramsOrGoesToMain() throws Exception {
        // An empty access token counts as not logged in, as the Welcome assertion below expects.
        sql("INSERT INTO user VALUES (?, ?, null, null, null)", "ann", "");
        sql("INSERT INTO registered_programs VALUES (?, ?), (?, ?)", "ann", "p1", "ann", "p2");
        assertShows("Welcome", launch(null));
        sql("UPDATE user SET user_access_token = ?", "token");
        // Two registered programs and no selected one lead to store picking; once only one is
        // left, the test expects Welcome.
        assertShows("Pick store", launch(null));
        sql("DELETE FROM registered_programs WHERE program_access_token = ?", "p2");
        assertShows("Welcome", launch(null));

        // The one-second body delay lets Main appear before the 404 message replaces it.
        serve(new MockResponse().setResponseCode(404).setBody("{\"message\": \"Program closed\"}").setBodyDelay(1000, MILLISECONDS));
        sql("UPDATE user SET selected_program_access_token = ?", "p1");
        SplashActivity activity = launch(null);
        assertShows("Main", activity);
        assertShows("Program closed", activity);
    }

    @Test
    public void whiteLabelLoadsBrandingBeforeLogin() throws Exception {
        // The static flavor is shared by every test in the JVM, so it is reset at the end.
        FlavorAppType.TYPE = FlavorAppType.WHITE_LABEL;
        serve(new MockResponse().setResponseCode(500));
        // A 500 with an empty body makes the error read throw, which is the type 3 path, and the
        // test expects this generic text.
        assertShows("Something went wrong. Please try again later.", launch(null));
        MockResponse branding = new MockResponse().setBody("{\"bannerColor\": \"#0A3D62\", \"bannerFontColor\": \"#FFFFFF\"}");
        serve(branding);
        assertShows("Welcome", launch(null));
        // Both branding calls so far used the same path, built from the configured program token.
        assertEquals("/programs/tecmark-demo/branding", server.takeRequest().getPath());
        serve(branding);
        sql("INSERT INTO user VALUES (?, ?, ?, null, null)", "ann", "token", "p1");
        SplashActivity account = launch("fuelrunner://account/p1");
        assertShows("Account", account);
        // "#FFFFFF" parses to opaque white, which shows the fetched branding colors reached the
        // view.
        assertEquals(0xFFFFFFFF, account.screen.getCurrentTextColor());

        server.shutdown();
        // With the server down, connecting throws IOException, which gives the type 2 failure.
        assertShows("No internet connection", launch(null));
        FlavorAppType.TYPE = FlavorAppType.STANDARD;
    }
}
