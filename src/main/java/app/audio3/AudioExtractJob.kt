/*
 * Gives a handle on a running audio extraction, whose single call asks it to stop.
 */
package app.audio3

/** A running audio extraction that can be stopped. */
fun interface AudioExtractJob {
    fun cancel()
}
