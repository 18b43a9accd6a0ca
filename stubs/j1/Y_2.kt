// Stand-in for Media3's Timeline.Window (R8-renamed): c is its media item.
package j1

class Y_2 {
    @JvmField
    var c: D_2? = null
}
