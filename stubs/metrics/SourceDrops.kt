// Stand-in for Google datatransport's LogSourceMetrics: the drops of one log source.
package metrics

data class SourceDrops(val name: String, val drops: List<DroppedLog>) {
    companion object {
        const val DEFAULT_SIZE = 0
    }
}
