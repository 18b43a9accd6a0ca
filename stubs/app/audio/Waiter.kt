// Stand-in for Guava's AbstractFuture.Waiter (vendored): a node of the list of threads waiting on a future.
package app.audio

class Waiter(@Volatile @JvmField var thread: Thread? = Thread.currentThread()) {
    @Volatile
    @JvmField
    var next: Waiter? = null

    companion object {
        @JvmField
        val EMPTY = Waiter(null)
    }
}
