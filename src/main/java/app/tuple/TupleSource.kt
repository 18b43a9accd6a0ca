package app.tuple

/** Five loosely typed slots, read by FloatTuple. */
class TupleSource(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
)
