// Stand-in for Media3's frame-extractor seek step after a load (R8-renamed): seeks to the request's
// position, or when that is unset to the controller's last position (0 when that is unset too).
package B2

import W5.r7_2
import p6.F_2

class f(private val controller: p_2, private val unsetPosition: Boolean, private val request: h_2) : T.a_2 {
    override fun apply(t: Any?): F_2 {
        var positionMs = request.f
        if (unsetPosition) {
            positionMs = controller.i
            if (positionMs == -9223372036854775807L) positionMs = 0L
        }
        return r7_2.a(g_2(controller, request.a(positionMs), false, false))
    }
}
