// Stand-in for Media3's RtspHeaders.Builder with the common headers (CSeq, User-Agent, Session).
package headers

class HeadersBuilder(userAgent: String, sessionId: String, cSeq: Int) {
    @JvmField
    val backingMap: MutableMap<String, MutableList<String>> = LinkedHashMap()

    init {
        add("CSeq", cSeq.toString())
        add("User-Agent", userAgent)
        if (sessionId.isNotEmpty()) add("Session", sessionId)
    }

    fun add(name: String, value: String): HeadersBuilder {
        // Names and values are kept as given in this stub, whereas Media3's builder trims both and
        // puts known header names into their standard form.
        backingMap.getOrPut(name) { ArrayList() }.add(value)
        return this
    }

    fun get(name: String): List<String> = backingMap[name] ?: emptyList()
}
