/*
 * Process-wide holder for the two branding color strings. AuthManager stores them on the main
 * thread after a successful branding fetch, and SplashActivity reads them when it paints text;
 * both stay null until then.
 */
package com.elranor.tecmark;

import android.app.Application;

public class TecmarkApp extends Application {

    private static String brandingAppMainColor;
    private static String brandingAppTextColor;

    public static void setBrandingAppMainColor(String color) {
        brandingAppMainColor = color;
    }

    public static void setBrandingAppTextColor(String color) {
        brandingAppTextColor = color;
    }

    public static String getBrandingAppMainColor() {
        return brandingAppMainColor;
    }

    public static String getBrandingAppTextColor() {
        return brandingAppTextColor;
    }
}
