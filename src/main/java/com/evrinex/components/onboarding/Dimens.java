/*
 * Integer ids for the dimension resources that size the line page indicator's lines, gaps and
 * strokes.
 */
package com.evrinex.components.onboarding;

public final class Dimens {
	public static final int default_line_indicator_gap_width = 0x7f0b0001;
    public static final int default_line_indicator_line_width = 0x7f0b0000;
    public static final int default_line_indicator_stroke_width = 0x7f0b0002;
}
