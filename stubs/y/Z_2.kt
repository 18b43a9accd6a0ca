// Stand-in for CameraX camera-pipe's Camera2CameraControlCompat option calls (R8-renamed): c clears
// the control's options, a adds a config's options to them.
package y

import O.a0_2
import u.a_2

class Z_2 {
    fun c(control: a_2) = synchronized(control.a) { control.c.b.clear() }

    fun a(control: a_2, config: Any?) = synchronized(control.a) {
        val options = config as a0_2
        for (option in options.c()) control.c.b.x(option, O.Z_2.ALWAYS_OVERRIDE, options.h(option))
    }
}
