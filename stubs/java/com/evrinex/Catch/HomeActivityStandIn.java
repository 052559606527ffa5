package com.evrinex.Catch;

import android.app.Activity;

/*
 * TEMPORARY stand-in for the app's HomeActivity (src/main/java/com/evrinex/Catch/HomeActivity.java,
 * still in the pom's excludes until the gallery issue builds it), so that SplashActivity and the
 * slide show, which start it, compile. Its file is named apart, as the pom's exclude of
 * HomeActivity.java applies to every source root. Delete this file when HomeActivity.java joins the build.
 */
class HomeActivity extends Activity {
}
