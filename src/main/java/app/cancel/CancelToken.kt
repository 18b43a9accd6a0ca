/*
 * Marks a waveform job cancelled; the field is volatile, so a cancel set on one thread is seen on
 * another.
 */
package app.cancel

/** The cancel state of a waveform job: set when the job is cancelled, read when its result is answered. */
class CancelToken {
    @JvmField @Volatile var cancelled = false
}
