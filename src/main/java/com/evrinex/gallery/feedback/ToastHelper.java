/*
 * Shows long-duration, centred custom toasts built from the shared toast layout. One variant fills
 * in a message, a user name and an icon; the other fills only the message and hides the other two
 * views. Both inflate the layout against the calling activity's toast_layout_root view, fill it,
 * then hand it to a Toast created on the application context.
 */
package com.evrinex.gallery.feedback;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.ViewIds;

public class ToastHelper {

    /**
     * messageId and iconResId are resource ids passed to setText and setImageResource, while
     * username is shown as given.
     */
    public static void showImageToast(int messageId, int iconResId, String username, Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(LayoutIds.toast,
                (ViewGroup)activity.findViewById(ViewIds.toast_layout_root));
        ((TextView)layout.findViewById(ViewIds.toast_message)).setText(messageId);
        ((TextView)layout.findViewById(ViewIds.toast_user)).setText(username);
        ((ImageView)layout.findViewById(ViewIds.toast_image)).setImageResource(iconResId);

        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Toast margins are fractions of the container size, so the -0.25 vertical margin shifts
        // the toast away from the exact centre set by setGravity.
        toast.setMargin(0, -0.25f);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
    
    public static void showTextToast(int messageId, Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Uses the same layout as showImageToast, but the user and image views are set to GONE
        // rather than INVISIBLE. They then take no room, and the message alone sizes the toast.
        View layout = inflater.inflate(LayoutIds.toast,
                (ViewGroup)activity.findViewById(ViewIds.toast_layout_root));
        ((TextView)layout.findViewById(ViewIds.toast_message)).setText(messageId);
        ((TextView)layout.findViewById(ViewIds.toast_user)).setVisibility(View.GONE);
        ((ImageView)layout.findViewById(ViewIds.toast_image)).setVisibility(View.GONE);

        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setMargin(0, -0.25f);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

}
