// Stand-in for Media3's ExtractorsFactory (R8-renamed): e makes the extractors.
package R1

fun interface t_2 {
    fun e(): Array<q_2>
}
