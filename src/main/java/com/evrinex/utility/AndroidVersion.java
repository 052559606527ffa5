/*
 * Static helpers that report the device's API level, network and camera availability, and screen
 * metrics. Each call reads fresh values from Build, HttpClient, the package manager or the
 * context's resources, and nothing is cached between calls.
 */
package com.evrinex.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.evrinex.components.network.HttpClient;

/**
 * Platform version, screen and device facts.
 */
public class AndroidVersion {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isNetworkAvailable(Context context) {
        return HttpClient.isNetworkAvailable(context);
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * densityDpi is an integer density bucket, for example 320, widened here to float.
     */
    public static float getScreenDpi(Context context) {
        return metrics(context).densityDpi;
    }

    /**
     * The scale relative to a 160 dpi baseline, for example 2.0 on a 320 dpi screen, used to turn
     * dp into pixels.
     */
    public static float getScreenScaleFactor(Context context) {
        return metrics(context).density;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
