// Stand-in for Google datatransport's EventInternal: one event to upload.
package event

class StoredEvent(
    val transportName: String,
    val code: Int?,
    val encodedPayload: StoredPayload,
    val eventMillis: Long,
    val uptimeMillis: Long,
    val metadata: Map<String, String>,
)
