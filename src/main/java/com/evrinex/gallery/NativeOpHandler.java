/*
 * Handles an operation request from a scripted object whose properties carry a type: "text" asks
 * for a comment and "fav" records a like. After logging a sign-in-screen analytics event, it
 * defers the work until the user is logged in. Then it either opens a comment dialog or reports
 * success at once. The object is referenced on entry and unreferenced when the dialog is cancelled
 * or submitted, or right after a like.
 */
package com.evrinex.gallery;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrinex.ak.Block1V;
import com.evrinex.ak.RObject;
import com.evrinex.utility.ui.DialogCallback;
import com.evrinex.utility.ui.dialog_box;

import java.util.TreeMap;

class NativeOpHandler extends Block1V {
    final GalleryActivity activity;

    NativeOpHandler(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run(Object arg) {
        final RObject object = (RObject)arg;
        // Keeps the object alive across the deferred login step; release balances this on cancel,
        // on submit or after a like.
        object.ref();
        // Assumes getProperties returns a map holding a string type; a missing type makes the
        // equals calls below throw NullPointerException.
        final String action = ((String)((TreeMap)object.call("getProperties")).get("type"));
        if(action.equals("text")) {
            activity.logAnalyticsEvent("sign in screen", "load origin", "comment");
        }
        else if(action.equals("fav")) {
            activity.logAnalyticsEvent("sign in screen", "load origin", "like");
        }

        activity.runWhenLoggedIn(new NoOpCallbacks() {
            @Override
            public void onEnter() {
                super.onEnter();
                if(action.equals("text")) {
                    String title = activity.getResources().getString(ResourceIds.community_add_comment_msg);
                    String buttonText = activity.getResources().getString(ResourceIds.community_post_comment_msg);
                    dialog_box dialog = new dialog_box();
                    dialog.setShowsDialog(true);
                    Bundle args = new Bundle();
                    args.putString("titleText", title);
                    args.putString("buttonText", buttonText);
                    dialog.setCallback(new DialogCallback() {
                        @Override
                        public void onCancel() {
                            release();
                        }

                        @Override
                        public void onSubmit(String comment) {
                            // A null or empty comment is not sent to the object, but the reference
                            // is still released.
                            if(!TextUtils.isEmpty(comment)) {
                                object.call("callSuccessFunction", comment);
                            }

                            release();
                        }

                        @Override
                        public void onDismiss() {
                            // Dismissal only hides the keyboard; releasing the object is left to
                            // onCancel and onSubmit.
                            activity.hideKeyboard();
                        }
                    });
                    dialog.setArguments(args);
                    dialog.show(activity.getSupportFragmentManager(), "commentDialog");
                }
                else {
                    // Types other than text and fav do nothing once the user is logged in.
                    if(!action.equals("fav")) {
                        return;
                    }

                    // A like carries no payload, so the success function receives an empty string.
                    object.call("callSuccessFunction", "");
                    release();
                }
            }

            @Override
            public void onExit() {
                super.onExit();
            }

            final void release() {
                object.unref();
            }
        });
    }
}
