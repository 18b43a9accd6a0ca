// Stand-in for Google datatransport's GlobalMetrics.
package metrics

data class GlobalStats(val storage: StorageStats)
