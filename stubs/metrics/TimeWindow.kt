// Stand-in for Google datatransport's TimeWindow (milliseconds).
package metrics

data class TimeWindow(val start: Long, val end: Long)
