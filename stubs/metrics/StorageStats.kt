// Stand-in for Google datatransport's StorageMetrics: bytes used and the limit.
package metrics

data class StorageStats(val used: Long, val max: Long)
