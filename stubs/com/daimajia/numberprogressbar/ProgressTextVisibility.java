/*
 * Stand-in for daimajia's com.daimajia.numberprogressbar.ProgressTextVisibility (an AAR, not
 * served): whether the bar shows its number.
 */
package com.daimajia.numberprogressbar;

public enum ProgressTextVisibility {
    Visible, Invisible
}
