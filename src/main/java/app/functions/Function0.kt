package app.functions

import bf.b_2

/**
 * The invoke operator lets an instance be called as f().
 */
interface Function0<R> : b_2<R> {
    operator fun invoke(): R
}
