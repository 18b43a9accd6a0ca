// Stand-in for Tink's AesGcmSivParameters.Variant (obfuscated).
package s6

class h_2 private constructor(private val name: String) {
    override fun toString() = name

    companion object {
        @JvmField
        val TINK = h_2("TINK")

        @JvmField
        val CRUNCHY = h_2("CRUNCHY")

        @JvmField
        val NO_PREFIX = h_2("NO_PREFIX")
    }
}
