// Stand-in for Media3's frame-extractor load step (R8-renamed): on the controller's handler, makes
// the player if needed, prepares it with the request's effects, loads its item, seeks to its position
// and completes with that position.
package B2

import j1.Z_2
import u0.i_2

class g_2(private val controller: p_2, private val request: h_2, private val prepare: Boolean, private val reload: Boolean) : i_2 {
    override fun b(completer: u0.h_2): Any {
        controller.c.post {
            try {
                val player = controller.f ?: p_2.Player(controller.c.looper).also { controller.f = it }
                player.v0()
                if (prepare) {
                    controller.h = request.e
                    player.B0.f = null
                    player.prepareCount++
                }
                if (reload) {
                    player.timeline = Z_2(listOf(request.b))
                    player.B0.i.d = request.b
                }
                player.positionMs = request.f
                controller.i = request.f
                completer.a(request.f)
            } catch (e: RuntimeException) {
                completer.c(e)
            }
        }
        return "FrameExtractor.load"
    }
}
