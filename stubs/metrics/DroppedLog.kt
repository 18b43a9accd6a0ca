// Stand-in for Google datatransport's LogEventDropped: how many events were dropped for a reason.
package metrics

data class DroppedLog(val count: Long, val reason: DropReason)
