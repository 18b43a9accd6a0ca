/*
 * Starts empty, and all three fields stay mutable so the set's code can manage them.
 */
package util.hash

/** A hash-ordered set's storage: hashes sorted over the first [size] entries, elements beside them. */
class HashStore {
    var hashes = IntArray(0)
    var elements = arrayOfNulls<Any?>(0)
    var size = 0
}
