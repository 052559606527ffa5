/*
 * Mirrors layout resource identifiers from the generated R.layout class as public static final int
 * fields of one holder, so callers can inflate layouts through LayoutIds rather than through R.
 * Each field is assigned once, when the class is first initialized, by reading the R.layout field
 * of the same name. There are no methods, no shared state and no required call order. Because each
 * initializer reads a field of another class rather than a literal, a field here is a compile-time
 * constant only when the matching R field is itself final.
 */
package com.evrinex.gallery;

/**
 * This class just act like a maping for R from this library.
 * 
 */
public final class LayoutIds {
		
	/**
	 * Toast layout.
	 */
	public static final int toast                           = R.layout.toast; 
	
	/**
	 * Values here are layout ids for inflation, for example with LayoutInflater.inflate or
	 * setContentView. They are a separate resource type from the R.id values in ViewIds, so
	 * passing one where the other is expected still compiles but selects the wrong resource.
	 */
	public static final int asset_approve_layout            = R.layout.asset_approve_layout;

	public static final int asset_edit_layout               = R.layout.asset_edit_layout;
	
	/**
	 * The approve and edit entries come in matching pairs: layout, frame, review and share. Each
	 * pair points at two distinct layout files, so a change to one screen's XML does not carry
	 * over to its twin.
	 */
	public static final int asset_approve_frame_layout      = R.layout.asset_approve_frame_layout;

	public static final int asset_edit_frame_layout         = R.layout.asset_edit_frame_layout;
	public static final int asset_approve_review_layout     = R.layout.asset_approve_review_layout;
	public static final int asset_edit_review_layout        = R.layout.asset_edit_review_layout;
	public static final int asset_approve_share_layout      = R.layout.asset_approve_share_layout;
	public static final int asset_edit_share_layout         = R.layout.asset_edit_share_layout;
	/**
	 * Each row layout here names its own XML file under res/layout. Renaming that file requires
	 * changing the R reference on the right. The left-hand constant name can stay as callers
	 * already use it.
	 */
	public static final int asset_community_comment_row_left  = R.layout.asset_community_comment_row_left;
	public static final int asset_community_like_row_left   = R.layout.asset_community_like_row_left;
	public static final int asset_community_like_row_right  = R.layout.asset_community_like_row_right;
	public static final int asset_community_comment_row_right = R.layout.asset_community_comment_row_right;
    public static final int app_left_menu                   = R.layout.app_left_menu;
    public static final int asset_actions_app_cell          = R.layout.asset_actions_app_cell;
    public static final int asset_actions_dialog            = R.layout.asset_actions_dialog;
    public static final int onboarding_slide_show           = R.layout.onboarding_slide_show;

    
    public static final int slidingdrawer                   = R.layout.slidingdrawer;    
    public static final int gallery_content_frame           = R.layout.gallery_content_frame;    

    public static final int menu_item                       = R.layout.menu_item;    

    public static final int popup_menu_item                 = R.layout.popup_menu_item;    

    public static final int asset_community_layout          = R.layout.asset_community_layout;
    public static final int asset_community_like_layout     = R.layout.asset_community_like_layout; 
    public static final int asset_community_tag_row          = R.layout.asset_community_tag_row;
    public static final int drawer_content_frame            = R.layout.drawer_content_frame;
    public static final int drawer_left_menu_frame          = R.layout.drawer_left_menu_frame;
    
    public static final int nav_gallery_toolbar             = R.layout.nav_gallery_toolbar;
    public static final int simple_nav_toolbar              = R.layout.simple_nav_toolbar;
    public static final int community_explore_page_layout   = R.layout.community_explore_page_layout;
    public static final int drilldown_content_frame         = R.layout.drilldown_content_frame;
    /**
     * edit_dialog_layout here is R.layout.edit_dialog_layout, the layout file. ViewIds has a field
     * with the same name that holds R.id.edit_dialog_layout, a view id, and the two values are not
     * interchangeable.
     */
    public static final int edit_dialog_layout              = R.layout.edit_dialog_layout;
    public static final int asset_detail_layout             = R.layout.asset_detail_layout;

    public static final int horizontal_progress_dialog      = R.layout.horizontal_progress_dialog;

    public static final int normal_progress_dialog          = R.layout.normal_progress_dialog;
    
    public static final int login                           = R.layout.login;
    
    public static final int subscription_layout             = R.layout.subscription_layout;
    
    public static final int subscription_entitlement_row_layout  = R.layout.subscription_entitlement_row_layout;
    
    public static final int subscription_entitlement_layout      = R.layout.subscription_entitlement_layout;
    
    public static final int subscription_plan_layout             = R.layout.subscription_plan_layout;
    
    public static final int subscription_product_row_layout      = R.layout.subscription_product_row_layout;
    
    /**
     * The R field name must match the resource file name character for character, so
     * subcription_upgrade keeps the spelling the file has, and callers use that same spelling.
     */
    public static final int subcription_upgrade                  = R.layout.subcription_upgrade;
    
    public static final int subscription_product_layout          = R.layout.subscription_product_layout;
    
    public static final int community_catch_layout               = R.layout.community_catch_layout;
    
    public static final int community_sidepanel_layout           = R.layout.community_sidepanel_layout;
    
    public static final int asset_community_tags_layout          = R.layout.asset_community_tags_layout;

    public static final int asset_community_comments_layout      = R.layout.asset_community_comments_layout;
    public static final int community_catch_grid_view            = R.layout.community_catch_grid_view;
    public static final int community_explore_page_row           = R.layout.community_explore_page_row;
    
    public static final int content_loading_indicator            = R.layout.content_loading_indicator;
    
    public static final int about_layout                         = R.layout.about_layout;
    public static final int user_activity_community_grid_layout  = R.layout.user_activity_community_grid_layout;
    public static final int user_activity_community_row           = R.layout.user_activity_community_row;
    public static final int user_profile_community_grid_layout   = R.layout.user_profile_community_grid_layout;
    public static final int user_profile_community_main_layout   = R.layout.user_profile_community_main_layout;
    public static final int user_profile_community_profile_pane  = R.layout.user_profile_community_profile_pane;
    public static final int user_profile_community_profile_pane_row = R.layout.user_profile_community_profile_pane_row;
    
    /**
     * The com_mixpanel_android entries are exposed through the same holder as the app's own
     * layouts. These lines compile only while layout resources with exactly these names are part
     * of the build.
     */
    public static final int com_mixpanel_android_activity_survey = R.layout.com_mixpanel_android_activity_survey;
    public static final int com_mixpanel_android_activity_notification_full = R.layout.com_mixpanel_android_activity_notification_full;
    public static final int com_mixpanel_android_activity_notification_mini = R.layout.com_mixpanel_android_activity_notification_mini;
    public static final int com_mixpanel_android_middle_choice_answer = R.layout.com_mixpanel_android_middle_choice_answer;
    public static final int com_mixpanel_android_last_choice_answer  = R.layout.com_mixpanel_android_last_choice_answer ; 
    public static final int com_mixpanel_android_first_choice_answer = R.layout.com_mixpanel_android_first_choice_answer;
    public static final int com_mixpanel_android_question_card       = R.layout.com_mixpanel_android_question_card;

}
