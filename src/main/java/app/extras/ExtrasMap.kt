package app.extras

import extrasbase.ExtrasBase

/**
 * Mutable map-backed implementation of [ExtrasBase].
 *
 * @param initialExtras Extras whose entries are copied into this map.
 */
internal class ExtrasMap(initialExtras: ExtrasBase) : ExtrasBase(6) {

    /**
     * Creates an extras map seeded from [ExtrasDefaults.EMPTY].
     *
     * @param ignored Not used.
     */
    constructor(ignored: Int) : this(ExtrasDefaults.EMPTY)

    init {
        // Runs after the ExtrasBase constructor, so values already exists when seeded.
        values.putAll(initialExtras.values)
    }
}
