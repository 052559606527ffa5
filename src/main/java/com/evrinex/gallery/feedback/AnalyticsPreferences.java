/*
 * Persists one analytics on/off flag under the analyticsEnabled key of the private
 * com.evrinex.gallery.settings preferences file and reads it back. A read before any write yields
 * true, so analytics counts as enabled by default.
 */
package com.evrinex.gallery.feedback;

import android.content.Context;
import android.content.SharedPreferences;

public class AnalyticsPreferences {
    public static void setAnalyticsEnabled(boolean enable, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.evrinex.gallery.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("analyticsEnabled", enable);
        // commit writes synchronously on the calling thread, so the value is stored by the time
        // the method returns.
        editor.commit();
    }
    
    public static boolean isAnalyticsEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.evrinex.gallery.settings", Context.MODE_PRIVATE);
        return preferences.getBoolean("analyticsEnabled", true);
    }
}
