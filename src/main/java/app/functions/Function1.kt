/*
 * A one-argument callable, contravariant in P1 so broader-typed handlers fit.
 */
package app.functions

import kotlin.Function

interface Function1<in P1, R> : Function<R> {
    operator fun invoke(arg1: P1): R
}
