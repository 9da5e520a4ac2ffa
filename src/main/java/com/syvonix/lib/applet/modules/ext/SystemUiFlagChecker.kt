/*
 * A shared checker that tests whether every bit of a flag is set in a value.
 */
package com.syvonix.lib.applet.modules.ext

internal class SystemUiFlagChecker private constructor() {

    fun isFlagSet(value: Int, flag: Int): Boolean {
        // Forcing the flag bits on leaves value unchanged only when they were all on already.
        // Example: value 0b0110 with flag 0b0100 gives true; with flag 0b1100 the result is
        // 0b1110, which is not 0b0110, so it gives false.
        return (value and flag.inv()).or(flag) == value
    }

    companion object {
        val instance = SystemUiFlagChecker()
    }

}
