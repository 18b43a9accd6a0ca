// Stand-in for Media3's Player (R8-renamed): s is getCurrentTracks, whose groups are b.
package J1

class G_2(private val tracks: Tracks) {
    fun s(): Tracks = tracks

    class Tracks(@JvmField val b: List<Any?>)
}
