// Stand-in for Google datatransport's TransportContext: where events go (a backend, a priority
// and optional extras).
package event

import mapping.PriorityMapping.Priority

class DestinationContext(val backendName: String, val priority: Priority, val extras: ByteArray?)
