// Stand-in for a CameraX (camera-video) object under an obfuscated name: a is the v_2 it is linked to.
package f0

class d0_2 {
    @JvmField var a: v_2? = null
}
