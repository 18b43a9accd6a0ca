package data

/** The loosely typed slots of a configuration, read by ConfigValues. */
class TupleSource(
    @JvmField val timeoutMillis: Any?,
    @JvmField val mode: Any?,
    @JvmField val active: Any?,
    @JvmField val visible: Any?,
    @JvmField val pinned: Any?,
)
