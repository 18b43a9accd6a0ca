// Stand-in for Google datatransport's ClientMetrics: the report of dropped events and storage.
package metrics

data class UsageReport(val window: TimeWindow, val sources: List<*>, val global: GlobalStats, val appNamespace: String)
