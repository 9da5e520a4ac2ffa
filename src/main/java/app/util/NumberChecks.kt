package app.util

/**
 * Accepts an optional minus and leading zeros, e.g. "-007", after trimming.
 */
private val integerPattern = "^-?[0-9]\\d*\$".toRegex()

fun pf.q_2.isInteger(number: String): Boolean = integerPattern.g(number.trim())

private val decimalPattern = "^(-?\\d+)(\\.\\d+)?".toRegex()

fun pf.q_2.isDecimal(number: String): Boolean = decimalPattern.g(number.trim())
