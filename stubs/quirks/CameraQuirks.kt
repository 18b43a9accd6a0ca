// Stand-in for CameraX camera-pipe-integration: the quirks found on one camera.
package quirks

class CameraQuirks(vararg val deps: Any?) {
    /** The quirk classes that apply; whoever builds the stand-in adds them. */
    @JvmField
    val found: MutableList<Class<*>> = ArrayList()

    fun quirks(): Collection<Class<*>> = found
}
