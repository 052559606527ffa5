/*
 * Collects view identifiers from the generated R.id class as public static final int fields, so
 * code can find views inside inflated layouts through ViewIds rather than through R. Each field
 * copies the R.id field of the same name once, during class initialization, and nothing here
 * changes afterwards. An R.id value identifies a name, not a layout: the same constant works with
 * findViewById on any view tree whose layout declares that id, and the lookup returns null when
 * the tree does not. Fields are grouped by the screen or row they belong to, often by a shared
 * name prefix.
 */
package com.evrinex.gallery;

/**
 * This class just act like a maping for R from this library.
 * 
 */
public final class ViewIds {
	
	/**
	 * From toast.xml
	 */
	
	public static final int toast_layout_root			= R.id.toast_layout_root; 
	/**
	 * A lookup with these ids succeeds only on a view tree whose layout declares them.
	 * findViewById on any other tree returns null, so a caller should check the result before
	 * using it.
	 */
	public static final int toast_image					= R.id.toast_image;
	public static final int toast_message				= R.id.toast_message; 
	public static final int toast_user					= R.id.toast_user; 

	public static final int create_new                  = R.id.create_new;
	/**
	 * message is a generic name that refers to this package's R.id.message, not to
	 * android.R.id.message. Views that declare the framework id are therefore not found with it.
	 */
	public static final int message                     = R.id.message;
	
	/**
	 * The explore ids share one namespace with every other R.id in the app. Two layouts can both
	 * declare a name such as explore_title, and both resolve through this single constant.
	 */
	public static final int explore_icon                = R.id.explore_icon;
	public static final int explore_title                = R.id.explore_title;
	public static final int explore_text                = R.id.explore_text;	
	public static final int explore_makeintro           = R.id.explore_makeintro;
	public static final int explore_creature            = R.id.explore_creature;
	public static final int explore_creatureshow        = R.id.explore_creatureshow;	
	public static final int explore_sculpt              = R.id.explore_sculpt;
	public static final int explore_design              = R.id.explore_design;	
	public static final int mobile_device_title         = R.id.mobile_device_title;
	public static final int desktop_device_title        = R.id.desktop_device_title;	
	public static final int explore_make		        = R.id.explore_make;
    public static final int explore_tinkercad           = R.id.explore_tinkercad;	
    public static final int explore_fabrication         = R.id.explore_fabrication;
	public static final int explore_catchdesktop        = R.id.explore_catchdesktop;
	public static final int explore_designdesktop       = R.id.explore_designdesktop;
	/**
	 * The R field on the right must match the android:id declared in XML character for character,
	 * so predifined_progress_indicator keeps the spelling the layout uses.
	 */
	public static final int predifined_progress_indicator = R.id.predifined_progress_indicator;
	public static final int design_parent               = R.id.design_parent;
	
	/**
	 * Each discard and keep button has an outer and an inner layout id, and these are distinct
	 * views. A listener set through one does not reach the other, and a visibility change reaches
	 * the inner view only if it sits inside the outer one.
	 */
	public static final int discard_button_layout       = R.id.discard_button_layout;
    public static final int discard_button_inner_layout = R.id.discard_button_inner_layout;
    
    public static final int keep_button_layout          = R.id.keep_button_layout;
    public static final int keep_button_inner_layout    = R.id.keep_button_inner_layout;	
	
    public static final int edit_next_button_layout     = R.id.edit_next_button_layout;
    public static final int send_link_button_layout     = R.id.send_link_button_layout;
    
	/**
	 * When these ids repeat in several inflated entitlement rows, look them up on the row's own
	 * view. On the whole screen, findViewById returns only the first match in depth-first order.
	 */
	public static final int subscription_entitlement_title = R.id.subscription_entitlement_title;
	public static final int subscription_entitlement_text  = R.id.subscription_entitlement_text;
	public static final int subscription_entitlement_icon  = R.id.subscription_entitlement_icon;
	
	public static final int subscription_entitlement_space = R.id.subscription_entitlement_space;
	
	/**
	 * The sb_ ids form one group. The empty loading view, its bar and its text each have their own
	 * id, so each can be addressed and shown or hidden separately.
	 */
	public static final int sb_current_subscription_plan   = R.id.sb_current_subscription_plan;
	public static final int sb_subscription_free_plan      = R.id.sb_subscription_free_plan;
	public static final int sb_subscription_premium_plan   = R.id.sb_subscription_premium_plan;
	public static final int sb_subscription_scrollview     = R.id.sb_subscription_scrollview;
	public static final int sb_divider                     = R.id.sb_divider;
	public static final int sb_empty_loadingView           = R.id.sb_empty_loadingView;
	public static final int sb_empty_loadingBar            = R.id.sb_empty_loadingBar;
	public static final int sb_loading_text                = R.id.sb_loading_text;
	
	/**
	 * When a layout holding these ids is inflated more than once, every copy carries the same id
	 * values. Lookups therefore belong on that copy's own root view.
	 */
	public static final int subscription_product_space     = R.id.subscription_product_space;
	public static final int subscription_buy_now_button    = R.id.subscription_buy_now_button;

	public static final int subscription_plan_title        = R.id.subscription_plan_title;
	
	/**
	 * The ua_ group holds a grid alongside separate ids for a loading view, a bar, a text and a
	 * no-data view, so each of these states has its own view to address.
	 */
	public static final int ua_gridview		            = R.id.ua_gridview;	
	public static final int ua_empty_grid_loadingView	= R.id.ua_empty_grid_loadingView;
	public static final int ua_loading_text	            = R.id.ua_loading_text;
	public static final int ua_empty_grid_loadingBar	= R.id.ua_empty_grid_loadingBar;
	public static final int ua_no_data 		            = R.id.ua_no_data;
	public static final int ua_update                   = R.id.ua_update;
	
	/**
	 * If these ids sit in a layout that is inflated once per grid cell, every cell holds the same
	 * values, and lookups must start from the cell rather than from the grid.
	 */
	public static final int ua_image_layout             = R.id.ua_image_layout;
    public static final int ua_image                    = R.id.ua_image;
    public static final int ua_update_type_image        = R.id.ua_update_type_image;	


	/**
	 * Ids in different prefix groups never clash as long as their names differ. A name declared in
	 * several layouts yields one shared value.
	 */
	public static final int up_username		         = R.id.up_username;
	public static final int user_profile_side_panel		 = R.id.user_profile_side_panel;
	public static final int user_profile_content_panel	 = R.id.user_profile_content_panel;
	
	/**
	 * slides, page_indicator and button_done carry no group prefix. Every R.id name is global
	 * within the app, so any other layout that declares one of these names gets the same value and
	 * matches these constants too.
	 */
	public static final int obh_loading_text             = R.id.obh_loading_text; 
	public static final int slides                       = R.id.slides;
	public static final int page_indicator               = R.id.page_indicator;
	public static final int button_done                  = R.id.button_done;
	
	/**
	 * The up_ block lists edit, follow and option controls, the profile image, an empty-state
	 * loading view and a grid. R fixes the value of each, so reordering these lines changes
	 * nothing at run time.
	 */
	public static final int up_edit_avatar_button        = R.id.up_edit_avatar_button;
	public static final int up_edit_profile_button       = R.id.up_edit_profile_button;
	public static final int up_follow_button             = R.id.up_follow_button;
	public static final int up_profile_layout		     = R.id.up_profile_layout;
	public static final int up_profile_image		     = R.id.up_profile_image;
	public static final int up_empty_grid_loadingView	 = R.id.up_empty_grid_loadingView;
	public static final int up_loading_text	             = R.id.up_loading_text;
	public static final int up_empty_grid_loadingBar	 = R.id.up_empty_grid_loadingBar;
	public static final int up_no_data		             = R.id.up_no_data;
	public static final int up_gridview		             = R.id.up_gridview;
	public static final int up_edit_userbio_button       = R.id.up_edit_userbio_button;
	public static final int up_userbio_divider           = R.id.up_userbio_divider;
	public static final int up_userbio_layout            = R.id.up_userbio_layout;
	public static final int up_userbio                   = R.id.up_userbio;
	public static final int up_user_options_layout       = R.id.up_user_options_layout;
	public static final int up_usercapture               = R.id.up_usercapture;
	public static final int up_userfavorite              = R.id.up_userfavorite;
	public static final int up_userfollowing             = R.id.up_userfollowing;
	public static final int up_userfollower              = R.id.up_userfollower;
	/**
	 * up_logout and up_logout_divider are separate views. Hiding the logout entry through one id
	 * leaves the divider visible unless the divider is hidden through its own id.
	 */
	public static final int up_logout                    = R.id.up_logout;	
	public static final int up_logout_divider            = R.id.up_logout_divider;	
	/**
	 * If a row layout carrying these ids is inflated several times, every copy shares the values.
	 * Each row's text, count and icon must then be found from that row's root view.
	 */
	public static final int up_row_parent_layout         = R.id.up_row_parent_layout;
	public static final int up_row_cell_text             = R.id.up_row_cell_text;
	public static final int up_row_cell_count_text       = R.id.up_row_cell_count_text;
	public static final int up_row_cell_icon             = R.id.up_row_cell_icon;
	
	/**
	 * Galley ids 
	 */
	public static final int title				         = R.id.title;
	/**
	 * title, declared just above, is this package's R.id.title, not android.R.id.title. The cp_
	 * entries give a grid its own loading view, bar and text ids.
	 */
	public static final int cp_empty_grid_loadingView	 = R.id.cp_empty_grid_loadingView;
	public static final int cp_loading_text		         = R.id.cp_loading_text;
	public static final int cp_empty_grid_loadingBar	 = R.id.cp_empty_grid_loadingBar;
	/**
	 * no_data and search_layout have no prefix, so several layouts may declare them. The constant
	 * then matches whichever of those views is in the tree being searched.
	 */
	public static final int no_data				         = R.id.no_data;
	public static final int search_layout	             = R.id.search_layout;
    public static final int appmenu_searchview           = R.id.appmenu_searchview;
    /**
     * toolbar and home refer to this package's R.id, so home here holds a different value from
     * android.R.id.home. Code that checks a toolbar or menu item id must compare against the id
     * that item actually uses.
     */
    public static final int toolbar                      = R.id.toolbar;
    public static final int home                         = R.id.home;
    /**
     * Menu resources also place their item ids in R.id. These constants therefore work for both
     * view lookups and menu item comparisons when the names match.
     */
    public static final int user_avata                   = R.id.user_avata;
    public static final int menu_home                    = R.id.menu_home;
    public static final int menu_user                    = R.id.menu_user;
    public static final int menu_signin                  = R.id.menu_signin;
    public static final int menu_notification            = R.id.menu_notification;
    public static final int menu_community               = R.id.menu_community;
    public static final int menu_sculpture_parade        = R.id.menu_sculpture_parade;
    public static final int menu_popular_this_week       = R.id.menu_popular_this_week;
    public static final int menu_popular_this_month      = R.id.menu_popular_this_month;
    public static final int menu_popular_all_time        = R.id.menu_popular_all_time;
    public static final int menu_featured                = R.id.menu_featured;
    public static final int menu_recent                  = R.id.menu_recent;
    public static final int menu_123d                    = R.id.menu_123d;
    public static final int menu_explore_123d            = R.id.menu_explore_123d;
    public static final int menu_go_premium              = R.id.menu_go_premium;
    public static final int menu_about                   = R.id.menu_about;
    public static final int menu_logout                  = R.id.menu_logout;
    
    /**
     * about_analytics_switch only locates a view and carries no state. Any checked value must be
     * read from, or written to, the view itself.
     */
    public static final int about_body                   = R.id.about_body;
    public static final int about_analytics_switch       = R.id.about_analytics_switch;
    
    /**
     * content_frame and menu_frame_left name container views. A fragment transaction that uses one
     * of them as its container needs a layout declaring that id to be in place, or adding the
     * fragment throws IllegalArgumentException.
     */
    public static final int content_frame        		 = R.id.content_frame;
    
    public static final int menu_frame_left              = R.id.menu_frame_left;
    public static final int subscription_entitlement_title_row = R.id.subscription_entitlement_title_row;
    public static final int subscribeButton              = R.id.subscribeButton;

    /**
     * slidingmenumain, entitlementTitle and entitlementgridview use camel-case or run-together
     * names. They must match the android:id in XML exactly, because R fields copy the resource
     * name as written.
     */
    public static final int slidingmenumain              = R.id.slidingmenumain;
    public static final int entitlementTitle             = R.id.entitlementTitle;
    public static final int entitlementgridview          = R.id.entitlementgridview;
    
    /**
     * The right-hand side must name an id that exists in R. Renaming the updgrade_message id in
     * XML without updating this line stops compilation.
     */
    public static final int updgrade_message             = R.id.updgrade_message;
    
    /**
     * discard_button_icon and discard_button_text address views of their own. Their values do not
     * depend on the outer and inner layout ids listed earlier.
     */
    public static final int discard_button_icon          = R.id.discard_button_icon;

    public static final int discard_button_text          = R.id.discard_button_text;
    public static final int keep_button_text             = R.id.keep_button_text;

    public static final int keep_button_icon             = R.id.keep_button_icon;
    
    /**
     * review_actions_layout and the left and right community row ids below each hold a distinct
     * value. A left row and a right row can never be matched by the same constant.
     */
    public static final int review_actions_layout        = R.id.review_actions_layout;
    
    public static final int community_comment_row_left   = R.id.community_comment_row_left;
    
    public static final int community_like_row_left      = R.id.community_like_row_left;
    
    public static final int community_like_row_right     = R.id.community_like_row_right;

    public static final int community_comment_row_right  = R.id.community_comment_row_right;

    public static final int left_arraw                   = R.id.left_arraw;

    /**
     * The asset_actions ids cover share, copy, delete and flag entries plus a cell text and icon.
     * A click listener can tell the actions apart by comparing a view's getId() with these values.
     */
    public static final int asset_actions_layout         = R.id.asset_actions_layout;
    
    public static final int ar_tabs                      = R.id.ar_tabs;
    public static final int asset_actions_share          = R.id.asset_actions_share;
    public static final int asset_actions_copy           = R.id.asset_actions_copy;
    public static final int asset_actions_delete         = R.id.asset_actions_delete;
    public static final int asset_actions_flag           = R.id.asset_actions_flag;
    public static final int asset_actions_app_cell_text  = R.id.asset_actions_app_cell_text;
    public static final int asset_actions_app_cell_icon  = R.id.asset_actions_app_cell_icon;
    
    /**
     * The ad_ and adf_ ids share one namespace with the aa_ and ads_ ids below. ad_frame_tab and
     * aa_frame_tab, for instance, are different names and hence different values, even where their
     * layouts look alike.
     */
    public static final int sliding_layout               = R.id.sliding_layout;
    public static final int ad_main_layout               = R.id.ad_main_layout;
    public static final int glView_container             = R.id.glView_container;
    public static final int glTextureView                = R.id.glTextureView;
    public static final int ad_back_button               = R.id.ad_back_button;
    public static final int ad_cropOverlayView           = R.id.ad_cropOverlayView;
    public static final int ad_content_layout            = R.id.ad_content_layout;
    public static final int ad_sub_layout                = R.id.ad_sub_layout;
    public static final int adf_button_next              = R.id.adf_button_next;
    public static final int ad_frame_tab                 = R.id.ad_frame_tab;
    public static final int ad_share_tab                 = R.id.ad_share_tab;
    public static final int ad_review_tab                = R.id.ad_review_tab;
    public static final int ad_tabs                      = R.id.ad_tabs;
    public static final int adf_text_content             = R.id.adf_text_content;
    public static final int ae_main_layout               = R.id.ae_main_layout;
    public static final int ae_content_layout            = R.id.ae_content_layout;
    
    public static final int ad_asset_gl_layout           = R.id.ad_asset_gl_layout;
    
    /**
     * The aa_ block lists tabs, text fields, and next and share buttons. R assigns values per
     * name, so the aa_ and ads_ versions of name, description, tags and share differ and must not
     * be mixed.
     */
    public static final int aa_123D_tab_layout           = R.id.aa_123D_tab_layout;
    
    public static final int aa_main_layout               = R.id.aa_main_layout;

    public static final int aa_content_layout            = R.id.aa_content_layout;

    public static final int aa_sub_layout                = R.id.aa_sub_layout;

    public static final int aa_button_share              = R.id.aa_button_share;
    
    public static final int aa_description               = R.id.aa_description;

    public static final int aa_name                      = R.id.aa_name;

    public static final int aa_share                     = R.id.aa_share;

    public static final int aa_share_tab                 = R.id.aa_share_tab;

    public static final int aa_frame_tab                 = R.id.aa_frame_tab;

    public static final int aa_tags                      = R.id.aa_tags;

    public static final int aa_review_tab                = R.id.aa_review_tab;

    public static final int aa_123D_tab                  = R.id.aa_123D_tab;

    public static final int aa_button_next               = R.id.aa_button_next;

    /**
     * The ads_ ids parallel the aa_ ones by suffix. A caller that moves to another layout must
     * switch prefix as well, or findViewById on the new tree returns null.
     */
    public static final int ads_123D_tab_layout          = R.id.ads_123D_tab_layout;

    public static final int ads_button_share             = R.id.ads_button_share;

    public static final int ads_description              = R.id.ads_description;

    public static final int ads_name                     = R.id.ads_name;

    public static final int ads_share                    = R.id.ads_share;

    public static final int ads_tags                     = R.id.ads_tags;

    public static final int ads_123D_tab                 = R.id.ads_123D_tab;

    public static final int ads_text_content             = R.id.ads_text_content;

    public static final int ar_text_content              = R.id.ar_text_content;

    /**
     * The cad_ block covers a root, overlays, author and asset details, an actions layout and four
     * bottom-panel sections: favorite, comments, tags and share. Each section has its own image,
     * layout and triangle image id.
     */
    public static final int cad_community_root           = R.id.cad_community_root;
    
    public static final int cad_asset_details_overlay    = R.id.cad_asset_details_overlay;
    public static final int cad_author_detailsPage       = R.id.cad_author_detailsPage;
    
    public static final int cad_assetdetails_arrowOverlay = R.id.cad_assetdetails_arrowOverlay;
    
    public static final int cad_arrow_img                 = R.id.cad_arrow_img;

    public static final int cad_author_detailsOverlay     = R.id.cad_author_detailsOverlay;

    public static final int cad_author_img                = R.id.cad_author_img;
    public static final int cad_asset_details_layout      = R.id.cad_asset_details_layout;

    public static final int cad_asset_details_name        = R.id.cad_asset_details_name;
    public static final int cad_asset_details_description = R.id.cad_asset_details_description;
    public static final int cad_edit_asset                = R.id.cad_edit_asset;

    public static final int cad_author_name               = R.id.cad_author_name;
    public static final int cad_follow_user               = R.id.cad_follow_user;
    public static final int cad_asset_actions_layout      = R.id.cad_asset_actions_layout;

    public static final int cad_comments_img              = R.id.cad_comments_img;
    public static final int cad_share_img                 = R.id.cad_share_img;
    public static final int cad_tags_img                  = R.id.cad_tags_img;
    public static final int cad_bottom_panel_layout       = R.id.cad_bottom_panel_layout;

    /**
     * Each section pairs a layout id with a triangle image id. Showing a section and its marker
     * means addressing two views through two separate constants.
     */
    public static final int cad_favorite_img              = R.id.cad_favorite_img;

    public static final int cad_favorite_layout            = R.id.cad_favorite_layout;
    public static final int cad_favorite_triangle_img     = R.id.cad_favorite_triangle_img;
    
    public static final int cad_comments_triangle_img     = R.id.cad_comments_triangle_img;

    public static final int cad_comments_layout           = R.id.cad_comments_layout;

    public static final int cad_tags_layout               = R.id.cad_tags_layout;
    public static final int cad_tags_triangle_img         = R.id.cad_tags_triangle_img;

    public static final int cad_share_layout              = R.id.cad_share_layout;
    public static final int cad_share_triangle_img        = R.id.cad_share_triangle_img;

    
    /**
     * The cc_ ids name parts such as a thumbnail, an author image, a title, counts and icons. When
     * the layout holding them is inflated once per item, find them from that item's view.
     */
    public static final int cc_thumbnail_layout           = R.id.cc_thumbnail_layout;
    public static final int cc_glView                     = R.id.cc_glView;
    public static final int cc_seperator                  = R.id.cc_seperator;
    public static final int cc_project_details            = R.id.cc_project_details;
    public static final int cc_author_img                 = R.id.cc_author_img;
    public static final int cc_project_title              = R.id.cc_project_title;
    public static final int cc_sub_text                   = R.id.cc_sub_text;
    public static final int cc_seperator1                 = R.id.cc_seperator1;
    /**
     * The comment count and the favorite count each have their own id, so updating one does not
     * touch the other.
     */
    public static final int cc_socialOverlay              = R.id.cc_socialOverlay;
    public static final int cc_comments_count             = R.id.cc_comments_count;
    public static final int cc_comments_img               = R.id.cc_comments_img;
    public static final int cc_favorite_count             = R.id.cc_favorite_count;
    public static final int cc_favorite_img               = R.id.cc_favorite_img;
    
    /**
     * The al_ ids name a like list, an empty view, a like button with its text, an icon, a message
     * and an author. al_list and al_empty are separate views, and each is changed through its own
     * lookup.
     */
    public static final int al_like_layout                = R.id.al_like_layout;
    public static final int al_list                       = R.id.al_list;
    public static final int al_empty                      = R.id.al_empty;
    public static final int al_button_like                = R.id.al_button_like;
    public static final int al_button_like_text           = R.id.al_button_like_text;
    public static final int al_icon                       = R.id.al_icon;
    public static final int al_like_msg                   = R.id.al_like_msg;
    public static final int al_author						  = R.id.al_author;
    
    
    /**
     * The ac_ ids follow the same shape for comments, with a list, an empty view and a comment
     * button. The icon, comment and author ids repeat in each copy when a layout carrying them is
     * inflated per item.
     */
    public static final int ac_icon						  = R.id.ac_icon;
    public static final int ac_comment					  = R.id.ac_comment;
    public static final int ac_author					  = R.id.ac_author;
    public static final int ac_list						  = R.id.ac_list;
    public static final int ac_comment_layout	          = R.id.ac_comment_layout;
    public static final int ac_empty					  = R.id.ac_empty;
    public static final int ac_button_comment	          = R.id.ac_button_comment;
    
    /**
     * The at_ group follows the same shape, with a tag, a container, a list and an empty view.
     */
    public static final int at_tag                        = R.id.at_tag;
    public static final int at_tags_layout                = R.id.at_tags_layout;
    public static final int at_list                       = R.id.at_list;
    public static final int at_empty                      = R.id.at_empty;
    
    /**
     * tv_title and iv_icon are short generic names. Any layout that declares them yields these
     * same values.
     */
    public static final int tv_title                      = R.id.tv_title;
    public static final int iv_icon                       = R.id.iv_icon;
    
    public static final int image_parent_view             = R.id.image_parent_view;

    public static final int image_loadingView             = R.id.image_loadingView;
    
    public static final int mi_divider                    = R.id.mi_divider;
    
    public static final int mi_icon                       = R.id.mi_icon;
    public static final int mi_layout                     = R.id.mi_layout;
    public static final int mi_textLayout                 = R.id.mi_textLayout;
    public static final int mi_userID                     = R.id.mi_userID;
    public static final int mi_title                      = R.id.mi_title;
    
    /**
     * The outer edit_next and send_link layouts listed near the top and the icon and text ids here
     * are all distinct values. Each of these views is reached through its own constant.
     */
    public static final int edit_actions_layout           = R.id.edit_actions_layout;
    public static final int edit_next_button_icon         = R.id.edit_next_button_icon;
    public static final int edit_next_button_text         = R.id.edit_next_button_text;
    
    public static final int send_link_button_icon         = R.id.send_link_button_icon;
    public static final int send_link_button_text         = R.id.send_link_button_text;

    public static final int communityProjectsGridView     = R.id.communityProjectsGridView;
    
    /**
     * This is R.id.edit_dialog_layout, a view id, not the layout file of the same name in
     * LayoutIds. Passing this value to an inflater would not load the dialog layout.
     */
    public static final int edit_dialog_layout            = R.id.edit_dialog_layout;
    public static final int edit_dialog_title             = R.id.edit_dialog_title;
    public static final int edit_dialog_text              = R.id.edit_dialog_text;
    public static final int edit_dialog_button_done       = R.id.edit_dialog_button_done;

    /**
     * The com_mixpanel_android ids carry the same prefix as the matching layouts in LayoutIds.
     * Each line compiles only while R.id holds a field with exactly that name.
     */
    public static final int com_mixpanel_android_activity_survey_id = R.id.com_mixpanel_android_activity_survey_id;
    public static final int com_mixpanel_android_button_exit = R.id.com_mixpanel_android_button_exit;
    public static final int com_mixpanel_android_button_exit_wrapper = R.id.com_mixpanel_android_button_exit_wrapper;
    public static final int com_mixpanel_android_button_next = R.id.com_mixpanel_android_button_next;
    public static final int com_mixpanel_android_button_previous = R.id.com_mixpanel_android_button_previous;
    public static final int com_mixpanel_android_multiple_choice_answer_text = R.id.com_mixpanel_android_multiple_choice_answer_text;
    public static final int com_mixpanel_android_notification_bottom_wrapper = R.id.com_mixpanel_android_notification_bottom_wrapper;
    public static final int com_mixpanel_android_notification_button = R.id.com_mixpanel_android_notification_button;
    public static final int com_mixpanel_android_notification_gradient = R.id.com_mixpanel_android_notification_gradient;
    public static final int com_mixpanel_android_notification_image = R.id.com_mixpanel_android_notification_image;
    public static final int com_mixpanel_android_notification_subtext = R.id.com_mixpanel_android_notification_subtext;
    public static final int com_mixpanel_android_notification_title = R.id.com_mixpanel_android_notification_title;
    public static final int com_mixpanel_android_progress_text = R.id.com_mixpanel_android_progress_text;
    public static final int com_mixpanel_android_question_card_holder = R.id.com_mixpanel_android_question_card_holder;

    /**
     * expandable_list_view and progressBar1 have no prefix, so any layout that declares the same
     * names shares these values.
     */
    public static final int expandable_list_view          = R.id.expandable_list_view;
    public static final int progressBar1                  = R.id.progressBar1;
    
    /**
     * buttons and cancel are generic names in this package's R.id. They are distinct from any
     * framework android.R.id entry of the same name.
     */
    public static final int buttons                       = R.id.buttons;
    public static final int cancel                        = R.id.cancel;
    
    /**
     * Like every field here, login_progressBar, progress and loginView are final. Each is set once
     * at class initialization and never reassigned.
     */
    public static final int login_progressBar             = R.id.login_progressBar;

    public static final int progress                      = R.id.progress;

    public static final int loginView                     = R.id.loginView;
}
