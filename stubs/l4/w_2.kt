// Stand-in for a Facebook SDK app-events task (R8-merged, R8-renamed); kind 1 is the one-time work for
// the app id, which would go to Facebook's servers: here it only adds the app id to sent.
package l4

class w_2(private val appId: String, private val kind: Int) : Runnable {
    override fun run() {
        synchronized(sent) { sent.add(appId) }
    }

    companion object {
        @JvmField
        val sent = ArrayList<String>()
    }
}
