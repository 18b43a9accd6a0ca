/*
 * The result is typed Any?, so callers that need no result ignore it.
 */
package events

/** A no-argument app callback (a cleanup, a cancel or a check); Kotlin callers write `c()`. */
interface Callback {
    operator fun invoke(): Any?
}
