/*
 * Holds integer identifiers for animation resources. TransitionFragment picks the slide entries
 * from here when it builds enter and exit pairs for fragment transitions; the remaining entries
 * are not read in the code shown.
 */
package com.evrinex.gallery;

public final class AnimRes {
  public static final int com_mixpanel_android_fade_in = 0x7f040000;
  public static final int com_mixpanel_android_fade_out = 0x7f040001;
  public static final int com_mixpanel_android_slide_down = 0x7f040002;
  public static final int slide_in_down = 0x7f040003;
  public static final int slide_in_right = 0x7f040004;
  public static final int slide_in_up = 0x7f040005;
  public static final int slide_out_down = 0x7f040006;
  public static final int slide_out_left = 0x7f040007;
  public static final int slide_out_up = 0x7f040008;
}
