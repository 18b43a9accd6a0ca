// Stand-in for Google datatransport's PersistedEvent: a stored event with its row id.
package persistence

import event.DestinationContext
import event.StoredEvent

class PersistedEvent(val id: Long, val destination: DestinationContext, val event: StoredEvent)
