/*
 * Handles a pick in the share dialog's list of apps. It closes the dialog, records the share in
 * analytics and starts the given share intent aimed at exactly the chosen activity.
 */
package com.evrinex.gallery.assetcard;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import com.evrinex.components.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ShareAppClickListener implements AdapterView.OnItemClickListener {
    final AssetCommunityFragment fragment;
    final Dialog dialog;
    final AppListAdapter appAdapter;
    final Intent shareIntent;

    ShareAppClickListener(AssetCommunityFragment parent, Dialog popupDialog,
               AppListAdapter adapter, Intent intent) {
        fragment = parent;
        dialog = popupDialog;
        appAdapter = adapter;
        shareIntent = intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is closed before anything else, so it goes away even if a later step throws.
        dialog.dismiss();
        // The adapter's items must be ResolveInfo entries.
        ResolveInfo item = (ResolveInfo) appAdapter.getItem(position);
        ActivityInfo activity = item.activityInfo;
        // The package name and activity class name together target exactly that app, so the system
        // chooser is skipped.
        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

        final Map<String,Object> params = new HashMap<String,Object>();
        params.put("sharetally",1);
        // The share tally is counted for every pick, even when no destination event is logged.
        Analytics.getInstance().addTallies(params);

        // The chosen share target is logged lower-cased as the destination.
        JSONObject eventData = new JSONObject();
        // No event is logged for an empty name. For example, the name "com.sample.ShareActivity"
        // is logged as "com.sample.shareactivity".
        if (activity.name != null && activity.name.length() > 0) {
            try {
                eventData.put("destination", activity.name.toLowerCase());
                Analytics.getInstance().logEvent("share destination", eventData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The intent passed in is changed in place and then launched in a new task, which is reset
        // if needed.
        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                             Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setComponent(name);
        fragment.startActivity(shareIntent);
    }
}
