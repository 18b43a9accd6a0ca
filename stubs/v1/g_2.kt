// Stand-in for Media3's AudioOffloadSupport (obfuscated): whether the format plays offloaded,
// gapless and at variable speed; d is "unsupported".
package v1

data class g_2(val isFormatSupported: Boolean, val isGaplessSupported: Boolean, val isSpeedChangeSupported: Boolean) {
    companion object {
        @JvmField
        val d = g_2(false, false, false)
    }
}
