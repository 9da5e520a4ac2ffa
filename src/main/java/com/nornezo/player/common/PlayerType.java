/*
 * Integer ids that select a player implementation, with built-in kinds numbered 1 to 5 and USER
 * kept apart at 10.
 */
package com.nornezo.player.common;

public class PlayerType {

    public static final int SYSTEM = 1;
    public static final int EXOV2 = 2;
    public static final int IJK = 3;
    public static final int HISENSE = 4;
    public static final int HISENSE_PROXY = 5;

    public static final int USER = 10;
}
