/*
 * Gathers view ids, grouped by the screen or dialog that uses them, for lookups such as
 * findViewById in code that imports com.evrinex.res. Almost every field copies its entry from
 * com.evrinex.catch_ui.R.id under the same name. The ids must match the android:id values in the
 * layouts that are inflated, or a lookup returns null.
 */
package com.evrinex.res;

public final class Ids 
{
	// message handler 

    public static final int title 		= com.evrinex.catch_ui.R.id.title;	
    /**
     * The title, message, progress and buttons ids serve the message handler's dialog views.
     */
    public static final int message 	= com.evrinex.catch_ui.R.id.message;
    public static final int progress 	= com.evrinex.catch_ui.R.id.progress;
    public static final int buttons 	= com.evrinex.catch_ui.R.id.buttons;
	    
    // message handler 
    public static final int cancel 		= com.evrinex.catch_ui.R.id.cancel;
    
    // edit dialog 
    public static final int edit_dialog_title 		= com.evrinex.catch_ui.R.id.edit_dialog_title;
    /**
     * The edit dialog ids go with the edit_dialog_layout layout listed in Layouts.
     */
    public static final int edit_dialog_button_done = com.evrinex.catch_ui.R.id.edit_dialog_button_done;
    public static final int edit_dialog_text 		= com.evrinex.catch_ui.R.id.edit_dialog_text;
    public static final int edit_dialog_layout 		= com.evrinex.catch_ui.R.id.edit_dialog_layout;
    
    // Tag and category settings
    public static final int iv_icon 		= com.evrinex.catch_ui.R.id.iv_icon;
    /**
     * Tag and category rows use these icon, title and done button ids.
     */
    public static final int tv_title 		= com.evrinex.catch_ui.R.id.tv_title;
    public static final int button_done 	= com.evrinex.catch_ui.R.id.button_done;
    
    // Onboarding
    public static final int obh_loading_text 	= 2131689743;
    /**
     * The onboarding ids are slides and page_indicator, alongside obh_loading_text above.
     */
    public static final int slides 				= com.evrinex.catch_ui.R.id.slides;
    public static final int page_indicator 		= com.evrinex.catch_ui.R.id.page_indicator;
    
        /**
         * The com_mixpanel_android ids match the views in the com_mixpanel_android layouts in
         * Layouts, grouped here so those screens can find their views.
         */
        public static final int com_mixpanel_android_notification_gradient = com.evrinex.catch_ui.R.id.com_mixpanel_android_notification_gradient;
    public static final int com_mixpanel_android_button_exit_wrapper = com.evrinex.catch_ui.R.id.com_mixpanel_android_button_exit_wrapper;
    public static final int com_mixpanel_android_notification_bottom_wrapper = com.evrinex.catch_ui.R.id.com_mixpanel_android_notification_bottom_wrapper;
    public static final int com_mixpanel_android_notification_title = com.evrinex.catch_ui.R.id.com_mixpanel_android_notification_title;
    public static final int com_mixpanel_android_notification_subtext = com.evrinex.catch_ui.R.id.com_mixpanel_android_notification_subtext;
    public static final int com_mixpanel_android_notification_button = com.evrinex.catch_ui.R.id.com_mixpanel_android_notification_button;
    public static final int com_mixpanel_android_notification_image = com.evrinex.catch_ui.R.id.com_mixpanel_android_notification_image;
    public static final int com_mixpanel_android_activity_survey_id = com.evrinex.catch_ui.R.id.com_mixpanel_android_activity_survey_id;
    public static final int com_mixpanel_android_button_previous = com.evrinex.catch_ui.R.id.com_mixpanel_android_button_previous;
    public static final int com_mixpanel_android_progress_text = com.evrinex.catch_ui.R.id.com_mixpanel_android_progress_text;
    public static final int com_mixpanel_android_button_next = com.evrinex.catch_ui.R.id.com_mixpanel_android_button_next;
    public static final int com_mixpanel_android_question_card_holder = com.evrinex.catch_ui.R.id.com_mixpanel_android_question_card_holder;
    public static final int com_mixpanel_android_button_exit = com.evrinex.catch_ui.R.id.com_mixpanel_android_button_exit;
    public static final int com_mixpanel_android_multiple_choice_answer_text = com.evrinex.catch_ui.R.id.com_mixpanel_android_multiple_choice_answer_text;
}
