/*
 * Splash screen that builds its dependencies from manifest metadata and shows navigation signals
 * as plain text. onCreate reads api_url and program_access_token, wires AuthManager and
 * RegisteredProgramsDbRepository into SplashViewModel, and subscribes to every signal. It then
 * either hands over the deep link or waits 1.5 seconds. Each signal replaces the TextView's text
 * and, once branding is known, its colors from TecmarkApp.
 */
package com.elranor.tecmark.ui.splash;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.elranor.tecmark.TecmarkApp;
import com.elranor.tecmark.db.TecmarkDatabase;
import com.elranor.tecmark.repository.AuthManager;
import com.elranor.tecmark.repository.RegisteredProgramsDbRepository;

public class SplashActivity extends Activity {

    /**
     * Package-private so the test can read the shown text and colors.
     */
    TextView screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new TextView(this);
        setContentView(screen);

        Bundle settings;
        try {
            settings = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package name is looked up here, so failing to find it stops startup.
            throw new IllegalStateException(e);
        }
        TecmarkDatabase database = new TecmarkDatabase(this);
        SplashViewModel viewModel = new SplashViewModel(
                new AuthManager(database, settings.getString("api_url"), settings.getString("program_access_token")),
                new RegisteredProgramsDbRepository(database));

        observe(viewModel.getShouldNavigateToWelcomeScreen(), "Welcome");
        observe(viewModel.getShouldNavigateToMainScreen(), "Main");
        observe(viewModel.getShouldNavigateToPickStoreScreen(), "Pick store");
        observe(viewModel.getShouldNavigateToOffersScreen(), "Offers");
        observe(viewModel.getShouldNavigateToRewardsScreen(), "Rewards");
        observe(viewModel.getShouldNavigateToAccountScreen(), "Account");
        observe(viewModel.getShouldShowNoInternetError(), "No internet connection");
        // Server errors carry their own message string, which is shown as-is.
        viewModel.getShouldShowServerError().observeForever(this::show);

        Uri deepLink = getIntent().getData();
        if (deepLink != null) {
            // Passes the whole URI and its query part; the query is null when the link has none.
            viewModel.onDeepLinkReady(deepLink.toString(), deepLink.getQuery());
        } else {
            // Posted on the view, so the delayed call runs on the main thread 1500 ms later.
            screen.postDelayed(viewModel::onSplashScreenDelayPassed, 1500);
        }
    }

    private void observe(LiveData<Boolean> signal, String text) {
        // The Boolean value is ignored: any emission, true or false, shows the text.
        signal.observeForever(value -> show(text));
    }

    private void show(String text) {
        screen.setText(text);
        String color = TecmarkApp.getBrandingAppMainColor();
        // AuthManager sets the main and text colors in the same post, so a non-null main color
        // means the text color is set too.
        if (color != null) {
            screen.setBackgroundColor(Color.parseColor(color));
            screen.setTextColor(Color.parseColor(TecmarkApp.getBrandingAppTextColor()));
        }
    }
}
