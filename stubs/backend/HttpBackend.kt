// Stand-in for Google datatransport's CctTransportBackend (its upload server is absent here): decorate
// adds the device's details to an event's metadata before the event is stored.
package backend

import android.os.Build
import event.StoredEvent
import java.util.TimeZone

class HttpBackend {
    /**
     * Adds only four fields, unlike CctTransportBackend.decorate, which also adds hardware,
     * locale, network and build details.
     */
    fun decorate(event: StoredEvent) = StoredEvent(
        event.transportName, event.code, event.encodedPayload, event.eventMillis, event.uptimeMillis,
        event.metadata + mapOf(
            "sdk-version" to Build.VERSION.SDK_INT.toString(),
            "model" to Build.MODEL,
            "manufacturer" to Build.MANUFACTURER,
            "tz-offset" to (TimeZone.getDefault().getOffset(event.eventMillis) / 1000).toString(),
        ),
    )
}
