// Stand-in for the Facebook SDK's PACustomAudienceClient: initialize checks for the Protected
// Audience API (this device has none, so it stays off); process joins an event's custom audience.
package paca

class PacaProcessor {
    val joined = ArrayList<Pair<String, String?>>()

    fun process(appId: String, eventName: String?) {
        synchronized(joined) { joined.add(appId to eventName) }
    }

    companion object {
        @JvmField val instance = PacaProcessor()
        @JvmField var initialized = false
        @JvmField var enabled = false
        @JvmField val tag = "Fledge"

        @JvmStatic
        fun initialize() {
            initialized = true
        }
    }
}
