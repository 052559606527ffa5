/*
 * Integer view id constants for findViewById lookups across several screens: the slide show, an
 * edit dialog, login, progress dialogs, a toolbar, list item icons and titles, and survey and
 * notification views. Lookups match these exact numbers, so a constant that differs from the id
 * its layout assigns makes findViewById return null.
 */
package com.evrinex.components.resources;

@SuppressWarnings("unused")
public final class Ids {
    /**
     * button_done, slides, page_indicator and obh_loading_text have the same values as their
     * namesakes in the onboarding package's Ids, so either constant finds the same view.
     */
    public static final int button_done = 0x7f0f0112;
    public static final int buttons = 0x7f0f0103;
    public static final int cancel = 0x7f0f0104;
    public static final int com_mixpanel_android_activity_survey_id = 0x7f0f00c3;
    public static final int com_mixpanel_android_button_exit = 0x7f0f00c8;
    public static final int com_mixpanel_android_button_exit_wrapper = 0x7f0f00bd;
    public static final int com_mixpanel_android_button_next = 0x7f0f00c6;
    public static final int com_mixpanel_android_button_previous = 0x7f0f00c4;
    public static final int com_mixpanel_android_multiple_choice_answer_text = 0x7f0f00c9;
    public static final int com_mixpanel_android_notification_bottom_wrapper = 0x7f0f00be;
    public static final int com_mixpanel_android_notification_button = 0x7f0f00c1;
    public static final int com_mixpanel_android_notification_gradient = 0x7f0f00bc;
    public static final int com_mixpanel_android_notification_image = 0x7f0f00c2;
    public static final int com_mixpanel_android_notification_subtext = 0x7f0f00c0;
    public static final int com_mixpanel_android_notification_title = 0x7f0f00bf;
    public static final int com_mixpanel_android_progress_text = 0x7f0f00c5;
    public static final int com_mixpanel_android_question_card_holder = 0x7f0f00c7;
    /**
     * The edit dialog's layout, title, text and done button ids form one group, and the dialog's
     * layout resource is listed in Layouts.
     */
    public static final int edit_dialog_button_done = 0x7f0f00f9;
    public static final int edit_dialog_layout = 0x7f0f00f7;
    public static final int edit_dialog_text = 0x7f0f00fa;
    public static final int edit_dialog_title = 0x7f0f00f8;
    public static final int home = 0x7f0f00ab;
    public static final int iv_icon = 0x7f0f0134;
    public static final int loginView = 0x7f0f0105;
    public static final int login_progressBar = 0x7f0f0106;
    public static final int message = 0x7f0f0101;
    public static final int obh_loading_text = 0x7f0f010f;
    public static final int page_indicator = 0x7f0f0111;
    public static final int progress = 0x7f0f0102;
    public static final int slides = 0x7f0f0110;
    public static final int title = 0x7f0f00fe;
    public static final int toolbar = 0x7f0f0010;
    public static final int tv_title = 0x7f0f0135;
}
