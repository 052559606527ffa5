/*
 * Empty final class that declares no attribute constants at all.
 */
package com.evrinex.components.onboarding;

public final class Attributes {

}
