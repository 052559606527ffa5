/*
 * Empty holder class for attribute constants; it declares none.
 */
package com.evrinex.components.resources;

@SuppressWarnings("unused")
public final class Attributes {
}
