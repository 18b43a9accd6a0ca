// Stand-in for Google datatransport's WorkScheduler: schedules the upload of a destination's events.
package scheduling

import event.DestinationContext

fun interface WorkScheduler {
    fun schedule(destination: DestinationContext, attemptNumber: Int, force: Boolean)
}
