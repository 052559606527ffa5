/*
 * Integer layout resource ids. SlideShowActivity passes onboarding_slide_show to setContentView,
 * so that layout must hold the views whose ids it looks up through Ids.
 */
package com.evrinex.components.onboarding;

public final class Layouts {
	public static final int com_mixpanel_android_activity_notification_full = 0x7f03001d;
    public static final int com_mixpanel_android_activity_notification_mini = 0x7f03001e;
    public static final int com_mixpanel_android_activity_survey = 0x7f03001f;
    public static final int com_mixpanel_android_first_choice_answer = 0x7f030020;
    public static final int com_mixpanel_android_last_choice_answer = 0x7f030021;
    public static final int com_mixpanel_android_middle_choice_answer = 0x7f030022;
    public static final int com_mixpanel_android_question_card = 0x7f030023;
    public static final int onboarding_slide_show = 0x7f03003b;
}
