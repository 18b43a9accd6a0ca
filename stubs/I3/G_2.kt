// Stand-in for an unidentified library's state holder (obfuscated): a flag (a) and a value (b).
package I3

class G_2 {
    @JvmField
    var a = false

    @JvmField
    var b: Any? = null
}
