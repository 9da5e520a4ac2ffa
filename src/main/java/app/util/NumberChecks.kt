/*
 * Checks whether trimmed text is an integer or a decimal; both are called as String.isInteger(...)
 * and String.isDecimal(...).
 */
package app.util

private val integerPattern = "^-?[0-9]\\d*\$".toRegex()

/**
 * Example: " -12 " is true, "1.5" and "+3" are false.
 */
fun String.Companion.isInteger(number: String): Boolean = integerPattern.matches(number.trim())

private val decimalPattern = "^(-?\\d+)(\\.\\d+)?".toRegex()

/**
 * Example: "3.14" and "-2" are true, ".5" and "3." are false.
 */
fun String.Companion.isDecimal(number: String): Boolean = decimalPattern.matches(number.trim())
