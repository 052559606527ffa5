/*
 * Application subclass that resets the project store at startup and then, once base initialization
 * finishes, publishes device capabilities to the Registry and sends display and cache settings
 * through DynamicDispatch. One capability map instance is shared: registerDeviceCapabilities fills
 * it, and onConfigurationChanged refreshes its orientation and screen size before publishing it
 * again. The static helpers remove a project, deleting its remote asset through Reflection first
 * when the project has one.
 */
package com.evrinex.Catch;

import android.content.res.Configuration;

import com.evrinex.Catch.db.model.ProjectRecord;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.ak.Block1V;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.DynamicDispatch;
import com.evrinex.ak.Reflection;
import com.evrinex.ak.Registry;
import com.evrinex.utility.AndroidVersion;

import java.util.HashMap;
import java.util.Map;

public class CatchApplication extends com.evrinex.ak.Application {
    public static Boolean isTablet = false;
    public static Boolean isReady = false;
    public static boolean appLaunchTracked = false;

    Map<String,Object> deviceCapabilities = new HashMap<String,Object>();

    // Projects with a positive asset id are deleted remotely first; the local record goes only on success.
    public static void removeAsset(final String projectId, final Block1V callback) {
        // A missing record counts as already removed, so the callback gets null, meaning no error.
        ProjectRecord record = ProjectStore.getInstance().getProject(projectId);
        if (record == null) {
            if (callback != null) {
                callback.run(null);
            }
            return;
        }
        // Integer.parseInt throws NumberFormatException for a non-numeric asset id; an id such as
        // "0" or "-3" is deleted locally only, while "42" is deleted remotely first.
        if (record.getAssetId() != null && record.getAssetId().length() > 0 && Integer.parseInt(record.getAssetId()) > 0) {
            deleteAssetRemote(record.getAssetId(), new Block1V() {
                @Override
                public void run(Object error) {
                    // When remote deletion reports an error, the local record is kept, so the two
                    // stay matched.
                    if (error == null) {
                        ProjectStore.getInstance().deleteProject(projectId);
                    }
                    if (callback!=null) {
                        callback.run(error);
                    }
                }
            });
        } else {
            ProjectStore.getInstance().deleteProject(projectId);
            if (callback != null) {
                callback.run(null);
            }
        }
    }

    public static void deleteAssetRemote(String assetID, final Block1V callback) {
        // The remote call's data result is dropped, and only its error is passed on, with null
        // meaning success.
        Reflection.callFunction("ak.Gallery.Catch.catchDeleteAssetA",
            assetID, new Block2V(){
                @Override
                public void run(Object data, Object error) {
                    if (callback != null) {
                        callback.run(error);
                    }
                }
            });
    }

    @Override
    protected void initApplication() {
        super.initApplication();
        ProjectStore projectStore =  ProjectStore.getInstance();
            projectStore.setContext(getApplicationContext());
            projectStore.resetRunningProjects();
            projectStore.deleteProjectsGettingPhotoshoot();
    }

    private void initDefaults()
    {
    }

    public void registerDeviceCapabilities() {
        // Scale and dpi are boxed once, so the same Double values go into the map and to
        // DynamicDispatch.
        Double scaleFactor = new Double(AndroidVersion.getScreenScaleFactor(CatchApplication.this));
        Double dpi = new Double(AndroidVersion.getScreenDpi(CatchApplication.this));

        deviceCapabilities.put("hasCamera", AndroidVersion.hasCamera(CatchApplication.this));
        deviceCapabilities.put("model", new String("Android device"));
        deviceCapabilities.put("screenDPI", dpi);
        deviceCapabilities.put("screenWidth", AndroidVersion.getScreenWidth(CatchApplication.this));
        deviceCapabilities.put("screenHeight", AndroidVersion.getScreenHeight(CatchApplication.this));
        deviceCapabilities.put("screenScaleFactor", scaleFactor);

        deviceCapabilities.put("orientation", getOrientationName());
        // Publishes the map under the same key that onConfigurationChanged later republishes to.
        Registry.setValue("ak.NativeUI.deviceCapabilities", deviceCapabilities);

        DynamicDispatch.callFunction("setDisplayScale", scaleFactor);
        DynamicDispatch.callFunction("setViewportPixelsPerInch", dpi);
    }

    protected String getOrientationName() {
        // Any orientation other than portrait, including undefined or square, is reported as
        // landscape.
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? "portrait" : "landscape";
    }

    @Override
    protected void initApplicationFinished(Boolean success) {
        super.initApplicationFinished(success);
        // Runs only after the base class finishes, so display settings reach DynamicDispatch after
        // initialization; the success flag is not checked here.
        registerDeviceCapabilities();
        initDefaults();

        DynamicDispatch.callFunction("setBLTCacheDir", getApplicationContext().getCacheDir().getAbsolutePath());
        DynamicDispatch.callFunction("newDocument");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped until the application is initialized. Only orientation, width and height are
        // refreshed; dpi, scale and the camera flag keep their startup values.
        if (isApplicationInitialized()) {
            deviceCapabilities.put("orientation", getOrientationName());
            deviceCapabilities.put("screenWidth", AndroidVersion.getScreenWidth(CatchApplication.this));
            deviceCapabilities.put("screenHeight", AndroidVersion.getScreenHeight(CatchApplication.this));
            Registry.setValue("ak.NativeUI.deviceCapabilities", deviceCapabilities);
        }
    }
}
