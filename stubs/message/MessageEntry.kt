// Stand-in for Media3's EventMessage: an emsg box's scheme, value, duration, id and payload.
package message

import media.MetadataItem

class MessageEntry(
    val schemeIdUri: String,
    val value: String,
    val durationMs: Long,
    val id: Long,
    val messageData: ByteArray
) : MetadataItem
