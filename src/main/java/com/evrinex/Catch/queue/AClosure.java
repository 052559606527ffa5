/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evrinex.Catch.queue;

class AClosure {
}
