// Stand-in for the Facebook SDK's GraphRequest (R8-renamed), a request to the Graph API server: d
// (executeAsync) sends nothing (no network); the request is kept in executed.
package k4

import android.os.Bundle

class B_2(
    @JvmField val accessToken: Any?,
    @JvmField val graphPath: String?,
    @JvmField val parameters: Bundle?,
    @JvmField val httpMethod: F_2?,
    @JvmField val callback: n4.e_2?,
) {
    fun d() {
        executed.add(this)
    }

    companion object {
        @JvmField val executed: MutableList<B_2> = java.util.Collections.synchronizedList(ArrayList())
    }
}
