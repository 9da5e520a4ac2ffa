package app.functions

import kotlin.Function

/**
 * Adds nothing beyond type parameters to its Function supertype.
 */
interface Function9<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, R> : Function<R>
