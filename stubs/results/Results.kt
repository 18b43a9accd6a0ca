// Stand-in for a library's result holder (origin unknown): DEFAULT is its default result.
package results

class Results private constructor() {
    companion object {
        @JvmField
        val DEFAULT = Results()
    }
}
