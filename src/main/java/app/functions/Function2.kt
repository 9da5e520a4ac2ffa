/*
 * A two-argument callable invoked through its operator invoke with call syntax.
 */
package app.functions

import kotlin.Function

interface Function2<in P1, in P2, R> : Function<R> {
    operator fun invoke(arg1: P1, arg2: P2): R
}
