// Stand-in for Google datatransport's DefaultScheduler: stores events, then schedules their upload.
package scheduling

import persistence.EventStore

class EventScheduler(val eventStore: EventStore, val workScheduler: WorkScheduler)
