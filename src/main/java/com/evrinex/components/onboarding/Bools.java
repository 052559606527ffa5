/*
 * Holds one integer id constant for a boolean resource.
 */
package com.evrinex.components.onboarding;

public final class Bools {
    public static final int default_line_indicator_centered = 0x7f0c0000;
}
