/*
 * Re-exports the dimension resource ids from com.evrinex.catch_ui.R.dimen under matching names, so
 * code can refer to them through com.evrinex.res. Each field holds a resource id, not a size; the
 * real value comes from the resource files and is read through Resources, for example with
 * getDimensionPixelSize. The final class has only static fields, and each one copies its R entry
 * one to one.
 */
package com.evrinex.res;

public final class Dimens 
{
	// device specific resource 
	public static final int crop_overlay_width	= com.evrinex.catch_ui.R.dimen.crop_overlay_width;
		
	// obh
	public static final int default_line_indicator_stroke_width = com.evrinex.catch_ui.R.dimen.default_line_indicator_stroke_width;
	/**
	 * The line indicator widths are three separate resources, so each one must exist in the
	 * resource files for this to compile.
	 */
	public static final int default_line_indicator_line_width = com.evrinex.catch_ui.R.dimen.default_line_indicator_line_width;
	public static final int default_line_indicator_gap_width = com.evrinex.catch_ui.R.dimen.default_line_indicator_gap_width;
	
	// obh
	public static final int text_default = com.evrinex.catch_ui.R.dimen.text_default;
	/**
	 * The text sizes are looked up like the other ids; to change a size, edit the dimension
	 * resource, not this field.
	 */
	public static final int text_small = com.evrinex.catch_ui.R.dimen.text_small;

	// Padding values
	public static final int small_padding = com.evrinex.catch_ui.R.dimen.small_padding;
	/**
	 * These padding ids differ only in which resource they name; which size is larger is set in
	 * the resource files, not here.
	 */
	public static final int medium_padding = com.evrinex.catch_ui.R.dimen.medium_padding; 
	public static final int large_padding = com.evrinex.catch_ui.R.dimen.large_padding;
	public static final int d_padding = com.evrinex.catch_ui.R.dimen.d_padding; 
	public static final int padding = com.evrinex.catch_ui.R.dimen.padding;
	public static final int h_padding = com.evrinex.catch_ui.R.dimen.h_padding; 
	public static final int t_padding = com.evrinex.catch_ui.R.dimen.t_padding; 
	public static final int h_padding_m = com.evrinex.catch_ui.R.dimen.h_padding_m;

	// dialog fonts 
	public static final int dialog_title_font = com.evrinex.catch_ui.R.dimen.dialog_title_font;
	/**
	 * Dialog title and button fonts are separate ids, so each can be sized on its own.
	 */
	public static final int dialog_button_font = com.evrinex.catch_ui.R.dimen.dialog_button_font;

	// input label
	public static final int input_label_font = com.evrinex.catch_ui.R.dimen.input_label_font;
	    
    // Margin values
	public static final int default_padding = com.evrinex.catch_ui.R.dimen.default_padding;
	/**
	 * The margin ids follow the same pattern as the padding ids: this class renames and holds
	 * nothing but ids.
	 */
	public static final int default_margin = com.evrinex.catch_ui.R.dimen.default_margin;
	public static final int small_margin = com.evrinex.catch_ui.R.dimen.small_margin;
	public static final int medium_margin = com.evrinex.catch_ui.R.dimen.medium_margin;
	public static final int large_margin = com.evrinex.catch_ui.R.dimen.large_margin;
	
	// progressbar height 
	public static final int progressbar_height = com.evrinex.catch_ui.R.dimen.progressbar_height;
}
