/*
 * The argument and result are typed Any?; receivers cast the argument to what they expect.
 */
package events

/** A one-argument app callback (progress, result or error of a job); Kotlin callers write `e(x)`. */
interface ErrorCallback {
    operator fun invoke(p1: Any?): Any?
}
