package app.functions

import bf.b_2

/**
 * P1 is contravariant, so a Function1<Any, R> fits where Function1<String, R> is expected.
 */
interface Function1<in P1, R> : b_2<R> {
    operator fun invoke(arg1: P1): R
}
