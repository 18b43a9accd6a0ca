// Stand-in for CameraX camera-pipe: the 3A controller; it keeps what it is built from.
package graph

class Controller3A(vararg val deps: Any?) {
    companion object {
        /** The default 3A settings (AE, AF and AWB on auto). */
        @JvmField
        val DEFAULTS: Map<String, Int> = mapOf("aeMode" to 1, "afMode" to 1, "awbMode" to 1)
    }
}
