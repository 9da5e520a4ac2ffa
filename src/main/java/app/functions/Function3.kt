/*
 * A three-argument callable returning R, contravariant in every parameter type.
 */
package app.functions

import kotlin.Function

interface Function3<in P1, in P2, in P3, R> : Function<R> {
    operator fun invoke(arg1: P1, arg2: P2, arg3: P3): R
}
