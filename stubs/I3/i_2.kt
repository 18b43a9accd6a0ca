// Stand-in for Media3's AudioOffloadSupport.Builder (obfuscated): a format, b gapless, c speed
// change supported; a() builds.
package I3

import v1.g_2

class i_2 {
    @JvmField
    var a = false

    @JvmField
    var b = false

    @JvmField
    var c = false

    fun a(): g_2 {
        check(a || (!b && !c)) { "Secondary offload attribute fields are true but primary isFormatSupported is false" }
        return g_2(a, b, c)
    }
}
