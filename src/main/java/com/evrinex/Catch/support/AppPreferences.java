package com.evrinex.Catch.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is used to provide the shared preferences of the application.
 */
public class AppPreferences {

    /**
     * Keeps track whether camera has been launched for the first time.
     * @param isFirstLaunch
     * @param context
     */
    public static void setCameraFirstLaunch(boolean isFirstLaunch, Context context) {
        // Every preference lives in one private file. commit writes synchronously before
        // returning.
        SharedPreferences prefs = context.getSharedPreferences("com.evrinex.catch.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cameraFirstLaunch", isFirstLaunch);
        editor.commit();
    }

    /**
     * Returns whether camera has been launched for the first time.
     * @param context
     * @return
     */
    public static boolean isCameraFirstLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evrinex.catch.settings", Context.MODE_PRIVATE);
        // An unset key reads as false, so a fresh install reports no first launch until true has
        // been stored.
        boolean isCameraFirstLaunch = prefs.getBoolean("cameraFirstLaunch", false);
        return isCameraFirstLaunch;
    }

    /**
     * Used to keep track whether information screen in camera is shown or not.
     * @param shown
     * @param context
     */
    public static void setInfoScreenDisplayed(boolean shown, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evrinex.catch.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("infoScreenDisplayed", shown);
        editor.commit();
    }

    /**
     * Returns whether information screen in camera is shown or not.
     * @param context
     * @return
     */
    public static boolean isInfoScreenDisplayed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evrinex.catch.settings", Context.MODE_PRIVATE);
        // Reads false until setInfoScreenDisplayed has stored a value.
        boolean isInfoScreenDisplayed = prefs.getBoolean("infoScreenDisplayed", false);
        return isInfoScreenDisplayed;
    }

    /**
     * Used to keep track whether onboarding is shown or not.
     * @param isOnboardingShown
     * @param context
     */
    public static void setOnboardingShown(boolean isOnboardingShown, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evrinex.catch.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // isOnboardingShown reads the same "showonboarding" key, so both methods must keep that
        // exact key name.
        editor.putBoolean("showonboarding", isOnboardingShown);
        editor.commit();
    }

    /**
     * Returns whether application is launched for the first time or not.
     * @param context
     * @return
     */
    public static boolean isApplicationLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evrinex.catch.settings", Context.MODE_PRIVATE);
        // None of the setters in this class write "applicationLaunch". Unless another writer
        // stores it, this returns the false default.
        boolean isApplicationLaunch = prefs.getBoolean("applicationLaunch", false);
        return isApplicationLaunch;
    }

    /**
     * Used to keep track whether data plan alert is shown or not.
     * @param isDataPlanAlertShown
     * @param context
     */
    public static void setDataPlanAlertShown(boolean isDataPlanAlertShown, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evrinex.catch.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // isDataPlanAlertShown reads this same key, which defaults to false until it is set.
        editor.putBoolean("showondataplanalert", isDataPlanAlertShown);
        editor.commit();
    }

    /**
     * Returns whether onboarding is shown or not.
     * @param context
     * @return
     */
    public static boolean isOnboardingShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evrinex.catch.settings", Context.MODE_PRIVATE);
        boolean isOnboardingShown = prefs.getBoolean("showonboarding", false);
        return isOnboardingShown;
    }

    /**
     * Returns whether data plan alert is shown or not.
     * @param context
     * @return
     */
    public static boolean isDataPlanAlertShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evrinex.catch.settings", Context.MODE_PRIVATE);
        boolean isDataPlanAlertShown = prefs.getBoolean("showondataplanalert", false);
        return isDataPlanAlertShown;
    }

}
