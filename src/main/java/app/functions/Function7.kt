package app.functions

import kotlin.Function

/**
 * Declares no invoke, only type parameters and the Function supertype.
 */
interface Function7<in P1, in P2, in P3, in P4, in P5, in P6, in P7, R> : Function<R>
