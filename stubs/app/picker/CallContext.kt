// Stand-in for Media3 transformer's ExportException: an export failure with its error code, the
// codes' names, and the wrapping of an unexpected throwable.
package app.picker

class CallContext(message: String?, cause: Throwable?, @JvmField val errorCode: Int) : Exception(message, cause) {
    object codes {
        /**
         * The map names only six export error codes, so any other code has no name here, unlike
         * Media3's getErrorCodeName, which names every code it defines.
         */
        @JvmField
        val names: Map<Int, String> = mapOf(
            1000 to "ERROR_CODE_UNSPECIFIED",
            1002 to "ERROR_CODE_FAILED_RUNTIME_CHECK",
            2005 to "ERROR_CODE_IO_FILE_NOT_FOUND",
            3003 to "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED",
            4001 to "ERROR_CODE_ENCODER_INIT_FAILED",
            4003 to "ERROR_CODE_ENCODING_FORMAT_UNSUPPORTED",
        )
    }

    companion object {
        @JvmStatic
        fun fromThrowable(cause: Throwable): CallContext =
            if (cause is RuntimeException) CallContext("Unexpected runtime error", cause, 1002)
            else CallContext("Unexpected error", cause, 1000)
    }
}
