/*
 * Integer string resource ids that are resolved to text through the platform's resource lookup,
 * such as getString or setText(int). They cover the app name, edit dialog labels, login and
 * browser messages, loading and done texts, and survey and notification labels.
 */
package com.evrinex.components.resources;

@SuppressWarnings("unused")
public final class Strings {
    public static final int app_name = 0x7f080000;
    public static final int com_mixpanel_android_close = 0x7f080005;
    public static final int com_mixpanel_android_done = 0x7f080006;
    public static final int com_mixpanel_android_exit = 0x7f080004;
    public static final int com_mixpanel_android_logo = 0x7f080003;
    public static final int com_mixpanel_android_next = 0x7f080001;
    public static final int com_mixpanel_android_notification_image = 0x7f080007;
    public static final int com_mixpanel_android_previous = 0x7f080002;
    public static final int edit_dialog_button_done = 0x7f08000b;
    public static final int edit_dialog_title = 0x7f08000a;
    public static final int error_no_default_browser = 0x7f08000c;
    public static final int label_login_close = 0x7f08000d;
    public static final int text_done = 0x7f080009;
    public static final int text_loading = 0x7f080008;
}
