// Stand-in for the Facebook SDK's GetTokenLoginMethodHandler (R8-renamed), over a login service: c is
// its token client, d() its login client, a adds a logging extra, l completes the login with the
// bundle.
package L4

import D4.K_2
import android.os.Bundle
import android.view.View

class o_2(private val loginClient: Client) {
    @JvmField
    var c: K_2? = null

    @JvmField
    val loggingExtras = HashMap<String, String>()

    fun d() = loginClient

    fun a(key: String, value: String) {
        loggingExtras[key] = value
    }

    fun l(request: s_2, bundle: Bundle) {
        // The request is ignored and the bundle is only stored, whereas the SDK handler builds the
        // login result from the bundle.
        loginClient.result = bundle
    }

    // LoginClient: e tells the login fragment of background work (its progress view, a.s0); j moves on
    // to the next login handler (counted here, as there are no others).
    class Client(@JvmField val e: Listener?) {
        @JvmField
        var result: Bundle? = null

        @JvmField
        var handlersSkipped = 0

        fun j() {
            handlersSkipped++
        }
    }

    class Listener(@JvmField val a: Fragment)

    class Fragment(@JvmField val s0: View)
}
