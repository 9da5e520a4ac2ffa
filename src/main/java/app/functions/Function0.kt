/*
 * A zero-argument callable that instances invoke with plain call syntax.
 */
package app.functions

import kotlin.Function

interface Function0<R> : Function<R> {
    operator fun invoke(): R
}
