// Stand-in for Media3's RtspMessageUtil.serializeRequest: the request line, the headers, a blank
// line and the body.
package rtsp

object RtspMessages {
    private val METHODS = arrayOf("", "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY",
        "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN")

    @JvmStatic
    fun serialize(request: RtspRequest): List<String> {
        val lines = ArrayList<String>()
        lines.add(METHODS[request.method] + " " + request.uri + " RTSP/1.0")
        for ((name, values) in request.headers.values.backingMap) for (v in values) lines.add(name + ": " + v)
        lines.add("")
        lines.add(request.messageBody)
        return lines
    }
}
