/*
 * Integer ids for color resources: selected and unselected indicator line colors, done button
 * colors and one more selected color.
 */
package com.evrinex.components.onboarding;

public final class Colors {
    public static final int com_mixpanel_android_selected = 0x7f090000;
    public static final int default_line_indicator_selected_color = 0x7f090003;
    public static final int default_line_indicator_unselected_color = 0x7f090004;
    public static final int done_button_color = 0x7f090001;
    public static final int done_button_pressed = 0x7f090002;
}
