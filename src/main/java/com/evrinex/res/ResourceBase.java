/*
 * Final class with no members, holding neither fields nor methods.
 */
package com.evrinex.res;

public final class ResourceBase {}
