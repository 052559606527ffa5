/*
 * Supplies onEnter and onExit methods with empty bodies that do nothing when called.
 */
package com.evrinex.gallery;

public class NoOpCallbacks {
    public void onEnter(){}
    public void onExit(){}
}
