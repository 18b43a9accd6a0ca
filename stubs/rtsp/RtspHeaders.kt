// Stand-in for Media3's RtspHeaders.
package rtsp

import headers.HeadersBuilder

class RtspHeaders(builder: HeadersBuilder) {
    @JvmField
    val values: HeadersBuilder = builder

    /** The last value of the header, or null. */
    fun get(name: String): String? = values.get(name).lastOrNull()
}
