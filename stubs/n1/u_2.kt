// Stand-in for Media3's ObuParser.SequenceHeader (R8-renamed): a reduced still-picture header,
// b decoder model info present, c frame ids present, d screen content tools chosen per frame, e
// integer motion vectors chosen per frame, f the order hint bits.
package n1

class u_2(
    @JvmField val a: Boolean,
    @JvmField val b: Boolean,
    @JvmField val c: Boolean,
    @JvmField val d: Boolean,
    @JvmField val e: Boolean,
    @JvmField val f: Int,
)
