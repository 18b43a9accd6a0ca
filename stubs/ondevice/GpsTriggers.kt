// Stand-in for the Facebook SDK's GpsAraTriggersManager: registers an event as a Privacy Sandbox
// attribution trigger (no measurement service here: the triggers are kept).
package ondevice

import appevents.AppEventData

class GpsTriggers {
    val triggers = ArrayList<Pair<String, String>>()

    fun processEvent(appId: String, event: AppEventData) {
        synchronized(triggers) { triggers.add(appId to event.eventName) }
    }

    companion object {
        @JvmField val instance = GpsTriggers()
    }
}
