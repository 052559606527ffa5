/*
 * Integer view id constants used with findViewById and for comparing view ids. SlideShowActivity
 * looks up slides, page_indicator, obh_loading_text and button_done from its layout, and its
 * onClick compares the clicked view's id with button_done. Lookups match these exact numbers, so a
 * value that differs from the id a layout assigns makes findViewById return null. The other
 * constants name survey and notification views that the classes here never read.
 */
package com.evrinex.components.onboarding;

public final class Ids {
    public static final int button_done = 0x7f0f0112;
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
    public static final int obh_loading_text = 0x7f0f010f;
    public static final int page_indicator = 0x7f0f0111;
    public static final int slides = 0x7f0f0110;
}
