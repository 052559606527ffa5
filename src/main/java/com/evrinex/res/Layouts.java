/*
 * Gathers layout resource ids to pass to a LayoutInflater or setContentView, mostly copied under
 * the same names from com.evrinex.catch_ui.R.layout. The com_mixpanel_android layouts hold the
 * views whose ids sit in Ids.
 */
package com.evrinex.res;

public final class Layouts {
    public static final int com_mixpanel_android_activity_notification_full = com.evrinex.catch_ui.R.layout.com_mixpanel_android_activity_notification_full;
    public static final int com_mixpanel_android_activity_notification_mini = com.evrinex.catch_ui.R.layout.com_mixpanel_android_activity_notification_mini;
    public static final int com_mixpanel_android_activity_survey = com.evrinex.catch_ui.R.layout.com_mixpanel_android_activity_survey;
    public static final int com_mixpanel_android_first_choice_answer = com.evrinex.catch_ui.R.layout.com_mixpanel_android_first_choice_answer;
    public static final int com_mixpanel_android_last_choice_answer = com.evrinex.catch_ui.R.layout.com_mixpanel_android_last_choice_answer;
    public static final int com_mixpanel_android_middle_choice_answer = com.evrinex.catch_ui.R.layout.com_mixpanel_android_middle_choice_answer;
    public static final int com_mixpanel_android_question_card = com.evrinex.catch_ui.R.layout.com_mixpanel_android_question_card;
    /**
     * edit_dialog_layout here is a layout id, and a view id of the same name lives in Ids; the two
     * are separate resource kinds.
     */
    public static final int edit_dialog_layout = com.evrinex.catch_ui.R.layout.edit_dialog_layout;
    /**
     * The horizontal and normal progress dialog layouts are separate ids, so choosing between them
     * is up to the caller.
     */
    public static final int horizontal_progress_dialog = com.evrinex.catch_ui.R.layout.horizontal_progress_dialog;
    public static final int normal_progress_dialog = com.evrinex.catch_ui.R.layout.normal_progress_dialog;
    public static final int onboarding_slide_show = 2130903099;
    public static final int popup_menu_item = com.evrinex.catch_ui.R.layout.popup_menu_item;
}
