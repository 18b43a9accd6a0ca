// Stand-in for Media3's Timeline (R8-renamed), over a list of media items: p tells whether it is
// empty, m fills the window of an index.
package j1

class Z_2(private val items: List<D_2>) {
    fun p(): Boolean = items.isEmpty()

    /**
     * Fills only the media item and ignores defaultPositionProjectionUs, where Media3's Timeline
     * fills every field of the window.
     */
    fun m(windowIndex: Int, window: Y_2, defaultPositionProjectionUs: Long): Y_2 {
        window.c = items[windowIndex]
        return window
    }
}
