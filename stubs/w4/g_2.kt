// Stand-in for the Facebook SDK's BannedParamManager (R8-renamed): a is its instance, b whether it is on;
// a() loads the app settings' banned parameters into c.
package w4

import D4.C_2
import D4.S_2
import k4.v_2

class g_2 {
    fun a() {
        val params = S_2.f(C_2.k(v_2.b(), false)?.json?.optJSONArray("banned_params")) ?: return
        c.clear()
        c.addAll(params)
    }

    companion object {
        @JvmField val a = g_2()
        @JvmField var b = false
        @JvmField val c = HashSet<String>()
    }
}
