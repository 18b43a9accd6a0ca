// Stand-in for Google datatransport's EventInternal.Builder.
package records

import event.StoredEvent
import event.StoredPayload

class StoredEventBuilder {
    var transportName: String? = null
    var code: Int? = null
    var encodedPayload: StoredPayload? = null
    var eventMillis: Long? = null
    var uptimeMillis: Long? = null
    var metadata: Map<String, String>? = null

    /**
     * Missing fields throw NullPointerException here; AutoValue's builder throws
     * IllegalStateException.
     */
    fun build() = StoredEvent(transportName!!, code, encodedPayload!!, eventMillis!!, uptimeMillis!!, metadata!!)
}
