/*
 * Declares a final class that has no fields or methods.
 */
package com.evrinex.gallery;

public final class EmptyHolder {
}
