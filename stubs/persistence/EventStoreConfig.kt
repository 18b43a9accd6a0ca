// Stand-in for Google datatransport's EventStoreConfig: the store's size limit and the largest
// payload kept in one row.
package persistence

class EventStoreConfig(val maxStorageSizeInBytes: Long, val maxBlobByteSizePerRow: Int) {
    companion object {
        @JvmField val DEFAULT = EventStoreConfig(10L * 1024 * 1024, 80 * 1024)
    }
}
