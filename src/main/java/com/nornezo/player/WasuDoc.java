/*
 * Declares an empty public class with no fields or methods.
 */
package com.nornezo.player;

public class WasuDoc {


}
