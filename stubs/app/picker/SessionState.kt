// Stand-in for Media3 transformer's export state: the result being built (ExportResult.Builder)
// and the relay to its listeners (onError with the built result and the exception).
package app.picker

class SessionState(val record: Record, val relay: Relay) {
    class Record {
        var processedInputs: List<*> = emptyList<Any?>()
        var audioEncoderName: String? = null
        var videoEncoderName: String? = null
        var callContext: CallContext? = null

        /** The built result, as a map of its fields. */
        fun snapshot(): Map<String, Any?> = mapOf(
            "processedInputs" to processedInputs, "audioEncoderName" to audioEncoderName,
            "videoEncoderName" to videoEncoderName, "exportException" to callContext,
        )
    }

    fun interface Relay {
        fun dispatch(result: Any?, error: CallContext)
    }
}
