/*
 * Checks arguments and state. A false condition throws IllegalArgumentException or
 * IllegalStateException, with no message in the bare forms.
 */
package app.audio

/** Argument and state checks. */
object Preconditions {
    @JvmStatic
    fun checkArgument(ok: Boolean) {
        if (!ok) throw IllegalArgumentException()
    }

    /** Throws with [template] filled from [args] (String.format) when [ok] is false. */
    @JvmStatic
    fun checkArgument(ok: Boolean, template: String, vararg args: Any?) {
        // The template is formatted only when the check fails, so a passing check does no
        // formatting.
        if (!ok) throw IllegalArgumentException(String.format(template, *args))
    }

    @JvmStatic
    fun check(condition: Boolean) {
        if (!condition) throw IllegalStateException()
    }
}
