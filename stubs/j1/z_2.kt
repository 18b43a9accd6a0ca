// Stand-in for Media3's MediaItem.LiveConfiguration (obfuscated).
package j1

class z_2(builder: y_2) {
    @JvmField
    val targetOffsetMs = builder.targetOffsetMs
}
