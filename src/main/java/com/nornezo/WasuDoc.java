/*
 * Declares an empty public class with no fields or methods.
 */
package com.nornezo;

public class WasuDoc {
}
