// Stand-in for Media3's PlaybackException and, under the same name, Media3 effect's
// VideoFrameProcessingException (create).
package media

open class PlaybackError @JvmOverloads constructor(
    message: String?,
    cause: Throwable? = null,
    @JvmField val presentationTimeUs: Long = Long.MIN_VALUE + 1,
) : Exception(message, cause) {
    companion object {
        /** A PlaybackError is passed on as it is; any other exception is wrapped. */
        @JvmStatic
        fun create(presentationTimeUs: Long, e: Exception): PlaybackError =
            e as? PlaybackError ?: PlaybackError(e.toString(), e, presentationTimeUs)
    }
}
